/*
 * Linear search by equals; the first matching index is returned, or -1 when none match.
 */
package cn.zenvovio.utils;

public class ArrayUtils {

	/**
	 * 按 equals 查找下标, 找不到返回 -1
	 */
	public static int findIndexByValue(Object[] arr, Object value) {
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}
}
