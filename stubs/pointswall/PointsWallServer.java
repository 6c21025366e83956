// Stand-in for the points-wall ad server, an outside service: a small HTTP server on the JDK's
// com.sun.net.httpserver. It keeps each device's balance in memory, serves the ads of a data file
// (stubs/pointswall/ads.json) in pages and their downloads, credits an ad's points once when the
// client reports it installed, debits consumptions the balance covers, serves push ads and keeps
// the close records. A data file with "currency" and "rate" names a currency of rate points.
package pointswall;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PointsWallServer implements HttpHandler {
	private final HttpServer server;
	private final JSONObject data;
	private final JSONArray ads;
	private final Map<String, Integer> balances = new HashMap<String, Integer>();
	private final Set<String> installs = new HashSet<String>();
	/** The forms of the close records, open parameters included. */
	public final List<Map<String, String>> closeRecords = new ArrayList<Map<String, String>>();
	private int pushes = 0;

	public PointsWallServer(int port, File dataFile) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
		ads = data.getJSONArray("ads");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
		System.out.println("points-wall server on port " + port);
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void credit(String device, int points) {
		balances.put(device, balance(device) + points);
	}

	private int balance(String device) {
		Integer points = balances.get(device);
		return points == null ? 0 : points;
	}

	private JSONObject account(String device) throws Exception {
		JSONObject json = new JSONObject().put("ok", true).put("points", balance(device));
		if (data.has("currency"))
			json.put("currency", data.getString("currency")).put("rate", data.getInt("rate"));
		return json;
	}

	private JSONObject ad(int index, String base) throws Exception {
		JSONObject ad = new JSONObject(ads.getJSONObject(index).toString());
		return ad.put("url", base + "/download/" + ad.getInt("id"));
	}

	private JSONObject refuse(String device, String msg) throws Exception {
		return account(device).put("ok", false).put("msg", msg);
	}

	public synchronized void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			if (path.startsWith("/download/")) {
				ex.getResponseHeaders().add("Location", base + "/files/ad" + path.substring(10) + ".apk");
				ex.sendResponseHeaders(302, -1);
				ex.close();
				return;
			}
			if (path.startsWith("/files/ad")) {
				int id = Integer.parseInt(path.substring(9, path.length() - 4));
				for (int i = 0; i < ads.length(); i++)
					if (ads.getJSONObject(i).getInt("id") == id) {
						// Fills the download with a generated byte pattern of the listed size,
						// where a real ad download is the advertised app's package.
						byte[] body = new byte[ads.getJSONObject(i).getInt("size")];
						for (int b = 0; b < body.length; b++)
							body[b] = (byte) (b * 31 + id);
						reply(ex, 200, body);
						return;
					}
				reply(ex, 404, new byte[0]);
				return;
			}
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : new String(ex.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2)
					form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
			System.out.println("points-wall server: " + path + " " + form);
			String device = form.get("device");
			JSONObject answer = account(device);
			if (path.equals("/ads")) {
				int size = data.getInt("pageSize"), first = (Integer.parseInt(form.get("page")) - 1) * size;
				JSONArray page = new JSONArray();
				for (int i = Math.max(first, 0); i < Math.min(first + size, ads.length()); i++)
					page.put(ad(i, base));
				answer.put("totalPages", (ads.length() + size - 1) / size).put("ads", page);
			} else if (path.equals("/install")) {
				int id = Integer.parseInt(form.get("id"));
				if (!installs.add(device + "/" + id)) {
					answer = refuse(device, "该应用已奖励过积分，不能重复获得");
				} else {
					for (int i = 0; i < ads.length(); i++)
						if (ads.getJSONObject(i).getInt("id") == id) {
							credit(device, ads.getJSONObject(i).getInt("points"));
							answer = account(device).put("award", ads.getJSONObject(i).getInt("points"));
						}
				}
			} else if (path.equals("/consume")) {
				int score = Integer.parseInt(form.get("score"));
				if (score > balance(device)) {
					answer = refuse(device, "积分不足，消费失败");
				} else {
					credit(device, -score);
					answer = account(device);
				}
			} else if (path.equals("/push") && ads.length() > 0) {
				answer.put("ad", ad(pushes++ % ads.length(), base));
			} else if (path.equals("/close")) {
				closeRecords.add(form);
			}
			reply(ex, 200, answer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reply(ex, 500, e.toString().getBytes("UTF-8"));
			} catch (Exception ignored) {
				ex.close();
			}
		}
	}

	private void reply(HttpExchange ex, int status, byte[] body) throws Exception {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
