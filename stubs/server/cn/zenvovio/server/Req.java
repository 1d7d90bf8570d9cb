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
 * One call: its form fields (and multipart files) and the state it works on.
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
	private static final Pattern HEX = Pattern.compile("(?i)(89504e47|ffd8ff)([0-9a-f]{2})*");

	public final Map<String, String> params;
	public final Map<String, byte[]> files;
	public final State st;
	private final String strBaseUrl;

	Req(Map<String, String> params, Map<String, byte[]> files, State st, String baseUrl) {
		this.params = params;
		this.files = files;
		this.st = st;
		this.strBaseUrl = baseUrl;
	}

	// ---- fields ----

	public boolean has(String name) {
		String v = params.get(name);
		return v != null && !v.trim().isEmpty();
	}

	/** A required field */
	public String str(String name) {
		if (!has(name)) {
			throw new Refusal(0, "缺少参数: " + name);
		}
		return params.get(name).trim();
	}

	public String str(String name, String def) {
		return has(name) ? params.get(name).trim() : def;
	}

	public int integer(String name) {
		String v = str(name);
		try {
			return (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			throw new Refusal(0, "参数格式错误: " + name);
		}
	}

	public int integer(String name, int def) {
		return has(name) ? integer(name) : def;
	}

	public double dbl(String name, double def) {
		if (!has(name)) {
			return def;
		}
		try {
			return Double.parseDouble(str(name));
		} catch (NumberFormatException e) {
			throw new Refusal(0, "参数格式错误: " + name);
		}
	}

	/** A date as epoch ms: digits are ms already, otherwise yyyy-MM-dd; null when absent */
	public Long date(String name) {
		if (!has(name)) {
			return null;
		}
		String v = str(name);
		if (v.matches("-?\\d+")) {
			return Long.valueOf(v);
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(v).getTime();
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
		if (!has("userId")) {
			return 0;
		}
		State.User u = st.user(integer("userId"));
		return u == null ? 0 : u.userId;
	}

	// ---- images ----

	public String url(String imageName) {
		if (imageName == null || imageName.isEmpty()) {
			return "";
		}
		return strBaseUrl + "img/" + imageName;
	}

	/**
	 * The items of a multi-image field "<c1>|<c2>": an Integer k for the placeholder {k}, or the
	 * decoded image bytes; empty and "null" items are left out. A file part of that name is one
	 * image. Null when the field is absent.
	 */
	public List<Object> images(String name) {
		List<Object> list = new ArrayList<>();
		if (files.containsKey(name)) {
			list.add(checkImage(files.get(name)));
			return list;
		}
		if (!params.containsKey(name)) {
			return null;
		}
		String value = params.get(name);
		List<String> items = new ArrayList<>();
		Matcher m = ITEM.matcher(value);
		while (m.find()) {
			items.add(m.group(1));
		}
		if (items.isEmpty()) {
			items.add(value);
		}
		for (String item : items) {
			item = item.trim();
			Matcher p = PLACEHOLDER.matcher(item);
			if (p.matches()) {
				list.add(Integer.valueOf(p.group(1)));
			} else if (!item.isEmpty() && !item.equals("null")) {
				list.add(decode(item));
			}
		}
		return list;
	}

	/** Base64 (standard or URL-safe, padding optional) or hex of a PNG or JPEG */
	private static byte[] decode(String item) {
		String s = item.replaceAll("\\s", "").replaceFirst("^data:image/[a-zA-Z]+;base64,", "");
		byte[] bytes;
		try {
			if (HEX.matcher(s).matches()) {
				bytes = new byte[s.length() / 2];
				for (int i = 0; i < bytes.length; i++) {
					bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
				}
			} else {
				s = s.replace('-', '+').replace('_', '/').replace("=", "");
				bytes = Base64.getDecoder().decode(s + "===".substring(0, (4 - s.length() % 4) % 4));
			}
		} catch (IllegalArgumentException e) {
			throw new Refusal(0, "图片数据无法识别");
		}
		return checkImage(bytes);
	}

	private static byte[] checkImage(byte[] b) {
		if (!isPng(b) && !(b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff)) {
			throw new Refusal(0, "图片数据无法识别");
		}
		return b;
	}

	static boolean isPng(byte[] b) {
		return b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
	}

	/** Stores an uploaded image under a new name and returns the name */
	public String storeImage(byte[] bytes) {
		String name = "up_" + UUID.randomUUID().toString().replace("-", "") + (isPng(bytes) ? ".png" : ".jpg");
		st.imageData.put(name, bytes);
		return name;
	}
}
