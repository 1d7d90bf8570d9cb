package cn.zenvovio.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * gson 转换
 */
public class JsonUtils {

	/**
	 * 参数表转 JsonObject: 数字和布尔为 json 基本类型, 其余 (字符串、StringBuilder、File...) 取 String.valueOf
	 */
	public static JsonObject primitiveMapToJsonObj(Map<String, ?> map) {
		JsonObject obj = new JsonObject();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Number) {
				obj.addProperty(entry.getKey(), (Number) value);
			} else if (value instanceof Boolean) {
				obj.addProperty(entry.getKey(), (Boolean) value);
			} else {
				obj.addProperty(entry.getKey(), value == null ? null : String.valueOf(value));
			}
		}
		return obj;
	}

	/**
	 * json 对象的第一层转为 键->字符串 (对象、数组取其 json 文本, null 为 null); 不是对象时返回 null
	 */
	public static HashMap<String, String> jsonToMap(String json) {
		JsonElement el = parse(json);
		if (el == null || !el.isJsonObject()) {
			return null;
		}
		return objToMap(el.getAsJsonObject());
	}

	/**
	 * json 数组转字符串列表; 不是数组或含非基本类型元素时返回 null
	 */
	public static LinkedList<String> jsonToStringList(String json) {
		JsonElement el = parse(json);
		if (el == null || !el.isJsonArray()) {
			return null;
		}
		LinkedList<String> list = new LinkedList<String>();
		for (JsonElement item : el.getAsJsonArray()) {
			if (!item.isJsonPrimitive()) {
				return null;
			}
			list.add(item.getAsString());
		}
		return list;
	}

	/**
	 * json 对象数组转 Map 列表 (同 jsonToMap); 不是数组或含非对象元素时返回 null
	 */
	public static LinkedList<HashMap<String, String>> jsonToMapList(String json) {
		JsonElement el = parse(json);
		if (el == null || !el.isJsonArray()) {
			return null;
		}
		JsonArray arr = el.getAsJsonArray();
		LinkedList<HashMap<String, String>> list = new LinkedList<HashMap<String, String>>();
		for (JsonElement item : arr) {
			if (!item.isJsonObject()) {
				return null;
			}
			list.add(objToMap(item.getAsJsonObject()));
		}
		return list;
	}

	private static JsonElement parse(String json) {
		if (json == null) {
			return null;
		}
		try {
			return JsonParser.parseString(json);
		} catch (JsonParseException e) {
			return null;
		}
	}

	private static HashMap<String, String> objToMap(JsonObject obj) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
			JsonElement value = entry.getValue();
			String str;
			if (value.isJsonNull()) {
				str = null;
			} else if (value instanceof JsonPrimitive) {
				str = value.getAsString();
			} else {
				str = value.toString();
			}
			map.put(entry.getKey(), str);
		}
		return map;
	}
}
