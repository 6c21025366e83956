/*
 * Sends Robolectric's log output to standard out, builds the game up to visible and drives the
 * main looper so start-up work finishes. It then dumps the result: the view tree, the toast count
 * and latest text, the latest dialog and every activity the game started. print walks the tree
 * depth first, indenting two spaces per level.
 */
package com.selbeza.sky;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import pointswall.PointsWallServer;

/**
 * Starts the game as its host does: the points-wall server stand-in, then BirdHunting through
 * create, start and resume, and prints what the screen shows. Run it with
 * mvn -B test -Dtest=GameLauncher; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	@Test
	public void start() throws Exception {
		// Log calls from the game and its libraries go to the console as they happen.
		ShadowLog.stream = System.out;
		PointsWallServer server = Host.startServer("stubs/pointswall/ads.json");
		// visible attaches the window, so the views are laid out before they are printed.
		ActivityController<BirdHunting> controller = Robolectric.buildActivity(BirdHunting.class).create().start()
				.resume().visible();
		// Fifty rounds of idling the looper and sleeping 20 ms give background answers about a
		// second to land.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		BirdHunting game = controller.get();
		System.out.println("=== screen of " + game.getClass().getName() + ": " + game.getTitle());
		print(game.getWindow().getDecorView(), "");
		System.out.println("=== toasts: " + ShadowToast.shownToastCount() + ", latest: " + ShadowToast.getTextOfLatestToast());
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("=== dialog: " + (dialog == null ? "none" : dialog));
		// Each call takes the next started intent off the queue, so the loop ends once all of them
		// are printed.
		for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null;)
			System.out.println("=== started: " + i);
		server.stop();
	}

	private static void print(View view, String indent) {
		// Only TextViews add their text; any view that is not VISIBLE is marked hidden.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + " id=" + view.getId() + " "
				+ view.getWidth() + "x" + view.getHeight() + (view.getVisibility() == View.VISIBLE ? "" : " hidden") + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
