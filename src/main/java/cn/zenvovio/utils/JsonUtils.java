/*
 * Converts between flat parameter maps and Gson trees. primitiveMapToJsonObj builds a JsonObject
 * from a map. The parsing methods read JSON text into string maps and string lists, and objToMap
 * flattens one object level for both jsonToMap and jsonToMapList.
 */
package cn.zenvovio.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
	 * 参数表转 JsonObject: 数字为 json 数字, 其余 (字符串、StringBuilder、File...) 取 String.valueOf
	 */
	public static JsonObject primitiveMapToJsonObj(Map<String, ?> map) {
		JsonObject obj = new JsonObject();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			// Any Number stays numeric, so {age=3, name=a} becomes {"age":3,"name":"a"}, with 3
			// unquoted.
			if (value instanceof Number) {
				obj.addProperty(entry.getKey(), (Number) value);
			} else {
				obj.addProperty(entry.getKey(), String.valueOf(value));
			}
		}
		return obj;
	}

	/**
	 * json 对象的第一层转为 键->字符串 (对象、数组取其 json 文本, null 为 null)
	 */
	public static HashMap<String, String> jsonToMap(String json) {
		// getAsJsonObject throws when the top level of the text is not an object.
		return objToMap(JsonParser.parseString(json).getAsJsonObject());
	}

	/**
	 * json 数组转字符串列表; 含非基本类型元素时返回 null
	 */
	public static LinkedList<String> jsonToStringList(String json) {
		LinkedList<String> list = new LinkedList<String>();
		for (JsonElement item : JsonParser.parseString(json).getAsJsonArray()) {
			// A nested array or object, or a JSON null, makes the whole result null rather than a
			// partial list.
			if (!item.isJsonPrimitive()) {
				return null;
			}
			list.add(item.getAsString());
		}
		return list;
	}

	/**
	 * json 对象数组转 Map 列表 (同 jsonToMap); 含非对象元素时返回 null
	 */
	public static LinkedList<HashMap<String, String>> jsonToMapList(String json) {
		LinkedList<HashMap<String, String>> list = new LinkedList<HashMap<String, String>>();
		for (JsonElement item : JsonParser.parseString(json).getAsJsonArray()) {
			// The first element that is not an object discards the items already collected and
			// returns null.
			if (!item.isJsonObject()) {
				return null;
			}
			list.add(objToMap(item.getAsJsonObject()));
		}
		return list;
	}

	private static HashMap<String, String> objToMap(JsonObject obj) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
			JsonElement value = entry.getValue();
			String str;
			// A JSON null becomes a key whose value is null, so containsKey is true while get
			// returns null.
			if (value.isJsonNull()) {
				str = null;
			} else if (value instanceof JsonPrimitive) {
				// Primitives come back as their text, for example 3 gives "3" and true gives
				// "true".
				str = value.getAsString();
			} else {
				// Nested values stay as compact JSON text, for example {"a":[1,2]} maps a to
				// "[1,2]".
				str = value.toString();
			}
			map.put(entry.getKey(), str);
		}
		return map;
	}
}
