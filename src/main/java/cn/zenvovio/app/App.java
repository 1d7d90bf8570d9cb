/*
 * Sets up process-wide state when the application starts: it stores the instance for static
 * access, installs the crash handler, reads version and device data, checks the database and wires
 * memory and disk caches into the image loader. Device and the setting helpers reach the context
 * through getIns, so mInstance must be set before they run. prepare loads geo, user and dialog
 * configuration separately from onCreate.
 */
package cn.zenvovio.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.zenvovio.config.Constants;
import cn.zenvovio.config.Constants.DirectoryName;
import cn.zenvovio.db.DBHelper;
import cn.zenvovio.debug.Debug;
import cn.zenvovio.manager.GeoManager;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.utils.DialogUtils;

import com.ab.cache.AbDiskBaseCache;
import com.ab.cache.image.AbImageBaseCache;
import com.ab.image.AbImageLoader;
import com.ab.util.AbLogUtil;

import java.io.File;

public class App extends Application {

	public static App mInstance;

	/** 当前使用的应用程序的版本名 */
	public static String strVersionName = "";

	/** 当前使用的应用程序的版本号 */
	public static int iVersionCode = 0;

	/** 应用程序的包名 */
	public static String strPackageName = "";

	public AbImageBaseCache mImageMemCache = null;

	public AbDiskBaseCache mImageDiskCache = null;

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first, because Device.initDevice and the later steps reach the context through
		// getIns.
		mInstance = this;

		// 未捕获的异常交给 AppException 处理
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler());

		// [1]: 关闭AndroidBase中的日志
		AbLogUtil.closeAll();

		// [2]: 获取当前应用版本信息
		initAppInfo();

		// [2]: 获取当前设备信息（如IMEI，IMSI等）
		Device.initDevice();

		// [3]: 检测sqlite数据库和表
		DBHelper helper = new DBHelper(mInstance);
		helper.createDataBase();

		// [4]: 初始化缓存使用
		// [4-1]: 设定图片的内存缓存
		mImageMemCache = new AbImageBaseCache();
		AbImageLoader mAbImageLoader = AbImageLoader.getInstance(this);
		mAbImageLoader.setMemCache(mImageMemCache);

		// [4-2]: 设定图片的磁盘缓存
		mImageDiskCache = new AbDiskBaseCache(new File(getImageCachePath()));
		mAbImageLoader.setDiskCache(mImageDiskCache);

	}

	@Override
	public void onTerminate() {
		super.onTerminate();

	}

	/**
	 * 功能：初始化应用版本信息（如版本名称：strVersionName; 包名：strPackageName等）
	 */
	public void initAppInfo() {
		strPackageName = this.getPackageName();
		PackageManager pm = this.getPackageManager();
		PackageInfo pi = null;
		try {
			// If the package is not found, pi stays null and the version fields keep their
			// defaults of an empty string and zero.
			pi = pm.getPackageInfo(strPackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pi != null) {
			strVersionName = pi.versionName;
			iVersionCode = pi.versionCode;
		}
		Debug.log(Constants.ZENVOVIO_DEBUG, "initAppInfo() executed! VersionName:(" + pi.versionName
				+ ") VersionCode:()");
	}

	public static App getIns() {
		return mInstance;
	}

	/**
	 * 加载地理信息，用户信息，以及客户端配置，例如弹窗等
	 */
	public void prepare() {

		// [1]: 加载地理信息
		GeoManager.getIns().init();

		// [2]: 加载当前登录用户信息(如果当前用户已经登录)
		UserDataManager.getIns().retriveCurrentUser();

		// [3]: 加载客户端对话框配置
		DialogUtils.init();
	}

	/**
	 * 得到图片的缓存路径，如果不存在就创建
	 */
	public static String getImageCachePath() {

		String cacheRoot = Device.getCachePath();
		File imageCache = new File(cacheRoot + DirectoryName.IMAGE_CACHE);

		// Example: a root of /data/.../cache/ gives /data/.../cache/image_cache, made with mkdir,
		// which creates only that last level; the returned path then gets a trailing slash.
		if (!imageCache.exists())
			imageCache.mkdir();

		String cache = imageCache.getAbsolutePath();

		return cache + "/";
	}

	/**
	 * 获取数据库目录路径
	 */
	public static String getDatabaseDirPath() {
		// getDir creates the private directory if it is missing, and Android gives it an app_
		// prefix on disk.
		File baseDir = App.getIns().getDir(DirectoryName.DATABASE_DIR,
				Context.MODE_PRIVATE);
		String baseDirPath = baseDir.getAbsolutePath();

		return baseDirPath + "/";

	}
}
