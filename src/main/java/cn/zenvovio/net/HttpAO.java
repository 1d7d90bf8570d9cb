/*
 * Sends POST requests to the server through one shared AbHttpUtil and hands the parsed replies
 * back through HttpCallback hooks. post() merges the common parameters (user id when logged in,
 * platform) with the caller's map and encodes them as one JSON body or as form fields, where the
 * first File value found becomes a file part. A reply must pass the HTTP status check and then the
 * envelope check (resultCode equal to 1). After that, the shape of its "result" element picks a
 * processResult overload, and that overload offers the data to the callback hooks in fallback
 * order. The two upload methods convert images in an AsyncTask background step and call post()
 * from onPostExecute. mCtx (used for toasts), strLatestFuncName (used in logs) and mapCommonParam
 * live in the single instance, so every caller shares them.
 */
package cn.zenvovio.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.zenvovio.R;
import cn.zenvovio.app.App;
import cn.zenvovio.app.Device;
import cn.zenvovio.config.Constants;
import cn.zenvovio.config.Constants.HttpControlKey;
import cn.zenvovio.config.Constants.HttpControlValue;
import cn.zenvovio.debug.Debug;
import cn.zenvovio.manager.NetworkManager;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.utils.ImageUtils;
import cn.zenvovio.utils.JsonUtils;
import cn.zenvovio.utils.Maps;
import cn.zenvovio.utils.StringUtils;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * 网络访问类
 */
public class HttpAO {

	/**
	 * Created lazily by getIns(); all callers share this one object, so a Context set by one
	 * caller is the one used for toasts in every later request.
	 */
	private static HttpAO mInstance;

	/** Context,用来弹出 Toast */
	private Context mCtx;

	/** HTTP 访问工具对象 */
	private AbHttpUtil mAbHttpUtil = null;

	/** 最近一次使用的 HTTP 访问接口请求名 */
	private String strLatestFuncName = null;

	/** 每次请求都需要提交的参数 */
	private ConcurrentHashMap<String, Object> mapCommonParam;

	/**
	 * 初始化 HTTP 访问工具,超时 10000 毫秒
	 */
	public HttpAO() {
		// Built on the application context rather than mCtx, so the HTTP utility does not depend
		// on which caller's Context is current.
		mAbHttpUtil = AbHttpUtil.getInstance(App.getIns());
		// The 10000 ms timeout applies to every request sent through this shared utility.
		mAbHttpUtil.setTimeout(10000);
	}

	/**
	 * 获取实例
	 * @param ctx		Context,用来弹出 Toast
	 */
	public static HttpAO getIns(Context ctx) {
		// A non-null ctx replaces the stored Context on every call, first or not; passing null
		// keeps whatever Context an earlier caller set, which may still be null.
		if (null == mInstance) {
			mInstance = new HttpAO();
			if (null != ctx) {
				mInstance.setContext(ctx);
			}
		} else {
			if (null != ctx) {
				mInstance.setContext(ctx);
			}
		}

		return mInstance;
	}

	/**
	 * 设置 Context
	 */
	public void setContext(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * 不支持 GET 请求
	 */
	public void get(HashMap<String, Object> mapParam,
					HashMap<String, Object> mapControl,
					HttpCallback callback) throws Exception {

		// Always throws; only post() is supported.
		throw new Exception("不支持GET请求");
	}

	/**
	 * 网络请求到服务器
	 * @param funcName		接口名,必须
	 * @param paramMap		参阅《 HTTP接口文档 》说明
	 * @param controlMap	参阅《 HTTP接口文档 》说明
	 * @param callback		参阅《 HTTP接口文档 》说明
	 */
	public void post(String funcName,
					 HashMap<String, Object> paramMap,
					 HashMap<String, Object> controlMap,
					 HttpCallback callback) {

		// Checked before the network test and before onStart, so a missing name reaches the
		// callback only as onFailure(-1, message, null).
		if (null == funcName) {	// ERROR 未传入 funcName
			if (null != callback) {
				callback.onFailure(-1, "HttpAO.post() require funcName params.", null);
			}
			return;
		}

		// When no connection is reported and a Context exists, the request is dropped with no
		// callback at all, not even onFailure; with a null mCtx the request is still attempted.
		if (NetworkManager.isConnected() < 0 && null != mCtx) {	// 检测网络连接
			NetworkManager.setNetwork(mCtx);
			return;
		}

		// Rebuilt on every request, so a login or logout between two calls changes whether
		// "userId" is sent.
		initCommonParam();	// 初始化公共请求参数

		// 获取请求控制信息
		final boolean useJsonParam = Maps.value(controlMap, HttpControlKey.BOOL_USE_JSON_PARAM, false);
		boolean hasFileParam = false;
		String fileParamKey = "";
		File fileValue = null;

		// 检测参数是否含有文件
		if (null != paramMap) {
			// Only the first File met is used, and HashMap iteration order is unspecified, so with
			// two File values which one is sent as a file is not defined.
			for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
				Object tempObj = entry.getValue();
				if (tempObj instanceof File) {
					hasFileParam = true;
					fileParamKey = entry.getKey();
					fileValue = (File)tempObj;
					break;
				}
			}
		}

		// 格式化请求的参数
		final ConcurrentHashMap<String, Object> totalParamMap = new ConcurrentHashMap<>();
		try {
			// Caller values go in after the common ones, so a caller key "userId" or "system"
			// overrides the automatic value. ConcurrentHashMap rejects null values, so a null in
			// paramMap throws here and is reported as onFailure(-1).
			totalParamMap.putAll(mapCommonParam);

			if (null != paramMap) {
				totalParamMap.putAll(paramMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (null != callback) {
				callback.onFailure(-1, StringUtils.fromRes(App.getIns(), R.string.network_failure),
						new Exception("totalParamMap 添加参数异常! "));
			}
			return;
		}

		// 将所有参数放进参数对象里
		AbRequestParams param = new AbRequestParams();

		// Built even in form mode, because this string is also passed to the status and
		// result-code checks for their log lines.
		final String jsonParamStr = jsonParamEncode(totalParamMap);	// Json格式的请求参数

		try {
			// In JSON mode the whole merged map is sent as one JSON body, and the file detection
			// above is not used.
			if (useJsonParam) {	// 使用Json格式请求参数
				param.setJsonParam(jsonParamStr);
			} else {
				if (hasFileParam) {	// 首参数优先
					param.put(fileParamKey, fileValue);
					// The file key is removed so that setFormParams does not add the File a second
					// time as its toString() text.
					totalParamMap.remove(fileParamKey);
					setFormParams(param, totalParamMap);
				} else {
					setFormParams(param, totalParamMap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (null != callback) {
				callback.onFailure(-1, StringUtils.fromRes(App.getIns(), R.string.network_failure),
						new Exception("totalParamMap 格式化异常! "));
			}
			return;
		}

		// 定义回调处理
		AbStringHttpResponseListener handler = new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Debug.log(Constants.ZENVOVIO_DEBUG, "content:" + content);

				JsonParser parser = new JsonParser();

				// On a non-2xx status the network-failure toast is shown even when the callback's
				// onFailure returned true, as long as a Context is set.
				if (!checkStatusCode(statusCode, jsonParamStr, content, callback)) {	// 检查响应的状态码
					if (null != mCtx) {
						AbToastUtil.showToast(mCtx, R.string.network_failure, false);
					}
				} else {
					try {
						// The body must be a JSON object with "resultCode" and "message"; if
						// either is missing or the body is not an object, the code throws and ends
						// in the catch below.
						JsonObject jsonObj = parser.parse(content).getAsJsonObject();

						int resultCode = jsonObj.get("resultCode").getAsInt();

						if (checkResultCode(resultCode, jsonObj.get("message").getAsString(),
							jsonParamStr, content, callback)) {	// 若结果码正确,则处理响应

							// A missing "result" makes resultEle null and throws into the catch;
							// an explicit JSON null falls to the last branch, which passes the
							// whole raw content.
							JsonElement resultEle = jsonObj.get("result");

							if (resultEle.isJsonObject()) {		// JsonObject
								processResult(resultCode, resultEle.getAsJsonObject(), content, callback);
							} else if (resultEle.isJsonArray()) {	// JsonArray
								processResult(resultCode, resultEle.getAsJsonArray(), content, callback);
							} else if (resultEle.isJsonPrimitive()) {	// JsonPrimitive
								processResult(resultCode, resultEle.getAsJsonPrimitive(), content, callback);
							} else {									// String
								processResult(resultCode, content, callback);
							}
						}
					} catch (Exception e) {
						Debug.log(Constants.ZENVOVIO_DEBUG, "post(" + funcName + ", " + paramMap
								+ "), 网络访问失败, content:(" + content + ")");

						// A callback returning true from onFailure suppresses the "illegal
						// response" toast.
						if (null == callback || !callback.onFailure(statusCode, content, e)) {
							if (null != mCtx) {
								AbToastUtil.showToast(mCtx, R.string.server_response_illegal, false);
							}
						}
					}
				}
			}

			@Override
			public void onStart() {
				if (null != callback) {
					callback.onStart();
				}
			}

			@Override
			public void onFinish() {
				if (null != callback) {
					callback.onFinish();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Only logged when no callback handled the failure; nothing is shown to the user
				// here.
				if (null == callback || !callback.onFailure(statusCode, content, error)) {
					Debug.log(Constants.ZENVOVIO_DEBUG, "Http访问失败, onFailure called! "
							+ "statusCode:(" + statusCode
							+ ") content:(" + content + ")");
				}
			}
		};

		// 记录请求的接口名
		strLatestFuncName = funcName;

		// 发起 HTTP 请求
		try {
			// funcName is appended directly to the server URL with no separator added.
			mAbHttpUtil.post(NetworkManager.getServerUrl() + funcName, param, handler);
		} catch (Exception e) {
			e.printStackTrace();
			// Errors from starting the request are routed through the same handler, so the
			// callback sees onFailure(-1, network-failure text, null), but onStart and onFinish
			// are not called on this path.
			handler.onFailure(-1, StringUtils.fromRes(App.getIns(), R.string.network_failure), null);
		}
	}

	/**
	 * 上传【单张图片】
	 * @param funcName
	 * @param path		图片路径
	 * @param paramMap	参数集,其他参数与《 HTTP接口文档 》说明一致
	 * 				额外参数: 值为 "string_image_param" 的参数,请求时替换为上传的图片
	 * @param controlMap
	 * 				额外参数: "int_image_scale_to_width" - 将图片等比缩放到此宽度
	 * 				"string_image_file_suffix" - 转换图片的格式
	 * 				默认: 宽度 -1,转换为png格式
	 * @param callback	参阅《 HTTP接口文档 》说明
	 */
	public void uploadImageFile(final String funcName,
								final String path,
								final HashMap<String, Object> paramMap,
								final HashMap<String, Object> controlMap,
								final HttpCallback callback) throws Exception {

		// 初始化图片属性
		final int scallToWidth = Maps.value(controlMap,
				HttpControlKey.INT_IMAGE_SCALE_TO_WIDTH, -1);
		// Defaults: width -1 and PNG output, used when controlMap lacks these keys.
		final String toSuffix = Maps.value(controlMap,
				HttpControlKey.STRING_IMAGE_FILE_SUFFIX, HttpControlValue.PNG);

		// 使用异步执行缩放图片及封装
		new AsyncTask<String, Integer, Integer>() {

			// Written in doInBackground and read in onPostExecute; AsyncTask makes the background
			// writes visible to the main-thread step.
			private String cachePath = null;	// 缩放图片存储路径
			private File file = null;			// 缩放后的文件对象

			@Override
			protected Integer doInBackground(String... params) {

				// 缩放并存储图片
				Bitmap bitmap = ImageUtils.convertImage(params[0], scallToWidth, toSuffix);
				// A random UUID name keeps concurrent uploads from overwriting each other's cached
				// image.
				cachePath = App.getImageCachePath() + UUID.randomUUID() + "." + toSuffix;

				// For a suffix other than PNG or JPEG nothing is written, yet file below still
				// points to cachePath.
				if (HttpControlValue.PNG.equals(toSuffix)) {
					ImageUtils.savePngFile(bitmap, cachePath);
				} else if (HttpControlValue.JPEG.equals(toSuffix)) {
					ImageUtils.saveJpegFile(bitmap, cachePath);
				}

				file = new File(cachePath);

				return null;
			}

			@Override
			protected void onPostExecute(Integer result) {

				// 检查图片参数
				String paramKey = null;

				// paramMap must not be null. The first entry whose value's text equals the image
				// marker names the key that will carry the file.
				for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
					if (entry.getValue() != null
							&& entry.getValue().toString().equals(HttpControlValue.STRING_IMAGE_PARAM)) {
						paramKey = entry.getKey();
						break;
					}
				}

				// 发起上传请求
				try {
					// With no marker entry, post() is never called and the callback gets no
					// notification; only a toast and a log line result.
					if (null == paramKey) {
						throw new Exception("无图片参数键名");
					}

					// This changes the caller's own map. post() then finds this File value and
					// sends it as the file part, unless JSON mode is set.
					paramMap.put(paramKey, file);
					// Runs on the main thread, after the background conversion has finished.
					post(funcName, paramMap, controlMap, callback);

				} catch (Exception e) {
					e.printStackTrace();
					AbToastUtil.showToast(mCtx, R.string.http_upload_failure, false);

					Debug.log(Constants.ZENVOVIO_DEBUG, "单文件上传失败 file:(" + path
							+ "), param:(" + paramMap + ")");
				}
			}
		}.execute(path);
	}

	/**
	 * 上传【多张图片】
	 * <p>	References
	 * <p>	HashMap<String, HashMap<String, String>>
	 * <p>		 Key1: 多个参数键名
	 * <p>		 Key2(String): 每个参数对应的多个文件ID
	 * <p>		 Value2(String): 每个文件的本地图片路径,或 {数字} 形式的占位符
	 * <p>	HashMap<String, Object>
	 * <p>		 Key: 参数键名
	 * <p>		 Value: 按文件ID排序后以 <内容>|<内容> 拼接的字符串
	 *
	 * @param funcName
	 * @param files		待上传的文件
	 * @param paramMap	参数集,其他参数与《 HTTP接口文档 》说明一致
	 * @param controlMap
	 * 				额外参数: "int_image_scale_to_width" - 将图片等比缩放到此宽度
	 * 				"string_image_file_suffix" - 转换图片的格式
	 * 				默认: 宽度 -1,转换为png格式
	 * @param callback	参阅《 HTTP接口文档 》说明
	 */
	public void uploadMultiImageFiles(final String funcName,
									  final HashMap<String, HashMap<String, String>> files,
									  final HashMap<String, Object> paramMap,
									  final HashMap<String, Object> controlMap,
									  final HttpCallback callback) {

		// 初始化图片属性
		final int scallToWidth = Maps.value(controlMap,
				HttpControlKey.INT_IMAGE_SCALE_TO_WIDTH, -1);
		final String toSuffix = Maps.value(controlMap,
				HttpControlKey.STRING_IMAGE_FILE_SUFFIX, HttpControlValue.PNG);

		// 使用异步执行缩放图片及封装
		new AsyncTask<HashMap<String, HashMap<String, String>>, Integer, Integer> () {

			// Per parameter name, holds a map from file id to its encoded image text or a
			// passed-through placeholder.
			private HashMap<String, HashMap<String, String>> convertedFiles = new HashMap<>();

			@Override
			protected Integer doInBackground(HashMap<String, HashMap<String, String>>... maps) {
				for (Map.Entry<String, HashMap<String, String>> paramEntry : maps[0].entrySet()) {
					String paramName = paramEntry.getKey();	// files中每一个文件参数

					// Every parameter gets an entry even if all its files are skipped; an empty
					// entry later removes that key from paramMap.
					convertedFiles.put(paramName, new HashMap<String, String>());

					for (Map.Entry<String, String> fileEntry : paramEntry.getValue().entrySet()) {
						String fileName = fileEntry.getKey();

						// Empty paths are dropped, so they add no "<>" segment to the joined
						// value.
						if (StringUtils.isEmpty(fileEntry.getValue())) {	// 忽略图片路径为空的图片
							continue;
						}

						String content;

						// Only a brace-wrapped string of digits, such as "{3}", counts as a
						// placeholder; "{}" or "{a}" is treated as a path and converted.
						if (Pattern.matches("\\{\\d+\\}", fileEntry.getValue())) {
							// 忽略图片路径为占位符的图片(用于请求服务器时动态替换)
							content = fileEntry.getValue();
						} else {
							// 将每张文件的路径转换为 Bitmap byte数组字符串
							content = ImageUtils.convertImageToString(fileEntry.getValue(), scallToWidth, toSuffix);
						}

						convertedFiles.get(paramName).put(fileName, content);
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Integer result) {

				// 图片组排序,同一图片组的不同ID图片按字典顺序排列,不同组的图片不做排序
				for (Map.Entry<String, HashMap<String, String>> paramEntry : convertedFiles.entrySet()) {
					StringBuilder paramContent = new StringBuilder();
					String paramName = paramEntry.getKey();

					// Ids sort as plain strings, so "10" comes before "2"; with ids "1", "2" and
					// "10" the order is 1, 10, 2.
					ArrayList<String> sortedKeys = new ArrayList<>(paramEntry.getValue().keySet());
					Collections.sort(sortedKeys, new Comparator<String>() {
						@Override
						public int compare(String lhs, String rhs) {
							return lhs.compareTo(rhs);
						}
					});

					for (int i = 0; i < sortedKeys.size(); i++) {
						String content = paramEntry.getValue().get(sortedKeys.get(i));

						// With ids "a" mapped to X and "b" mapped to "{1}", the builder holds
						// "<X>|<{1}>|", and the trailing '|' removed below gives "<X>|<{1}>".
						paramContent.append('<');
						paramContent.append(content);
						paramContent.append(">|");
					}

					// An empty result removes the key, so no leftover caller value for that
					// parameter is sent.
					if (paramContent.toString().equals("")) {
						paramMap.remove(paramName);
					} else {
						paramContent.deleteCharAt(paramContent.length() - 1);

						paramMap.put(paramName, paramContent.toString());
					}
				}

				// 发起上传请求
				try {
					// paramMap now holds the joined strings in place of the caller's original
					// values.
					post(funcName, paramMap, controlMap, callback);
				} catch (Exception e) {
					e.printStackTrace();
					AbToastUtil.showToast(mCtx, R.string.http_upload_failure, false);

					Debug.log(Constants.ZENVOVIO_DEBUG, "文件上传失败 files:(" + files.toString()
							+ "), param:(" + paramMap + ")");
				}
			}
		}.execute(files);
	}

	/**
	 * 初始化 每次请求共有的参数
	 */
	public void initCommonParam() {
		// Replaced rather than cleared, so a map already copied into an earlier request's
		// parameters is not changed.
		mapCommonParam = new ConcurrentHashMap<>();

		int userId = UserDataManager.getIns().getCurrentUserId();
		// -1 is the value for "no current user"; any other id, including 0, is sent.
		if (userId != -1) {	// 若用户已登录,则自动添加用户身份信息
			mapCommonParam.put("userId", userId);
		}

		mapCommonParam.put("system", Device.PLATFORM);
	}

	/**
	 * Json格式的参数封装
	 * @param param		ConcurrentHashMap<String, Object>	处理的请求参数
	 * @return jsonSTring
	 */
	public String jsonParamEncode(ConcurrentHashMap<String, Object> param) {
		// Only the JSON text is returned; in form mode it serves just for logging.
		JsonObject paramObj = JsonUtils.primitiveMapToJsonObj(param);

		return paramObj.toString();
	}

	/**
	 * FormParams格式的参数封装
	 *
	 * @param param		AbRequestParams实例
	 * @param map		请求的参数集
	 */
	public void setFormParams(AbRequestParams param, ConcurrentHashMap<String, Object> map) {

		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// Every value is sent as its toString() text, e.g. userId 42 becomes "42"; a File here
			// would become only its path text, which is why post() removes the file key first.
			param.put(entry.getKey(), entry.getValue().toString());
		}
	}

	/**
	 * 服务器返回的结果检查及处理：
	 * <p>	JsonObject
	 * @param resultCode	结果码
	 * @param resObj		JsonObject
	 * @param content		每次HTTP访问的原始返回json字符串
	 * @param callback		回调函数
	 */
	private void processResult(int resultCode, JsonObject resObj,
							   String content, HttpCallback callback) {

		// With no callback the parsed result is discarded.
		if (null != callback) {
			String jsonStr = resObj.toString();

			Gson gson = new Gson();

			Object obj = null;

			// 向回调返回实例
			if (null != callback.getEntityType()) {
				// If the JSON does not fit the entity type, Gson throws; that ends in post()'s
				// catch and reaches the callback's onFailure.
				obj = gson.fromJson(jsonStr, callback.getEntityType());
			}

			// Fallback order: object, then string map, then the JSON text, then the raw content;
			// each hook returning false passes the data on to the next.
			if (null != obj
					&& callback.onSuccessGetObject(resultCode, obj)) {
			} else {
				// 向回调返回 Map<String, String>
				HashMap<String, String> map = JsonUtils.jsonToMap(jsonStr);

				if (null != map
						&& callback.onSuccessGetMap(resultCode, map)) {
				} else {
					if (!callback.onSuccessGetString(resultCode, jsonStr)) {
						callback.onSuccessGetAll(resultCode, content);
					}
				}
			}
		}
	}

	/**
	 * 服务器返回的结果检查及处理：
	 * <p>	JsonPrimitive
	 * @param resultCode	结果码
	 * @param resObj		JsonPrimitive
	 * @param content		每次HTTP访问的原始返回json字符串
	 * @param callback		回调函数
	 */
	private void processResult(int resultCode, JsonPrimitive resObj,
							   String content, HttpCallback callback) {

		if (null != callback) {
			// Numbers and booleans come out as text, e.g. true becomes "true".
			String str = resObj.getAsString();

			if (str != null) {
				if (callback.onSuccessGetString(resultCode, str)) {
					return;
				}
			}

			// Reached only when onSuccessGetString did not handle the value.
			callback.onSuccessGetAll(resultCode, content);
		}
	}

	/**
	 * 服务器返回的结果检查及处理：
	 * <p>	JsonArray
	 * @param resultCode	结果码
	 * @param resArray		JsonArray
	 * @param content		每次HTTP访问的原始返回json字符串
	 * @param callback		回调函数
	 */
	private void processResult(int resultCode, JsonArray resArray,
							   String content, HttpCallback callback) {

		if (null != callback) {
			String jsonStr = resArray.toString();
			Gson gson = new Gson();

			// 向回调返回多个实例对象
			LinkedList<?> list = null;
			if (null != callback.getListType()) {
				// The list type must deserialize to a LinkedList, because the result is stored in
				// a LinkedList variable.
				list = gson.fromJson(jsonStr, callback.getListType());
			}

			if (null != list &&
					callback.onSuccessGetObjectList(resultCode, new ArrayList(list))) {
				return;
			}

			// 向回调返回多个String对象
			LinkedList<String> strList = JsonUtils.jsonToStringList(jsonStr);

			// Fallback order: object list, then string list, then map list, then the JSON text,
			// then the raw content.
			if (null != strList && callback.onSuccessGetStringList(resultCode,
					new ArrayList<String>(strList))) {
			} else {
				// 向回调返回 Map<String, String> 链表
				LinkedList<HashMap<String, String>> mapList = JsonUtils.jsonToMapList(jsonStr);

				if (null != mapList &&
						callback.onSuccessGetMapList(resultCode, new ArrayList<HashMap<String, String>>(mapList))) {
				} else {
					if (!callback.onSuccessGetString(resultCode, jsonStr)) {
						callback.onSuccessGetAll(resultCode, content);
					}
				}
			}
		}
	}

	/**
	 * 服务器返回的结果检查及处理：
	 * <p>	String
	 * @param resultCode	结果码
	 * @param resStr		字符串
	 * @param callback		回调函数
	 */
	private void processResult(int resultCode, String resStr, HttpCallback callback) {
		if (null != callback) {
			// The whole raw reply is passed, because "result" was neither an object, an array nor
			// a primitive.
			callback.onSuccessGetAll(resultCode, resStr);
		}
	}

	/**
	 * 检查状态码
	 * @return true-请求成功
	 * 		   false-请求失败
	 */
	private boolean checkStatusCode(int statusCode, String paramJsonStr,
									String content, HttpCallback callback) {
		boolean isSuccess = false;

		// Only 2xx counts as success; a 3xx code is treated as a failure too.
		if(statusCode >= 200 && statusCode < 300){
			isSuccess = true;
		} else {
			String errorSring = "";

			// The callback gets the HTTP status with a null error. When it handles the failure the
			// status text is skipped, but the log line below is still written.
			if (null == callback || !callback.onFailure(statusCode, content, null)) {

				if (statusCode == 400) {
					errorSring = "错误请求";
				} else if (statusCode == 401) {
					errorSring = "未授权";
				} else if (statusCode == 403) {
					errorSring = "禁止访问";
				} else if (statusCode == 404) {
					errorSring = "未找到";
				} else if (statusCode == 405) {
					errorSring = "方法禁用";
				} else if (statusCode == 406) {
					errorSring = "不接受";
				} else if (statusCode == 407) {
					errorSring = "需要代理授权";
				} else if (statusCode == 408) {
					errorSring = "请求超时";
				} else if (statusCode == 409) {
					errorSring = "冲突";
				} else if (statusCode == 410) {
					errorSring = "已删除";
				} else if (statusCode == 411) {
					errorSring = "需要有效长度";
				} else if (statusCode == 412) {
					errorSring = "未满足前提条件";
				} else if (statusCode == 413) {
					errorSring = "请求实体过大";
				} else if (statusCode == 414) {
					errorSring = "请求的 URI 过长";
				} else if (statusCode == 415) {
					errorSring = "不支持的媒体类型";
				} else if (statusCode == 416) {
					errorSring = "请求范围不符合要求";
				} else if (statusCode == 417) {
					errorSring = "未满足期望值";
				} else if (statusCode == 500) {
					errorSring = "服务器内部错误";
				} else if (statusCode == 501) {
					errorSring = "无法识别请求方法";
				} else if (statusCode == 502) {
					errorSring = "错误网关";
				} else if (statusCode == 503) {
					errorSring = "服务不可用";
				} else if (statusCode == 504) {
					errorSring = "网关超时";
				} else if (statusCode == 505) {
					errorSring = "HTTP协议版本不支持";
				}
			}

			// strLatestFuncName names the most recently posted function, which need not be the
			// request this reply belongs to if several overlap.
			Debug.log(Constants.ZENVOVIO_DEBUG, "post(" + strLatestFuncName + ", " + paramJsonStr
					+ "), 状态码错误 " + errorSring + ",statusCode:(" + statusCode
					+ ") content:(" + content + ")");
		}

		return isSuccess;
	}

	/**
	 * 检查结果码
	 * @return true-请求成功
	 * 		   false-请求失败
	 */
	private boolean checkResultCode(int resultCode, String msg,
									String paramJsonStr, String content, HttpCallback callback) {
		boolean isSuccess = false;

		String errStr = msg;

		// Only resultCode 1 counts as success; any other value, including 0, goes to failure
		// handling.
		if (resultCode == 1) {
			isSuccess = true;
		} else {
			Debug.log(Constants.ZENVOVIO_DEBUG, "post(" + strLatestFuncName + ", " + paramJsonStr
					+ "), 结果码错误, resultCode:(" + resultCode
					+ ") message:(" + msg + "), content:(" + content + ")");

			// A callback returning true suppresses the toast.
			if (null == callback || !callback.onFailure(resultCode, content, null)) {
				// The server's message is preferred; local text is used only when it is empty, and
				// an unlisted code with an empty message leaves the toast text empty.
				if (StringUtils.isEmpty(errStr)) {
					if (resultCode == -4) {
						errStr = StringUtils.fromRes(App.getIns(), R.string.server_response_n4);
					} else if (resultCode == -3) {
						errStr = StringUtils.fromRes(App.getIns(), R.string.server_response_n3);
					} else if (resultCode == -2) {
						errStr = StringUtils.fromRes(App.getIns(), R.string.server_response_n2);
					} else if (resultCode == 0) {
						errStr = StringUtils.fromRes(App.getIns(), R.string.server_response_0);
					} else if (resultCode == 400) {
						errStr = StringUtils.fromRes(App.getIns(), R.string.server_response_400);
					} else if (resultCode == 402) {
						errStr = StringUtils.fromRes(App.getIns(), R.string.server_response_402);
					} else if (resultCode == 404) {
						errStr = StringUtils.fromRes(App.getIns(), R.string.server_response_404);
					} else if (resultCode == 507) {
						errStr = StringUtils.fromRes(App.getIns(), R.string.server_response_507);
					} else if (resultCode == 508) {
						errStr = StringUtils.fromRes(App.getIns(), R.string.server_response_508);
					} else if (resultCode == 509) {
						errStr = StringUtils.fromRes(App.getIns(), R.string.server_response_509);
					}
				}

				AbToastUtil.showToast(mCtx, errStr, false);
			}
		}

		return isSuccess;
	}

	/**
	 * 从返回内容中读取结果码
	 * @param content	HTTP访问返回的原始内容
	 * @return 结果码; 内容不是 {resultCode, message, result} 结构时(如网络错误)返回 -100
	 */
	public static int getResultCode(String content) {
		try {
			// Any failure, such as null content, a non-object body or a missing field, returns
			// -100.
			return new JsonParser().parse(content).getAsJsonObject().get("resultCode").getAsInt();
		} catch (Exception e) {
			return -100;
		}
	}

	/**
	 * 从返回内容中读取结果信息
	 * @return 结果信息; 无法读取时返回 ""
	 */
	public static String getResultMessage(String content) {
		try {
			// Returns "" also when the message field is missing or not a primitive.
			return new JsonParser().parse(content).getAsJsonObject().get("message").getAsString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 从返回内容中读取布尔型结果
	 * @return result 的布尔值; 无法读取时返回 false
	 */
	public static boolean getResultBooleanFrom(String content) {
		try {
			// false is returned both for a real false and when the result cannot be read, so
			// callers cannot tell the two apart.
			return new JsonParser().parse(content).getAsJsonObject().get("result").getAsBoolean();
		} catch (Exception e) {
			return false;
		}
	}
}
