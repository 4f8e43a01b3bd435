package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/** One request to the stand-in server: query and form/multipart fields merged, uploaded files. */
public class Request {

	/** One uploaded file part. */
	public static class Part {
		public final String name;
		public final String filename;
		public final byte[] bytes;

		Part(String name, String filename, byte[] bytes) {
			this.name = name;
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	private final String method;
	private final String baseUrl;
	// first value wins when a key is sent twice
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final List<Part> files = new ArrayList<Part>();

	Request(HttpExchange exchange, String baseUrl) throws IOException {
		this.method = exchange.getRequestMethod();
		this.baseUrl = baseUrl;
		readForm(exchange.getRequestURI().getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(exchange.getRequestBody());
		if (type != null && type.startsWith("multipart/form-data")) {
			readMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (body.length > 0) {
			readForm(new String(body, "UTF-8"));
		}
	}

	public String method() {
		return method;
	}

	/** The value sent, or null. */
	public String param(String name) {
		return params.get(name);
	}

	public int paramInt(String name, int def) {
		return (int) paramLong(name, def);
	}

	public long paramLong(String name, long def) {
		String v = params.get(name);
		if (v == null || v.length() == 0) {
			return def;
		}
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public List<Part> files() {
		return files;
	}

	/** Base URL of the server, for files it serves back. */
	public String baseUrl() {
		return baseUrl;
	}

	private void readForm(String form) throws IOException {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			put(k, v);
		}
	}

	private void put(String k, String v) {
		if (!params.containsKey(k)) {
			params.put(k, v);
		}
	}

	// parts: --boundary CRLF headers CRLF CRLF content CRLF --boundary ... --boundary--
	private void readMultipart(byte[] body, String boundary) throws IOException {
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			int next = indexOf(body, delim, start);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, "UTF-8");
			int contentStart = headersEnd + 4;
			int contentEnd = Math.max(contentStart, next - 2); // CRLF before the delimiter
			byte[] content = new byte[contentEnd - contentStart];
			System.arraycopy(body, contentStart, content, 0, content.length);
			String name = attribute(headers, "name");
			String filename = attribute(headers, "filename");
			if (filename != null) {
				files.add(new Part(name, filename, content));
			} else if (name != null) {
				put(name, new String(content, "UTF-8"));
			}
			pos = next;
		}
	}

	// name="..." in Content-Disposition (not matching filename= for name)
	private static String attribute(String headers, String key) {
		String lower = headers.toLowerCase();
		int i = -1;
		while ((i = lower.indexOf(key + "=\"", i + 1)) >= 0) {
			if (i == 0 || lower.charAt(i - 1) == ' ' || lower.charAt(i - 1) == ';') {
				int from = i + key.length() + 2;
				return headers.substring(from, headers.indexOf('"', from));
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
