/*
 * Streams an ad's app from item.url into a file on its own thread and reports to the wall through
 * messages. fileSize stays -1 unless FileSizeCallback reports a length during getInputStream.
 * Progress is a percentage of that length and is sent only when the whole percent changes. A null
 * stream, a short write or a body that falls short of the reported length all count as failure.
 */
package com.quametra.advertSdk.modle;

import android.content.Context;
import android.os.Handler;

import com.AlsaLia.net.engine.CallBackInterface;
import com.AlsaLia.net.engine.FileUtil;
import com.AlsaLia.net.engine.HttpHelper;
import com.AlsaLia.net.engine.LogUtil;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads an ad's app into the app's external files folder and tells the wall's handler: 1 when
 * it starts, 15 as the progress moves, 3 when it is done, 0 when it fails.
 */
public class AdDownloader implements Runnable, CallBackInterface {
	private final Context context;
	private final Handler handler;
	private final AdvertItem item;
	/**
	 * While not positive, progress stays 0 and the final length check is skipped.
	 */
	private long fileSize = -1;

	public AdDownloader(Context context, Handler handler, AdvertItem item) {
		this.context = context;
		this.handler = handler;
		this.item = item;
	}

	public void run() {
		AdvertDataManager.notifyItem(handler, 1, item);
		InputStream in = null;
		FileUtil.RandomAccessFileHandle file = null;
		try {
			// getExternalFilesDir(null) can return null without storage; the exception that
			// follows is caught and reported as failure 0.
			String dir = context.getExternalFilesDir(null).getPath() + "/";
			String name = "ad" + item.id + ".apk";
			// An earlier file for the same ad is kept; modifyFileName picks a free numbered name
			// instead, as EngineTest turns a.txt into a(3).txt.
			if (new File(dir + name).exists())
				name = FileUtil.modifyFileName(dir, name);
			in = HttpHelper.getInputStream(new DefaultHttpClient(), new HttpGet(item.url), this);
			if (in == null)
				throw new IOException("no content from " + item.url);
			// Starts writing at position 0, and only after the stream exists, so a failed request
			// creates no file.
			file = new FileUtil.RandomAccessFileHandle(dir + name, 0);
			byte[] buffer = new byte[8192];
			long pos = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				// writeAt returns the count written; anything short of n aborts the download.
				if (file.writeAt(buffer, 0, n, pos) != n)
					throw new IOException("write failed at " + pos);
				pos += n;
				// Multiplied in long before dividing, e.g. 4096 of 8192 bytes gives 50, with no
				// int overflow on large files.
				int progress = fileSize > 0 ? (int) (pos * 100 / fileSize) : 0;
				// Sending 15 only when the whole percent changes caps progress messages at about
				// 101 per download.
				if (progress != item.progress) {
					item.progress = progress;
					handler.sendEmptyMessage(15);
				}
			}
			// With a known length, a truncated body fails instead of leaving a partial file marked
			// as done.
			if (fileSize > 0 && pos != fileSize)
				throw new IOException("got " + pos + " of " + fileSize + " bytes");
			// path is set only on success; install later builds the installer's Uri from it.
			item.path = dir + name;
			AdvertDataManager.notifyItem(handler, 3, item);
		} catch (Exception e) {
			LogUtil.error(AdvertDataManager.TAG, "download of " + item.name + " failed, " + e);
			AdvertDataManager.notifyItem(handler, 0, item);
		} finally {
			// Both are closed on every path; an error closing the stream is only logged.
			if (file != null)
				file.close();
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				LogUtil.error(AdvertDataManager.TAG, e.toString());
			}
		}
	}

	public void RedirectUrlCallback(String redirectUrl) {
		LogUtil.debug(AdvertDataManager.TAG, item.name + " redirected to " + redirectUrl);
	}

	public void FileSizeCallback(long fileSize, boolean canContinueDownload) {
		this.fileSize = fileSize;
	}
}
