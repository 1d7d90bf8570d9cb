/*
 * Holds the app's fixed values, grouped in nested classes by use: log tag, connection types,
 * activity request codes, preference keys, HTTP control keys and values, and directory names.
 */
package cn.zenvovio.config;

/**
 * [NOTES]: 存放所有常量（静态）信息
 */
public class Constants {

	/** 调试日志标签 */
	public static final String ZENVOVIO_DEBUG = "zenvovio_debug";

	/**
	 * [NOTES]: 客户端进行网络连接的类型
	 */
	public static final class ConnectionType {
		/** 没有网络 */
		public static final int NO_CONNECTION = -1;
		/** 未知 */
		public static final int UNKONWN = 0;
		/** 当前连接是WiFi */
		public static final int IS_WIFI = 1;
		/** 当前连接是GPRS */
		public static final int IS_GPRS = 2;
	}

	/**
	 * [NOTES]: Application Activity请求号
	 */
	public static final class ActivityResquestCode {

		/**
		 * Request codes are distinct so a result handler can tell which started activity is
		 * replying.
		 */
		public static final int GET_PET_VERIATIES = 1;
		public static final int GET_IMAGE_VIA_SDCARD = 2;
		public static final int GET_IMAGE_VIA_CAMERA = 3;
		public static final int GET_IMAGE_VIA_ZOOM = 4;
	}

	/**
	 * [NOTES]: 设置相关常量：包括Key
	 */
	public static final class SettingKey {

		// ==[常量]==============
		/** 存储设置参数的文件名 */
		public static final String CONFIG_FILE = "setting_conf";

		// ==[值相关的键值]==========
		/** 标识程序是否首次启动 */
		public static final String BOOL_IS_FIRST_RUN = "bool_is_first_run";

		// 登录用户相关信息
		public static final String INT_CURRENT_USER_ID = "int_current_user_id";
		/**
		 * Key prefixes name the stored type; reading a key through a SharedPreferences getter of a
		 * different type throws ClassCastException.
		 */
		public static final String STRING_CURRENT_USER_PASSWORD = "string_current_user_password";
		public static final String STRING_CURRENT_USER_MOBILEPHONE = "string_current_user_mobilephone";

		// 记录用户的设置选项的信息
		public static final String STRING_SPECIES_CHOSEN = "string_species_chosen";
		public static final String STRING_CHOOSEN_CITY = "string_choosen_city";
		public static final String INT_MAX_PRICE = "int_max_price";
		public static final String INT_MIN_PRICE = "int_min_price";

	}

	/**
	 * [NOTES]: 网络请求-控制参数键值
	 */
	public static final class HttpControlKey {

		// 键值：以希望给上传的Image进行缩放大小
		public static final String INT_IMAGE_SCALE_TO_WIDTH = "int_image_scale_to_width";
		/**
		 * Keys here are plain strings; HttpControlValue supplies values for them, such as the jpeg
		 * or png suffix.
		 */
		public static final String INT_IMAGE_SCALE_TO_HEIGHT = "int_image_scale_to_height";
		
		// 键值：以控制图片的后缀
		public static final String STRING_IMAGE_FILE_SUFFIX = "string_image_file_suffix";
		
		// 键值：是否以JSONString的方式发送请求参数
		public static final String BOOL_USE_JSON_PARAM = "use_json_param";		
	}

	/**
	 * [NOTES]: 网络请求-控制参数取值
	 */
	public static final class HttpControlValue {		
		public static final String STRING_IMAGE_PARAM = "string_image_param";
		public static final String JPEG = "jpeg";
		public static final String PNG = "png";
	}

	/**
	 * [NOTES]: 各类目录名常量
	 */
	public static final class DirectoryName {
		/**
		 * IMAGE_CACHE is appended directly to a cache root that already ends in a slash;
		 * DATABASE_DIR is passed to Context.getDir.
		 */
		public static final String IMAGE_CACHE = "image_cache";
		public static final String DATABASE_DIR = "db";
	}

}
