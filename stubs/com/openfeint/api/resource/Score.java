// Stand-in for an OpenFeint score: submitTo keeps each board's best score in memory and answers
// at once; a submit before OpenFeint.initialize fails.
package com.openfeint.api.resource;

import android.util.Log;

import com.openfeint.api.OpenFeint;

import java.util.HashMap;
import java.util.Map;

public class Score {
	private static final Map<String, Long> best = new HashMap<String, Long>();
	public final long score;

	public abstract static class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);

		public void onFailure(String exceptionMessage) {
		}
	}

	/**
	 * displayText is dropped here, while OpenFeint's Score keeps it.
	 */
	public Score(long score, String displayText) {
		this.score = score;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		Log.i("OpenFeint", "submit " + score + " to " + leaderboard.resourceID);
		if (!OpenFeint.isInitialized()) {
			cb.onFailure("OpenFeint is not initialized");
			return;
		}
		Long old = best.get(leaderboard.resourceID);
		boolean newHighScore = old == null || score > old;
		if (newHighScore)
			best.put(leaderboard.resourceID, score);
		cb.onSuccess(newHighScore);
	}
}
