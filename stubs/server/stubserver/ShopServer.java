package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's server (http://shop.example/clientInterface/...).
 * Listens on 127.0.0.1; the JVM's http.proxyHost/http.proxyPort send shop.example here.
 * Keeps everything in memory in one {@link Store}: the reference data of seed.json
 * (members, scenes, unread messages, orders) and what the app sends; serves the pictures
 * that the seed names from the files beside it (upload/...).
 * Each area class registers one handler per endpoint path.
 */
public class ShopServer {

	/** One endpoint: returns a JSONObject, a JSONArray, a plain String or the bytes of a file. */
	public interface Endpoint {
		Object answer(Request req) throws Exception;
	}

	private static final String PREFIX = "/clientInterface/";

	private final HttpServer http;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Store store;

	public ShopServer(int port) throws IOException {
		store = new Store(readSeed());
		// one line per area
		CoreEndpoints.register(this);
		NewsEndpoints.register(this);
		MapEndpoints.register(this);
		AnythingEndpoints.register(this);
		TradeEndpoints.register(this);

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				dispatch(exchange);
			}
		});
		http.start();
	}

	/** Registers the handler of a path after /clientInterface/, e.g. "didi/getScene.jsp"; returns the one it replaces. */
	public Endpoint on(String path, Endpoint endpoint) {
		return endpoints.put(path, endpoint);
	}

	public Store store() {
		return store;
	}

	/** Keeps an uploaded file in its record (base64 "data") in list, and serves it at the record's path. */
	public void keep(final String list, JSONObject record, byte[] bytes) throws Exception {
		final String path = record.getString("path");
		store.add(list, record.put("data", Base64.getEncoder().encodeToString(bytes)));
		on(path, new Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				return Base64.getDecoder().decode(store.find(list, "path", path).getString("data"));
			}
		});
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Base URL of this server, for the files it serves back. */
	public String baseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		path = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path.substring(1);
		Endpoint endpoint = endpoints.get(path);
		// the pictures that the seed names, kept beside seed.json under upload/
		InputStream picture = endpoint == null && path.startsWith("upload/") && !path.contains("..")
				? ShopServer.class.getResourceAsStream(path) : null;
		int status = 200;
		String body;
		byte[] raw = null;
		String type = "application/json; charset=UTF-8";
		if (picture != null) {
			raw = picture.readAllBytes();
			picture.close();
			body = "";
			type = "application/octet-stream";
		} else if (endpoint == null) {
			status = 404;
			body = "no endpoint " + path;
			type = "text/plain; charset=UTF-8";
		} else {
			try {
				Object answer;
				synchronized (store) {
					answer = endpoint.answer(new Request(exchange, baseUrl()));
				}
				if (answer instanceof byte[]) {
					raw = (byte[]) answer;
					body = "";
					type = "application/octet-stream";
				} else if (answer instanceof String) {
					body = (String) answer;
					type = "text/plain; charset=UTF-8";
				} else {
					body = ascii(answer.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = 500;
				body = String.valueOf(e);
				type = "text/plain; charset=UTF-8";
			}
		}
		byte[] bytes = raw != null ? raw : body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// non-ASCII as \\uXXXX: reads the same whatever charset the client assumes
	static String ascii(String json) {
		StringBuilder sb = new StringBuilder(json.length());
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (c < 0x80) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	private static JSONObject readSeed() throws IOException {
		InputStream in = ShopServer.class.getResourceAsStream("seed.json");
		if (in == null) {
			throw new IOException("stubserver/seed.json not on the classpath");
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new JSONObject(out.toString("UTF-8"));
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
	}

	/** Runs on its own: java stubserver.ShopServer [port], default 8089. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		ShopServer server = new ShopServer(port);
		System.out.println("ShopServer on 127.0.0.1:" + server.getPort());
	}
}
