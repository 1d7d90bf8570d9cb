package cn.zenvovio.app;

import java.io.File;

/**
 * 应用的存储目录
 */
public class AppStorage {

	/**
	 * 日志目录 (应用 files 目录下的 log), 不存在则创建; 路径以/结尾
	 */
	public static String getLogDir() {
		File logDir = new File(App.getIns().getFilesDir(), "log");
		logDir.mkdirs();
		return logDir.getAbsolutePath() + "/";
	}
}
