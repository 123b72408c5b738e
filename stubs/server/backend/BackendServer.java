// The replacement of the app's backend: a small HTTP server on 127.0.0.1:80 for the API, the pictures and the update check.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Answers every host the app names (stubs/hosts maps them to 127.0.0.1):
 * POST /app/<Name>.action (form parameters, JSON answer, see Store), GET /version.xml and the package
 * it names, /images/... (a placeholder PNG) and /headPic/<name> (an uploaded avatar, else the placeholder).
 */
public class BackendServer {
	public static final String SEED = "stubs/seed.json";
	private static final byte[] APK = "drarolio.apk: a stand-in package served by the replacement backend\n"
			.getBytes(StandardCharsets.UTF_8);
	private static BackendServer running;

	private final Store store;
	private final byte[] placeholder;
	private final Set<String> failing = ConcurrentHashMap.newKeySet();

	private BackendServer(Store store) {
		this.store = store;
		this.placeholder = placeholderPng();
	}

	public static void main(String[] args) {
		start();
		System.out.println("Backend listening on http://127.0.0.1:80 (seed " + SEED + ")");
	}

	/** Starts the server once per class loader. */
	public static synchronized BackendServer start() {
		if (running != null)
			return running;
		try {
			Store store = new Store(SEED);
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			running = new BackendServer(store);
			http.createContext("/", running::handle);
			http.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return running;
	}

	/** Reseeds the state from the data file. */
	public void reset() {
		store.reset();
		failing.clear();
	}

	/** Makes the next request to the named action (e.g. "OrderInfo_checkOrder") answer HTTP 500, as a failing server does. */
	public void failNext(String action) {
		failing.add(action);
	}

	/** The last SMS code sent to this phone (the one printed on the console), or null. */
	public String lastCode(String phone) {
		return store.lastCode(phone);
	}

	/** The feedback stored so far, as a JSON array of {id, content, call} (nothing in the app shows it). */
	public String feedback() {
		synchronized (store) {
			return JSON.toJSONString(store.feedback);
		}
	}

	/** The version code /version.xml names (the app's own is 1). */
	public void setVersionCode(int code) {
		synchronized (store) {
			store.versionCode = code;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (!path.startsWith("/app/") || path.endsWith(".apk"))
				System.out.println(ex.getRequestMethod() + " " + path);
			if (path.equals("/version.xml")) {
				String xml;
				synchronized (store) {
					xml = "<update><versionCode>" + store.versionCode + "</versionCode><versionName>" + store.versionName
							+ "</versionName><url>http://www.order-api.example/app/drarolio.apk</url></update>";
				}
				send(ex, 200, "text/xml;charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/app/drarolio.apk")) {
				send(ex, 200, "application/vnd.android.package-archive", APK);
			} else if (path.startsWith("/app/") && failing.remove(path.substring(5).replace(".action", ""))) {
				System.out.println(ex.getRequestMethod() + " " + path + " -> 500");
				send(ex, 500, "text/plain;charset=UTF-8", "failing".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/app/")) {
				String name = path.substring(5).replace(".action", "");
				Map<String, String> params = params(ex);
				JSONObject answer;
				try {
					answer = store.handle(name, params);
				} catch (RuntimeException e) {
					e.printStackTrace();
					answer = new JSONObject();
				}
				params.computeIfPresent("face", (k, v) -> "<" + v.length() + " chars>");
				System.out.println(ex.getRequestMethod() + " " + name + " " + params
						+ (answer == null ? " -> unknown, answering {}" : ""));
				send(ex, 200, "application/json;charset=UTF-8",
						JSON.toJSONString(answer == null ? new JSONObject() : answer).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/headPic/") || path.startsWith("/images/")) {
				byte[] face = path.startsWith("/headPic/") ? store.face(path.substring(9)) : null;
				boolean jpeg = face != null && face.length > 1 && (face[0] & 0xff) == 0xff;
				send(ex, 200, jpeg ? "image/jpeg" : "image/png", face != null ? face : placeholder);
			} else {
				send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	/** Query string and form body (application/x-www-form-urlencoded, UTF-8). */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String all = (ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery()) + "&" + body;
		for (String pair : all.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** One plain picture for every image path. */
	private static byte[] placeholderPng() {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(0xDD, 0xDD, 0xDD));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
