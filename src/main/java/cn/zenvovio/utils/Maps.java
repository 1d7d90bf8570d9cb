/*
 * Map lookups with fallbacks: value returns the stored object cast to the default's type, and
 * parse converts stored text through StringUtils.parse.
 */
package cn.zenvovio.utils;

import java.util.Map;

public class Maps {

	/**
	 * 取值; map 为 null 或没有该键时返回默认值
	 */
	@SuppressWarnings("unchecked")
	public static <T> T value(Map<String, Object> map, String key, T defaultValue) {
		if (map == null || map.get(key) == null) {
			return defaultValue;
		}
		// The cast is unchecked, so a stored value of another type fails with ClassCastException
		// at the caller's assignment, not here.
		return (T) map.get(key);
	}

	/**
	 * 取值并按默认值的类型解析数字 (见 StringUtils.parse)
	 */
	public static <T extends Number> T parse(Map<String, String> map, String key, T defaultValue) {
		// Unlike value, this dereferences the map, so map must not be null.
		return StringUtils.parse(map.get(key), defaultValue);
	}
}
