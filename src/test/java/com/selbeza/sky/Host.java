/*
 * Static helpers for the test classes: startServer puts GlobalState back to an unknown balance and
 * plain currency, then starts the server on the manifest's port; waitFor polls a condition while
 * advancing the main looper.
 */
package com.selbeza.sky;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.quametra.advertSdk.GlobalState;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import pointswall.PointsWallServer;

/** What the tests and the launcher share: the points-wall server stand-in and waiting on threads. */
public class Host {

	/** Forgets the balance and starts the server stand-in at the manifest's ADVERT_SERVER. */
	public static PointsWallServer startServer(String dataFile) throws Exception {
		// A rate of 1 with no currency name makes amounts pass through unconverted.
		GlobalState.points = -1;
		GlobalState.currencyName = null;
		GlobalState.exchangeRate = 1;
		Context context = RuntimeEnvironment.getApplication();
		String url = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("ADVERT_SERVER");
		// Only the port is taken from ADVERT_SERVER.
		return new PointsWallServer(Uri.parse(url).getPort(), new File(dataFile));
	}

	/** Starts the server stand-in on a data file of the given text. */
	public static PointsWallServer startServerWith(String data) throws Exception {
		File file = File.createTempFile("ads", ".json");
		Files.write(file.toPath(), data.getBytes("UTF-8"));
		return startServer(file.getPath());
	}

	/** The latest message logged under tag. */
	public static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// At least one message must have been logged under tag, or get(-1) throws.
		return logs.get(logs.size() - 1).msg;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each of up to 500 rounds advances the looper clock 20 ms and sleeps 20 ms, which gives
		// the ten seconds.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// The condition is checked once more, so one that became true in the last round still
		// passes.
		assertTrue("timed out", condition.getAsBoolean());
	}
}
