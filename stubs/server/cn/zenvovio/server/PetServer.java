// Stands in for the PetService server: a JDK HTTP server on 127.0.0.1 answering the app's calls.
package cn.zenvovio.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POST /PetService/{funcName} with form fields (url-encoded, multipart or a JSON body) answers
 * {"resultCode":1,"message":"...","result":...}, an unknown funcName HTTP 404; GET /PetService/img/{name} serves images and
 * GET /PetService/{page} the web pages. Calls run one at a time on {@link #state}.
 */
public class PetServer {

	/** One funcName's handler: the result on success, or a {@link Req.Refusal} */
	public interface Call {
		JsonElement run(Req r);
	}

	private static final String PATH = "/PetService/";

	private final HttpServer mHttp;
	private final ExecutorService mExecutor;
	private final Map<String, Call> mapCalls = new HashMap<>();

	/** The state the calls work on; tests read it */
	public volatile State state;

	private PetServer(int port) throws IOException {
		state = State.load();
		AccountCalls.register(mapCalls);
		NannyCalls.register(mapCalls);
		DealCalls.register(mapCalls);
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mExecutor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "PetServer");
			t.setDaemon(true);
			return t;
		});
		mHttp.setExecutor(mExecutor);
		mHttp.createContext(PATH, this::handle);
	}

	/** Starts on 127.0.0.1 at the port (0 = a free port) */
	public static PetServer start(int port) throws IOException {
		PetServer s = new PetServer(port);
		s.mHttp.start();
		return s;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + mHttp.getAddress().getPort() + PATH;
	}

	public void stop() {
		mHttp.stop(0);
		mExecutor.shutdownNow();
	}

	// ---- test hooks ----

	/** The code sendVerifyCode issued last for the phone, or null */
	public synchronized String lastVerifyCode(String phone) {
		String[] code = state.verifyCodes.get(phone);
		return code == null ? null : code[0];
	}

	/** The state back to the seed */
	public synchronized void reset() {
		state = State.load();
	}

	public static void main(String[] args) throws IOException {
		PetServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.baseUrl());
	}

	// ---- transport ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String name = ex.getRequestURI().getPath().substring(PATH.length());
			if ("GET".equals(ex.getRequestMethod())) {
				get(ex, name);
			} else if ("POST".equals(ex.getRequestMethod()) && !mapCalls.containsKey(name)) {
				// no such call: the path is not mapped, as a servlet container answers
				send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + name).getBytes(StandardCharsets.UTF_8));
			} else if ("POST".equals(ex.getRequestMethod())) {
				Map<String, String> params = new HashMap<>();
				Map<String, byte[]> files = new HashMap<>();
				String answer;
				try {
					parseForm(ex.getRequestURI().getRawQuery(), params);
					parseBody(ex, params, files);
					answer = call(name, params, files);
				} catch (RuntimeException e) {
					JsonObject out = new JsonObject();
					out.addProperty("resultCode", 400);
					out.addProperty("message", "请求格式错误: " + e);
					answer = out.toString();
				}
				send(ex, 200, "application/json; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 405, "text/plain; charset=UTF-8", new byte[0]);
			}
		} finally {
			ex.close();
		}
	}

	private synchronized String call(String funcName, Map<String, String> params, Map<String, byte[]> files) {
		Req r = new Req(params, files, state, baseUrl());
		JsonObject out = new JsonObject();
		Call c = mapCalls.get(funcName);
		try {
			JsonElement result = c.run(r);
			out.addProperty("resultCode", 1);
			out.addProperty("message", "成功");
			out.add("result", result);
		} catch (Req.Refusal e) {
			out.addProperty("resultCode", e.code);
			out.addProperty("message", e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			out.addProperty("resultCode", 500);
			out.addProperty("message", "服务器内部错误: " + e);
		}
		return out.toString();
	}

	private synchronized void get(HttpExchange ex, String name) throws IOException {
		byte[] img = name.startsWith("img/") ? state.imageData.get(name.substring(4)) : null;
		String page = state.pages.get(name);
		if (img != null) {
			send(ex, 200, Req.isPng(img) ? "image/png" : "image/jpeg", img);
		} else if (page != null) {
			State.PointRules p = state.pointRules;
			page = page.replace("{nannyUse}", String.valueOf(p.nannyUse))
					.replace("{nannyTop}", String.valueOf(p.nannyTop))
					.replace("{nannyRule}", String.valueOf(Math.floor(p.nannyRule * 100)))
					.replace("{userRule}", String.valueOf(p.userRule));
			String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
					+ "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + page + "</body></html>";
			send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static void parseBody(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type;
		if (type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), params, files);
		} else if (type.startsWith("application/json")) {
			if (body.length > 0) {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
						.getAsJsonObject().entrySet()) {
					JsonElement v = e.getValue();
					if (!v.isJsonNull()) {
						params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
					}
				}
			}
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		}
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Parts of a multipart body: text parts to params, parts with a filename to files */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
		// ISO-8859-1 keeps one char per byte, so offsets are byte offsets
		String s = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		int pos = s.indexOf(delim);
		while (pos >= 0) {
			int start = pos + delim.length();
			if (s.startsWith("--", start)) {
				break;
			}
			int next = s.indexOf("\r\n" + delim, start);
			if (next < 0) {
				break;
			}
			String part = s.substring(start + 2, next);
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd >= 0) {
				String head = part.substring(0, headEnd);
				byte[] data = part.substring(headEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
				String name = head.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
				if (head.contains("filename=")) {
					files.put(name, data);
				} else {
					params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next + 2;
		}
	}

	/** Reads an image the server serves, for tests */
	public synchronized byte[] image(String url) {
		int i = url.lastIndexOf("/img/");
		return i < 0 ? null : state.imageData.get(url.substring(i + 5));
	}
}
