// Stand-in server: one request (method, host, path, query, form and multipart fields, headers) and its response helpers.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Req {

	/** One multipart part: text parts also appear in form(), parts with a filename in file(). */
	public static class Part {
		public final String name;
		public final String filename;
		public final String contentType;
		public final byte[] data;

		Part(String name, String filename, String contentType, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.contentType = contentType;
			this.data = data;
		}
	}

	private final HttpExchange ex;
	private final String path;
	private final String rawQuery;
	private final Map<String, String> query;
	private final byte[] body;
	private final Map<String, String> form = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final List<Part> parts = new ArrayList<Part>();

	private int status = 200;
	private String contentType;
	private byte[] out;

	Req(HttpExchange ex) throws IOException {
		this.ex = ex;
		path = ex.getRequestURI().getPath();
		rawQuery = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		query = decode(rawQuery, "UTF-8");
		body = ex.getRequestBody().readAllBytes();
		String type = header("Content-Type");
		if (type != null) {
			String lower = type.toLowerCase();
			if (lower.startsWith("application/x-www-form-urlencoded")) {
				String cs = attr(type, "charset");
				form.putAll(decode(new String(body, StandardCharsets.ISO_8859_1), cs == null ? "UTF-8" : cs));
			} else if (lower.startsWith("multipart/form-data")) {
				multipart(attr(type, "boundary"));
			}
		}
	}

	// ---- request ----

	public String method() {
		return ex.getRequestMethod();
	}

	/** The Host header as sent (may carry a port). */
	public String host() {
		return header("Host");
	}

	/** The decoded path, e.g. "/bbs/GetChannelList.aspx". */
	public String path() {
		return path;
	}

	/** The query exactly as sent, without '?'; "" when there is none. */
	public String rawQuery() {
		return rawQuery;
	}

	/** Query parameters decoded as UTF-8; names are case-insensitive. */
	public Map<String, String> query() {
		return query;
	}

	/** Query parameters decoded with another charset (e.g. "GB2312"). */
	public Map<String, String> query(String charset) {
		return decode(rawQuery, charset);
	}

	/** POST fields: url-encoded form fields or multipart text parts; names are case-insensitive. */
	public Map<String, String> form() {
		return form;
	}

	/** Every multipart part in order (text and file parts, raw bytes). */
	public List<Part> parts() {
		return parts;
	}

	/** The multipart part of that name that carries a filename, or null. */
	public Part file(String name) {
		for (Part p : parts) {
			if (p.filename != null && p.name.equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	/** The raw request body. */
	public byte[] body() {
		return body;
	}

	/** A query parameter, else a POST field, else null. */
	public String param(String name) {
		String v = query.get(name);
		return v != null ? v : form.get(name);
	}

	public String param(String name, String def) {
		String v = param(name);
		return v == null || v.isEmpty() ? def : v;
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(param(name, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public String header(String name) {
		return ex.getRequestHeaders().getFirst(name);
	}

	// ---- response (the last helper called wins; the server sends it after the handler returns) ----

	public Req status(int code) {
		status = code;
		return this;
	}

	public int statusCode() {
		return status;
	}

	/** JSON of Map/List/String/Number/Boolean/null, written as pure ASCII. */
	public void json(Object value) {
		text(Json.write(value), "application/json; charset=utf-8");
	}

	/** Text sent as UTF-8 with the given Content-Type. */
	public void text(String s, String type) {
		contentType = type;
		out = s.getBytes(StandardCharsets.UTF_8);
	}

	public void html(String s) {
		text(s, "text/html; charset=utf-8");
	}

	/** XML sent as GB2312 bytes. */
	public void xml(String s) {
		contentType = "text/xml; charset=gb2312";
		out = s.getBytes(Charset.forName("GB2312"));
	}

	/** Bytes; a "Range: bytes=a-b" request header gets 206 with that slice and Content-Range. */
	public void bytes(byte[] data, String type) {
		contentType = type;
		out = data;
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = header("Range");
		if (range == null || !range.trim().startsWith("bytes=") || range.contains(",")) {
			return;
		}
		String spec = range.trim().substring(6).trim();
		int dash = spec.indexOf('-');
		long len = data.length;
		long from;
		long to;
		try {
			if (dash == 0) {
				from = Math.max(0, len - Long.parseLong(spec.substring(1)));
				to = len - 1;
			} else {
				from = Long.parseLong(spec.substring(0, dash));
				to = dash == spec.length() - 1 ? len - 1 : Math.min(len - 1, Long.parseLong(spec.substring(dash + 1)));
			}
		} catch (RuntimeException e) {
			return;
		}
		if (from >= len || from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
			status(416).text("range not satisfiable", "text/plain; charset=utf-8");
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
		status(206);
		out = Arrays.copyOfRange(data, (int) from, (int) to + 1);
	}

	void send() throws IOException {
		if (out == null) {
			status(500).text("endpoint sent no answer", "text/plain; charset=utf-8");
		}
		ex.getResponseHeaders().set("Content-Type", contentType);
		if ("HEAD".equalsIgnoreCase(method()) || out.length == 0) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(out.length));
			ex.sendResponseHeaders(status, -1);
		} else {
			ex.sendResponseHeaders(status, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
	}

	// ---- decoding ----

	/** Decodes "a=1&b=%E4%B8%AD" with a charset; '+' is a space; names are case-insensitive. */
	public static Map<String, String> decode(String raw, String charset) {
		Map<String, String> map = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		Charset cs = Charset.forName(charset);
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = unescape(eq < 0 ? pair : pair.substring(0, eq), cs);
			String value = eq < 0 ? "" : unescape(pair.substring(eq + 1), cs);
			if (!map.containsKey(name)) {
				map.put(name, value);
			}
		}
		return Collections.unmodifiableMap(map);
	}

	private static String unescape(String s, Charset cs) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				bytes.write(' ');
			} else if (c < 0x100) {
				bytes.write(c);
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				bytes.write(b, 0, b.length);
			}
		}
		return new String(bytes.toByteArray(), cs);
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	/** The value of "name=value" (quotes removed) among the ';'-separated items of a header. */
	private static String attr(String header, String name) {
		for (String item : header.split(";")) {
			int eq = item.indexOf('=');
			if (eq > 0 && item.substring(0, eq).trim().equalsIgnoreCase(name)) {
				String v = item.substring(eq + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private void multipart(String boundary) {
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
				start += 2;
			}
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			}
			int headEnd = indexOf(body, blank, start);
			if (headEnd >= 0 && headEnd <= end) {
				part(new String(body, start, headEnd - start, StandardCharsets.UTF_8),
						Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end)));
			}
			pos = next;
		}
	}

	private void part(String head, byte[] data) {
		String name = null;
		String filename = null;
		String type = null;
		for (String line : head.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String key = line.substring(0, colon).trim();
			String value = line.substring(colon + 1).trim();
			if (key.equalsIgnoreCase("Content-Disposition")) {
				name = attr(value, "name");
				filename = attr(value, "filename");
			} else if (key.equalsIgnoreCase("Content-Type")) {
				type = value;
			}
		}
		if (name == null) {
			return;
		}
		parts.add(new Part(name, filename, type, data));
		if (filename == null) {
			String cs = type == null ? null : attr(type, "charset");
			form.put(name, new String(data, Charset.forName(cs == null ? "UTF-8" : cs)));
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
