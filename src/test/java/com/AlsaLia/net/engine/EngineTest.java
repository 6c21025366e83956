/*
 * Robolectric tests for the network engine. FileUtil's text, naming and random-access helpers run
 * in a temp folder. HttpHelper's fetch, post, redirect and proxy paths run against a local
 * HttpServer on a free port.
 */
package com.AlsaLia.net.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	@Test
	public void fileUtil() throws Exception {
		// A fresh temp folder per run keeps the name checks free of earlier files.
		File dir = Files.createTempDirectory("engine").toFile();
		File a = new File(dir, "a.txt");
		FileUtil.writeFile(a, "first\nsecond");
		// readFile drops the line break, so first and second come back joined.
		assertEquals("firstsecond", FileUtil.readFile(a));
		FileUtil.writeFile(new File(dir, "a(2).txt"), "");
		// With a.txt and a(2).txt taken, the answer is a(3).txt; noext does not exist, so it comes
		// back unchanged.
		assertEquals("a(3).txt", FileUtil.modifyFileName(dir.getPath() + "/", "a.txt"));
		assertEquals("noext", FileUtil.modifyFileName(dir.getPath() + "/", "noext"));
		assertTrue(FileUtil.deleteFile(a.getPath()));
		// A second delete of the same path reports false, and reading the deleted file gives null.
		assertFalse(FileUtil.deleteFile(a.getPath()));
		assertNull(FileUtil.readFile(a));

		// sub does not exist yet, so the handle must create the parent folder; 3 bytes at offset 4
		// make the file 7 long.
		FileUtil.RandomAccessFileHandle handle = new FileUtil.RandomAccessFileHandle(dir.getPath() + "/sub/c.bin", 0);
		assertEquals(3, handle.writeAt("xyz".getBytes(), 0, 3, 4));
		assertEquals(7, handle.getLength());
		handle.writeString("名字");
		// The string takes 8 bytes, ending at position 15.
		assertEquals(15, handle.getPosition());
		handle.close();
		// After close, getLength reports -1.
		assertEquals(-1, handle.getLength());
		// Reopening at position 7 reads back the string written there; the next read, at the end,
		// gives null.
		handle = new FileUtil.RandomAccessFileHandle(dir.getPath() + "/sub/c.bin", 7);
		assertEquals("名字", handle.readString());
		assertNull(handle.readString());
		handle.close();
	}

	/**
	 * Sends the status with a fixed body length, then closes the stream to end the exchange.
	 */
	private static void reply(HttpExchange ex, int status, byte[] body) throws java.io.IOException {
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	@Test
	public void httpHelper() throws Exception {
		// The 5000-byte body is larger than a small buffer, so a partly read reply would fail the
		// comparison.
		byte[] data = new byte[5000];
		Arrays.fill(data, (byte) 7);
		// Port 0 lets the OS choose a free port, read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/data", ex -> {
			// This route advertises byte ranges; the size callback below receives 5000 true.
			ex.getResponseHeaders().add("Accept-Ranges", "bytes");
			reply(ex, 200, data);
		});
		// /moved sends an absolute Location to /hop, which sends a relative one to /data, so two
		// redirects must be followed.
		server.createContext("/moved", ex -> {
			ex.getResponseHeaders().add("Location", "http://127.0.0.1:" + server.getAddress().getPort() + "/hop");
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		server.createContext("/hop", ex -> {
			ex.getResponseHeaders().add("Location", "/data");
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		server.createContext("/echo", ex -> reply(ex, 200, ex.getRequestBody().readAllBytes()));
		server.createContext("/missing", ex -> reply(ex, 404, "gone".getBytes()));
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			assertArrayEquals(data, HttpHelper.requestBytes(new HttpGet(base + "/data")));
			assertArrayEquals(data, new HttpHelper().getBytes(base + "/data"));
			// getBytes gives null for a 404, while the static requestBytes throws
			// NullPointerException for the same answer.
			assertNull(new HttpHelper().getBytes(base + "/missing"));
			try {
				HttpHelper.requestBytes(new HttpGet(base + "/missing"));
				throw new AssertionError("a 404 must throw");
			} catch (NullPointerException expected) {
			}

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("device", "d 1"));
			// Form encoding turns the space into +, and /echo returns the body unchanged.
			assertEquals("device=d+1", new String(HttpHelper.postBytes(new HttpPost(base + "/echo"), params)));

			final List<String> told = new ArrayList<String>();
			InputStream in = HttpHelper.getInputStream(new DefaultHttpClient(), new HttpGet(base + "/moved"),
					new CallBackInterface() {
						public void RedirectUrlCallback(String redirectUrl) {
							told.add(redirectUrl);
						}

						public void FileSizeCallback(long fileSize, boolean canContinueDownload) {
							told.add(fileSize + " " + canContinueDownload);
						}
					});
			assertArrayEquals(data, in.readAllBytes());
			// Each Location is reported as sent, absolute or relative, and the size comes after
			// both redirects.
			assertEquals(Arrays.asList(base + "/hop", "/data", "5000 true"), told);

			// Behind a WAP gateway every request goes through the system's proxy.
			assertFalse(EngineUtil.isUsingCmwap());
			// With these properties set, isUsingCmwap reports true.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
			assertTrue(EngineUtil.isUsingCmwap());
			// The .invalid host never resolves, so the body can only arrive through the proxy,
			// which is the local server.
			assertArrayEquals(data, HttpHelper.requestBytes(new HttpGet("http://wap.invalid/data")));
		} finally {
			// Cleared in finally, so later tests do not inherit the proxy.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}
}
