/*
 * Posts calls through HttpAO to the server and records, in order, which HttpCallback handlers run
 * and with what arguments. Rec logs each handler call as one line and returns true only from the
 * handler named by stop, so a test can show both the full dispatch chain and the point where a
 * true return cuts it short. post builds the parameter map from name and value pairs and waits
 * until onFinish has been logged. The failure cases are a missing call name, an HTTP error, a
 * refusal with resultCode 0, and replies from a local HttpServer whose body either lacks a message
 * or is not JSON.
 */
package cn.zenvovio;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.zenvovio.manager.NetworkManager;
import cn.zenvovio.models.Nanny;
import cn.zenvovio.models.Pet;
import cn.zenvovio.net.HttpAO;
import cn.zenvovio.net.HttpCallback;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** HttpAO: how a server answer reaches the callback's handlers, and what a failure shows. */
public class HttpAOTest extends AppTestBase {

	/** Records the handlers called; the one named by stop returns true, the others false. */
	static class Rec extends HttpCallback {
		final List<String> calls = new ArrayList<>();
		final String stop;

		/**
		 * entity and list are handed to HttpCallback; when either is null, the expected lists show
		 * that its typed handler is not called at all, such as no "object" line for Rec(null,
		 * null, "map").
		 */
		Rec(Type entity, Type list, String stop) {
			super(entity, list);
			this.stop = stop;
		}

		private boolean add(String name, Object arg) {
			calls.add(name + " " + arg);
			// True only for the handler named by stop; the Recs built with stop "" let every
			// handler run, because no handler name is empty.
			return name.equals(stop);
		}

		@Override public void onStart() { calls.add("start"); }
		@Override public void onFinish() { calls.add("finish"); }
		@Override public boolean onSuccessGetObject(int c, Object o) { return add("object", o.getClass().getSimpleName()); }
		@Override public boolean onSuccessGetObjectList(int c, ArrayList<Object> l) { return add("objectList", l.size()); }
		@Override public boolean onSuccessGetMap(int c, HashMap<String, String> m) { return add("map", m); }
		@Override public boolean onSuccessGetMapList(int c, ArrayList<HashMap<String, String>> l) { return add("mapList", l.size()); }
		@Override public boolean onSuccessGetStringList(int c, ArrayList<String> l) { return add("stringList", l); }
		/**
		 * Texts longer than 20 characters are logged as "...", which keeps the pets array short in
		 * the expectation while "0" and the city array stay readable.
		 */
		@Override public boolean onSuccessGetString(int c, String s) { return add("string", s.length() > 20 ? "..." : s); }
		/**
		 * Logs the resultCode read from the whole body; it is 1 in every success case.
		 */
		@Override public boolean onSuccessGetAll(int c, String s) { return add("all", HttpAO.getResultCode(s)); }
		/**
		 * A throwable adds " error" after the code, which separates HTTP and parse failures (404
		 * error, 200 error) from server refusals (0, 404 with no throwable).
		 */
		@Override public boolean onFailure(int c, String s, Throwable e) { return add("failure", c + (e == null ? "" : " error")); }
	}

	private static List<String> post(String funcName, Rec rec, Object... params) {
		HashMap<String, Object> map = new HashMap<>();
		// params alternates names and values, so post("x", rec, "userId", 2) sends {userId=2}.
		for (int i = 0; i < params.length; i += 2) {
			map.put((String) params[i], params[i + 1]);
		}
		HttpAO.getIns(RuntimeEnvironment.getApplication()).post(funcName, map, null, rec);
		// onFinish is the last handler in every chain shown, so once "finish" appears the list is
		// complete and can be compared.
		waitFor(() -> rec.calls.contains("finish"));
		return rec.calls;
	}

	private static List<String> list(String... calls) {
		return Arrays.asList(calls);
	}

	@Test
	public void resultIsDispatchedByItsJsonShape() {
		// object: entity, map, the object's text, the whole body
		assertEquals(list("start", "object NET", "map {nannyId=1}", "string {\"nannyId\":1}", "all 1", "finish"),
				post("nannyMode", new Rec(Nanny.NET.class, null, ""), "userId", 2));
		// a handler returning true ends the chain
		assertEquals(list("start", "map {nannyId=1}", "finish"),
				post("nannyMode", new Rec(null, null, "map"), "userId", 2));
		// array of objects: entity list, map list, the array's text, the whole body
		Type pets = new TypeToken<LinkedList<Pet.NET>>() {}.getType();
		// The server returns two pets: objectList and mapList both log 2, and the array's long
		// text is shortened to "...".
		assertEquals(list("start", "objectList 2", "mapList 2", "string ...", "all 1", "finish"),
				post("getPetsListInfos", new Rec(null, pets, ""), "userId", 1));
		// array of strings
		assertEquals(list("start", "stringList [杭州市, 上海市]", "string [\"杭州市\",\"上海市\"]", "all 1", "finish"),
				post("getExistedCityList", new Rec(null, null, "")));
		// primitive: its text
		assertEquals(list("start", "string 0", "all 1", "finish"),
				post("verifyMobilephoneUnique", new Rec(null, null, ""), "mobilephone", "13800000001"));
	}

	@Test
	public void failuresReachOnFailureAndToast() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// no funcName: -1 at once, nothing sent
		Rec none = new Rec(null, null, "");
		// A null funcName fails straight away with -1, before onStart, so no waiting is needed and
		// no finish follows.
		HttpAO.getIns(app).post(null, null, null, none);
		assertEquals(list("failure -1"), none.calls);
		// a call the server does not have: HTTP 404, logged only
		assertEquals(list("start", "failure 404 error", "finish"), post("noSuchCall", new Rec(null, null, "")));
		// The 404 is only logged: no toast has been shown so far.
		assertEquals(0, ShadowToast.shownToastCount());
		// refused (resultCode 0): the callback may handle it, else the server's message is shown
		String[] wrong = { "mobilephone", "13800000001", "password", "0" };
		// This Rec returns true from onFailure, which keeps HttpAO from showing the server's
		// message; the next call, with stop "", lets it through as a toast.
		assertEquals(list("start", "failure 0", "finish"), post("login", new Rec(null, null, "failure"), (Object[]) wrong));
		assertEquals(0, ShadowToast.shownToastCount());
		post("login", new Rec(null, null, ""), (Object[]) wrong);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());

		// a server answering without a message, or not JSON at all (a proxy's page)
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			// The call name ends the request path, so noMessage gets a JSON refusal with an empty
			// message and any other name gets an HTML page.
			byte[] body = (ex.getRequestURI().getPath().endsWith("noMessage")
					? "{\"resultCode\":404,\"message\":\"\",\"result\":null}"
					: "<html><body>502 Bad Gateway</body></html>").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		try {
			// Points devServerUrl at this local server; the value is not restored here.
			NetworkManager.devServerUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
			assertEquals(list("start", "failure 404", "finish"), post("noMessage", new Rec(null, null, "")));
			assertEquals(app.getString(R.string.server_response_404), ShadowToast.getTextOfLatestToast());
			assertEquals(list("start", "failure 200 error", "finish"), post("page", new Rec(null, null, "")));
			assertEquals(app.getString(R.string.server_response_illegal), ShadowToast.getTextOfLatestToast());
		} finally {
			http.stop(0);
		}
		// Three toasts in all: the login message and one from each reply of the local server.
		assertEquals(3, ShadowToast.shownToastCount());
	}
}
