/*
 * Reads bundled assets as UTF-8 text and opens streams on the app's private files through the
 * Android Context. Callers of readFile and writeFile own the returned streams and must close them.
 */
package com.badlogic.androidgames.framework.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;

import com.badlogic.androidgames.framework.FileIO;

public class AndroidFileIO implements FileIO {
	final Context context;

	public AndroidFileIO(Context context) {
		this.context = context;
	}

	@Override
	public String readString(String fileName) throws IOException {
		try (InputStream in = context.getAssets().open(fileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole asset is gathered into memory before decoding. A multi-byte character
			// split across two 4096-byte reads is therefore still decoded correctly.
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1)
				out.write(buffer, 0, length);
			return out.toString("UTF-8");
		}
	}

	@Override
	public InputStream readFile(String fileName) throws IOException {
		return context.openFileInput(fileName);
	}

	@Override
	public OutputStream writeFile(String fileName) throws IOException {
		// MODE_PRIVATE replaces any existing file with that name rather than appending to it.
		return context.openFileOutput(fileName, Context.MODE_PRIVATE);
	}
}
