/*
 * Listener the host app implements; calls from query are posted to the main thread.
 */
package com.quametra.advertSdk;

/**
 * Told of the balance and of consumptions. type 0 answers querryBalance; type 2 is a consumption.
 */
public interface UpdateScordNotifier {
	void updateScoreFailed(int type, String msg);

	void updateScoreSuccess(int type, int currentScore, int score);
}
