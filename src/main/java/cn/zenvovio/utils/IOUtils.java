/*
 * Closes a stream quietly: null is ignored, and an IOException only prints its stack trace.
 */
package cn.zenvovio.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

	/**
	 * 关闭流, 可为 null, 忽略关闭时的异常
	 */
	public static void close(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
