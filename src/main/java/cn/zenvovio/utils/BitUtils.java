/*
 * Turns hex text into bytes, two digits per byte; for example "ff" gives byte -1, and an odd
 * trailing digit is skipped.
 */
package cn.zenvovio.utils;

public class BitUtils {

	/**
	 * 十六进制字符串 (如 "ff" 或 "89504e47") 转字节数组
	 */
	public static byte[] hex2byte(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
