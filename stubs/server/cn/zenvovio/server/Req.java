// Stands in for the PetService server's request handling: one call's fields, identity and images.
package cn.zenvovio.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One call: its form fields and the state it works on.
 */
public class Req {

	/** A refusal: resultCode (not 1) and a readable message */
	public static class Refusal extends RuntimeException {
		public final int code;

		public Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static final Pattern ITEM = Pattern.compile("<([^<>]*)>");
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\d+)\\}");

	private final Map<String, String> params;
	public final State st;
	private final String strBaseUrl;

	Req(Map<String, String> params, State st, String baseUrl) {
		this.params = params;
		this.st = st;
		this.strBaseUrl = baseUrl;
	}

	// ---- fields ----

	public boolean has(String name) {
		String v = params.get(name);
		return v != null && !v.isEmpty();
	}

	public String str(String name) {
		return params.get(name);
	}

	/** An optional field: def when absent or empty */
	public String str(String name, String def) {
		return has(name) ? params.get(name) : def;
	}

	public int integer(String name) {
		return Integer.parseInt(params.get(name));
	}

	public double dbl(String name) {
		return Double.parseDouble(params.get(name));
	}

	/** A yyyy-MM-dd date as epoch ms */
	public Long date(String name) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(params.get(name)).getTime();
		} catch (ParseException e) {
			throw new Refusal(0, "日期格式错误: " + name);
		}
	}

	// ---- identity ----

	/** The logged-in user (common field userId), refused when absent or unknown */
	public State.User user() {
		State.User u = has("userId") ? st.user(integer("userId")) : null;
		if (u == null) {
			throw new Refusal(401, "请先登录");
		}
		return u;
	}

	/** The requesting user's id, 0 when logged out */
	public int viewerId() {
		return has("userId") ? integer("userId") : 0;
	}

	// ---- images ----

	public String url(String imageName) {
		if (imageName == null) {
			return "";
		}
		return strBaseUrl + "img/" + imageName;
	}

	/**
	 * The items of a multi-image field "<c1>|<c2>": an Integer k for the placeholder {k}, or the
	 * PNG bytes of the Base64 the client's ImageUtils.convertImageToString sends
	 */
	public List<Object> images(String name) {
		List<Object> list = new ArrayList<>();
		Matcher m = ITEM.matcher(params.get(name));
		while (m.find()) {
			Matcher p = PLACEHOLDER.matcher(m.group(1));
			list.add(p.matches() ? (Object) Integer.valueOf(p.group(1)) : Base64.getDecoder().decode(m.group(1)));
		}
		return list;
	}

	/** Stores an uploaded image under a new name and returns the name */
	public String storeImage(byte[] bytes) {
		String name = "up_" + UUID.randomUUID().toString().replace("-", "") + ".png";
		st.imageData.put(name, bytes);
		return name;
	}
}
