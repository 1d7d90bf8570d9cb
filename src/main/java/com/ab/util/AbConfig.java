/*
 * Holds a single public, mutable static flag, isDevDebug, which starts false and can be changed at
 * runtime.
 */
package com.ab.util;

public class AbConfig {

	/**是否是开发环境*/
	public static boolean isDevDebug=false;

}
