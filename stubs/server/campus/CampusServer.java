/* Stand-in for the campus server (ihome.example, campus.example, i.campus.example, 203.0.113.10:8080), reached as an
 * HTTP proxy on 127.0.0.1. It answers the app's calls from data.json and what is posted. Not the real server. */
package campus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class CampusServer {

	static final String JSON = "application/json;charset=UTF-8";
	static final String TEXT = "text/plain;charset=UTF-8";
	private static final Pattern NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	record Reply(int code, String type, byte[] body) {
		Reply(int code, String type, String body) {
			this(code, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	record Part(String fileName, byte[] data) {
	}

	private final HttpServer server;
	private final CampusApi api = new CampusApi();

	private CampusServer(HttpServer server) {
		this.server = server;
	}

	public static CampusServer start(int port) {
		try {
			HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			CampusServer cs = new CampusServer(hs);
			hs.createContext("/", cs::handle);
			hs.start();
			return cs;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void reset() {
		synchronized (api) {
			api.reset();
		}
	}

	/** Replaces one entry of the data (e.g. "news" or "version") with the given JSON, for a test. */
	public void put(String key, String json) {
		synchronized (api) {
			api.put(key, json);
		}
	}

	public static void main(String[] args) {
		CampusServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("campus stand-in server on 127.0.0.1:" + s.getPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			if (host != null && host.indexOf(':') > 0) {
				host = host.substring(0, host.indexOf(':'));
			}
			String path = uri.getPath().replaceAll("/+", "/");
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> fields = new HashMap<>();
			Map<String, Part> files = new HashMap<>();
			if (uri.getRawQuery() != null) {
				parseForm(uri.getRawQuery(), fields);
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type, fields, files);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), fields);
			}
			Reply r;
			String low = path.toLowerCase();
			synchronized (api) {
				if ("GET".equals(ex.getRequestMethod()) && low.matches(".*\\.(png|jpe?g|gif)")) {
					r = picture(path.substring(path.lastIndexOf('/') + 1));
				} else if ("GET".equals(ex.getRequestMethod()) && low.endsWith(".apk")) {
					// Any GET whose path ends in .apk gets the same fixed 4096 bytes of the letter
					// A, whatever the name. An APK is a ZIP archive, so this body is not a package
					// that Android can open or install; a real download would be an actual
					// package.
					byte[] apk = new byte[4096];
					Arrays.fill(apk, (byte) 'A');
					r = new Reply(200, "application/vnd.android.package-archive", apk);
				} else {
					r = api.route(host, path, fields, files);
				}
			}
			if (r == null) {
				r = new Reply(404, TEXT, "not found");
			}
			ex.getResponseHeaders().set("Content-Type", r.type());
			ex.sendResponseHeaders(r.code(), r.body().length);
			ex.getResponseBody().write(r.body());
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private Reply picture(String name) {
		byte[] up = api.uploads.get(name);
		if (up != null) {
			return new Reply(200, name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg", up);
		}
		return new Reply(200, "image/png", png(name.hashCode() & 0xffffff));
	}

	static void parseForm(String body, Map<String, String> fields) {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	static void parseMultipart(byte[] body, String type, Map<String, String> fields, Map<String, Part> files) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
		if (pos < 0) {
			return;
		}
		pos += delim.length - 2;
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			int next = indexOf(body, delim, pos);
			if (next < 0) {
				next = body.length;
			}
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
			if (head < 0 || head > next) {
				break;
			}
			String headers = new String(body, pos, head - pos, StandardCharsets.UTF_8);
			int end = next - head - 4 >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
			byte[] data = Arrays.copyOfRange(body, head + 4, end);
			Matcher n = NAME.matcher(headers);
			Matcher f = FILENAME.matcher(headers);
			if (n.find()) {
				if (f.find()) {
					files.put(n.group(1), new Part(f.group(1), data));
				} else {
					fields.put(n.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next + delim.length;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] png(int rgb) {
		int size = 48;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int p = y * (1 + size * 3) + 1 + x * 3;
				raw[p] = (byte) (rgb >> 16);
				raw[p + 1] = (byte) (rgb >> 8);
				raw[p + 2] = (byte) rgb;
			}
		}
		try {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(raw);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(ihdr);
			h.writeInt(size);
			h.writeInt(size);
			h.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
