// Stands in for the PetService server: a JDK HTTP server on 127.0.0.1 answering the app's calls.
package cn.zenvovio.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * POST /PetService/{funcName} with url-encoded form fields answers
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
	private final Map<String, Call> mapCalls = new HashMap<>();

	/** The state the calls work on; tests read it */
	public volatile State state;

	private PetServer(int port) throws IOException {
		state = State.load();
		AccountCalls.register(mapCalls);
		NannyCalls.register(mapCalls);
		DealCalls.register(mapCalls);
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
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

	// ---- test hooks ----

	/** The code sendVerifyCode issued last for the phone, or null */
	public synchronized String lastVerifyCode(String phone) {
		return state.verifyCodes.get(phone);
	}

	/** The state back to the seed */
	public synchronized void reset() {
		state = State.load();
	}

	// ---- transport ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String name = ex.getRequestURI().getPath().substring(PATH.length());
			if ("GET".equals(ex.getRequestMethod())) {
				get(ex, name);
			} else if (!mapCalls.containsKey(name)) {
				// no such call: the path is not mapped, as a servlet container answers
				send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + name).getBytes(StandardCharsets.UTF_8));
			} else {
				String answer = call(name, parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				send(ex, 200, "application/json; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private synchronized String call(String funcName, Map<String, String> params) {
		JsonObject out = new JsonObject();
		try {
			JsonElement result = mapCalls.get(funcName).run(new Req(params, state, baseUrl()));
			out.addProperty("resultCode", 1);
			out.addProperty("message", "成功");
			out.add("result", result);
		} catch (Req.Refusal e) {
			out.addProperty("resultCode", e.code);
			out.addProperty("message", e.getMessage());
		}
		return out.toString();
	}

	private synchronized void get(HttpExchange ex, String name) throws IOException {
		byte[] img = name.startsWith("img/") ? state.imageData.get(name.substring(4)) : null;
		String page = state.pages.get(name);
		if (img != null) {
			send(ex, 200, "image/png", img);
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
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> params = new HashMap<>();
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return params;
	}
}
