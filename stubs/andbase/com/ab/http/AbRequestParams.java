// 替身: andbase 库的 com.ab.http.AbRequestParams, 只含本 app 调用的成员
package com.ab.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数: 表单字段, 文件 (有文件时以 multipart 提交), 或整个请求体为 JSON
 */
public class AbRequestParams {

	/** 表单字段 */
	private final LinkedHashMap<String, String> mapUrlParams = new LinkedHashMap<String, String>();

	/** 文件 */
	private final LinkedHashMap<String, File> mapFileParams = new LinkedHashMap<String, File>();

	/** JSON 请求体, 设置后其他参数不提交 */
	private String strJsonParam = null;

	public void put(String key, String value) {
		mapUrlParams.put(key, value);
	}

	public void put(String key, File file) {
		mapFileParams.put(key, file);
	}

	public void setJsonParam(String json) {
		strJsonParam = json;
	}

	String getJsonParam() {
		return strJsonParam;
	}

	Map<String, String> getUrlParams() {
		return mapUrlParams;
	}

	Map<String, File> getFileParams() {
		return mapFileParams;
	}
}
