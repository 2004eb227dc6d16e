package com.badlogic.androidgames.framework;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileIO {
	/** A bundled asset's whole text. */
	public String readString(String fileName) throws IOException;

	/** The app's private file. */
	public InputStream readFile(String fileName) throws IOException;

	/**
	 * Opens the app's private file for writing and replaces whatever it held.
	 */
	public OutputStream writeFile(String fileName) throws IOException;
}
