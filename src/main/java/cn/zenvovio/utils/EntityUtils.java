/*
 * Declares an empty utility class with no fields or methods.
 */
package cn.zenvovio.utils;

public class EntityUtils {
}
