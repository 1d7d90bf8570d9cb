/*
 * Gathers device facts into static fields: telephony identifiers, model, API level, external
 * storage state and screen metrics, each read through the context held by App. initDevice must run
 * after App has set its instance and before getCachePath, because the cache root is chosen from
 * the storage flags it sets. initDisplay fills DM, which getDM returns later. isIntentAvailable
 * asks the package manager whether any activity answers a given action.
 */
package cn.zenvovio.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.zenvovio.config.Constants;
import cn.zenvovio.debug.Debug;

import java.util.List;

/**
 * 功能：记录设备相关的信息，例如IMEI,IMSI，屏幕分辨率等
 */
public class Device {

	/** 设备IMEI */
	public static String IMEI = null;

	/** 设备IMSI */
	public static String IMSI = null;

	/** 设备手机号 */
	public static String PHONE_NUMBER = null;

	/** 手机型号 */
	public static String MOBILE_MODEL = null;

	/** 平台名称 */
	public static String PLATFORM = "android";

	/** 设备的显示矩阵信息 */
	public static DisplayMetrics DM = null;

	/** 当前设备的屏幕宽度 */
	public static int SCREEN_WIDTH = 0;

	/** 当前设备的屏幕高度 */
	public static int SCREEN_HEIGHT = 0;

	/** 当前设备系统版本 */
	public static int OS_LEVEL = 0;

	/** 标识当前存储设备是否可读 */
	public static boolean isExternalStorageAvailable = false;

	/** 标识当前存储设备是否可写 */
	public static boolean isExternalStorageWriteable = false;

	/**
	 * 功能：初始化当前设备的相关信息，例如IMEI,IMSI等
	 */
	public static void initDevice() {

		// [1]: 获取电话相关信息
		TelephonyManager tm = (TelephonyManager) App.getIns()
				.getSystemService(Context.TELEPHONY_SERVICE);

		// [1-1]: 获取设备手机IMEI码
		Device.IMEI = tm.getDeviceId();
		// A null identifier is replaced with an empty string, so readers and the log get "" rather
		// than null; the same is done for IMSI, phone number and model.
		Device.IMEI = (IMEI != null) ? IMEI : "";

		// [1-2]: 获取设备手机IMSI码
		Device.IMSI = tm.getSubscriberId();
		Device.IMSI = (IMSI != null) ? IMSI : "";

		// [1-3]: 获取设备手机号码
		Device.PHONE_NUMBER = tm.getLine1Number();
		Device.PHONE_NUMBER = (PHONE_NUMBER != null) ? PHONE_NUMBER : "";

		// [2]: 获取设备型号
		Device.MOBILE_MODEL = android.os.Build.MODEL;
		Device.MOBILE_MODEL = (MOBILE_MODEL != null) ? MOBILE_MODEL : "";

		// [3]: 获取设备操作系统的API Level
		Device.OS_LEVEL = Build.VERSION.SDK_INT;

		// [4]: 确定SD卡是否可读可写
		String state = Environment.getExternalStorageState();

		// Mounted sets both flags; mounted read-only sets only the readable one; any other state,
		// such as removed, clears both.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			isExternalStorageWriteable = true;
			isExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			isExternalStorageAvailable = true;
			isExternalStorageWriteable = false;

		} else {
			isExternalStorageWriteable = false;
			isExternalStorageAvailable = false;
		}

		// [5]: 获取屏幕信息
		initDisplay();

		Debug.log(Constants.ZENVOVIO_DEBUG, "initDevice executed! IMEI:(" + Device.IMEI + ") IMSI:("
				+ Device.IMSI + ") MOBILE_MODEL(" + Device.MOBILE_MODEL + ")");
	}

	/**
	 * 功能：初始化屏幕信息设备信息(type static)
	 * */
	public static void initDisplay() {

		// [1]: 获取显示矩阵
		DM = App.getIns().getResources().getDisplayMetrics();

		// [2]: 获取屏幕信息
		float density = DM.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		int densityDPI = DM.densityDpi; // 屏幕密度DPI（120/160/240/320）
		float xdpi = DM.xdpi;
		float ydpi = DM.ydpi;

		Debug.log(Constants.ZENVOVIO_DEBUG, " DisplayMetrics xdpi=" + xdpi + "; ydpi=" + ydpi);
		Debug.log(Constants.ZENVOVIO_DEBUG, " DisplayMetrics density=" + density + "; densityDPI="
				+ densityDPI);

		// Width and height are raw pixels, not density-independent units.
		SCREEN_WIDTH = DM.widthPixels; // 屏幕宽（像素，如：480px）
		SCREEN_HEIGHT = DM.heightPixels; // 屏幕高（像素，如：800px)
		Debug.log(Constants.ZENVOVIO_DEBUG, " DisplayMetrics screenWidth=" + SCREEN_WIDTH
				+ "; screenHeight=" + SCREEN_HEIGHT);

	}

	/**
	 * 功能：检查当前设备/手机是否可以支持的Intent,例如地图，
	 * <p>
	 * 参数：Intent(Type: String)字符串。例如：地图 --->
	 * "android.intent.action.VIEW";
	 *
	 * @param context
	 *            Context 应用程序上下文
	 * @param action
	 *            String Intent类型字符串，例如判断是否能够浏览则："
	 *            android.intent.action.VIEW"
	 * @return 如果支持公布的Intent则返回true; 否则返回false
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				0);
		// With no flags, any activity that can handle the bare action counts; one match or more
		// gives true, none gives false.
		return list.size() > 0;
	}

	/**
	 * 功能：得到当前设备的缓存路径（优先使用外部存储）
	 * <p>
	 * 注意：路径以/结尾
	 */
	public static String getCachePath() {
		// External cache is used only when storage is mounted writable and getExternalCacheDir
		// returns a directory; otherwise the internal cache dir is used, and both branches end the
		// path with a slash.
		String cacheRoot = null;

		// [1]: 使用外部存储作为图片缓存
		if (isExternalStorageAvailable && isExternalStorageWriteable
				&& App.getIns().getExternalCacheDir() != null) {
			cacheRoot = App.getIns().getExternalCacheDir().getAbsolutePath()
					+ "/";
		}

		// [2]: 无法使用外部存储，则使用当前App内部存储
		else {
			cacheRoot = App.getIns().getCacheDir().getAbsolutePath() + "/";
		}

		return cacheRoot;

	}

	/**
	 * 功能：获取初始化后的显示对象信息
	 */
	public static DisplayMetrics getDM() {
		return DM;
	}

}
