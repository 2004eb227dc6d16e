package com.badlogic.androidgames.leaderboard;

import java.util.Arrays;

import android.content.Context;
import android.widget.Toast;

/**
 * Stands in for the online leaderboard (a sign-in and score service, which is not rebuilt here).
 * It records the submitted high scores and shows them in a toast; nothing goes over the network.
 */
public class Leaderboard {
	public static int[] submittedScores = new int[0];

	public static void submitScores(Context context, int[] scores) {
		submittedScores = scores.clone();
		Toast.makeText(context, "Leaderboard: " + Arrays.toString(submittedScores), Toast.LENGTH_LONG).show();
	}
}
