/*
 * Thin static wrapper over one private SharedPreferences file: typed getters return the stored
 * value or the given default, and each setter writes one key and commits. mSp is built when the
 * class first loads, so App must already have set its instance by then.
 */
package cn.zenvovio.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenvovio.app.App;
import cn.zenvovio.debug.Debug;

/**
 * [NOTES]: 本地配置读取/存储管理类（SharePreferences）
 */
public class SettingAO {

	/** SharedPreferences实例对象 */
	public static SharedPreferences mSp = App.getIns().getSharedPreferences(
			Constants.SettingKey.CONFIG_FILE, Context.MODE_PRIVATE);

	/**
	 * 功能：获取String类型的值
	 */
	public static String getString(String tag, String dftValue) {
		return mSp.getString(tag, dftValue);
	}

	/**
	 * 功能：设置值到本地
	 * */
	public static void setString(String tag, String value) {
		SharedPreferences.Editor editor = mSp.edit();
		editor.putString(tag, value);
		// commit writes to disk before returning; unlike the other setters, setString writes no
		// log line.
		editor.commit();
	}

	/**
	 * 功能：获取Int类型的值
	 */
	public static int getInt(String tag, int dftValue) {
		return mSp.getInt(tag, dftValue);
	}

	/**
	 * 功能：设置值到本地
	 * */
	public static void setInt(String tag, int value) {
		SharedPreferences.Editor editor = mSp.edit();
		editor.putInt(tag, value);
		editor.commit();
		log(tag, value);
	}

	/**
	 * 功能：获取Float类型的值
	 */
	public static float getFloat(String tag, float dftValue) {
		return mSp.getFloat(tag, dftValue);
	}

	/**
	 * 功能：设置值到本地
	 * */
	public static void setFloat(String tag, float value) {
		SharedPreferences.Editor editor = mSp.edit();
		editor.putFloat(tag, value);
		editor.commit();
		log(tag, value);
	}

	/**
	 * 功能：获取Boolean类型的值
	 */
	public static boolean getBool(String tag, boolean dftValue) {
		return mSp.getBoolean(tag, dftValue);
	}

	/**
	 * 功能：设置值到本地
	 * */
	public static void setBool(String tag, boolean value) {
		SharedPreferences.Editor editor = mSp.edit();
		editor.putBoolean(tag, value);
		editor.commit();
		log(tag, value);
	}

	private static void log(String tag, Object obValue) {
		// Values arrive boxed from primitive setters, so toString is never called on null here.
		Debug.log(Constants.ZENVOVIO_DEBUG, "[SettingAO]: tag:(" + tag + "), value:(" + obValue.toString()
				+ ") setted!");
	}

}
