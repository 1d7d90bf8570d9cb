package cn.zenvovio.utils;

import java.util.ArrayList;
import java.util.Arrays;

public class Lists {

	/**
	 * convert a new list from object list,de-generic filed of this list.;
	 * 
	 * @param list
	 *            object list
	 * @param clazz
	 *            destination generic class
	 * @return
	 */
	public static <T> ArrayList<T> cast(final ArrayList<Object> list, final Class<T> clazz) {
		Object[] array = list.toArray();
		// The cast is unchecked and elements are not tested against clazz, so a wrong element
		// fails only when read as T.
		return new ArrayList<T>(Arrays.asList((T[]) array));
	}

	/**
	 * get a new list without the empty strings of the given list.
	 * 
	 * @param list
	 * @return
	 */
	public static ArrayList<String> trimEmptyString(final ArrayList<String> list) {
		final ArrayList<String> res = new ArrayList<String>();
		for (final String str : list) {
			// Null and empty strings are both dropped; the input list is left unchanged.
			if (!StringUtils.isEmpty(str)) {
				res.add(str);
			}
		}
		return res;
	}

}
