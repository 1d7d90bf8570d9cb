package cn.zenvovio.net;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 调用栈
 * HttpCallback.onStart()
 * <p>
 * if(访问成功,返回结果是 Json 结构)
 * <p>
 * if(Json结构是 JsonObject)
 * <p>		* 服务器返回的结果是对象实例		HttpCallback.onSuccessGetObject()
 * <p>		* 服务器返回是 Map<String, String>	HttpCallback.onSuccessGetMap()
 * <p>		* 服务器返回是 String				HttpCallback.onSuccessGetString()
 * <p>		* 其他情况						HttpCallback.onSuccessGetAll()
 * <p>
 * if(Json结构是 JsonPrimitive)
 * <p>		* 服务器返回是 String 字符串		HttpCallback.onSuccessGetString()
 * <p>		* 其他情况						HttpCallback.onSuccessGetAll()
 * <p>
 * if(Json结构是 JsonArray)
 * <p>		* 服务器返回是 实例对象链表			HttpCallback.onSuccessGetObjectList()
 * <p>		* 服务器返回是 String 字符串链表		HttpCallback.onSuccessGetStringList()
 * <p>		* 服务器返回是 Map<String, String>	HttpCallback.onSuccessGetMapList()
 * <p>		* 服务器返回是 String				HttpCallback.onSuccessGetString()
 * <p>		* 其他情况						HttpCallback.onSuccessGetAll()
 * <p>
 * if(Json结构是 其他情况)
 * <p>		* 服务器返回是 String				HttpCallback.onSuccessGetAll()
 * <p>		* 其他情况						HttpCallback.onSuccessGetAll()
 * <p>
 * if(访问成功,但返回的结果无法被处理)
 * <p>		* 状态码错误						HttpCallback.onFailure()
 * <p>		* 结果码错误						HttpCallback.onFailure()
 * <p>
 * if(访问失败,失败处理)					HttpCallback.onFailure()
 * <p>
 * HttpCallback.onFinish()
 * <p>
 */
public abstract class HttpCallback {

	/** 服务器返回的实例类型,用于反序列化 JsonObject */
	public Type typeEntity;

	/** 服务器返回的多个实例链表类型,用于反序列化 JsonArray */
	public Type typeList;

	/**
	 * eType is used to deserialize JsonObject results with Gson. lType is used for JsonArray
	 * results and must describe a LinkedList. A null type skips that step.
	 */
	public HttpCallback(Type eType, Type lType) {
		typeEntity = eType;
		typeList = lType;
	}

	/**
	 * Both types stay null, so dispatch starts at the map or string-list handlers.
	 */
	public HttpCallback() {}

	public Type getEntityType() {
		return typeEntity;
	}

	public void setEntityType(Type typeEntity) {
		this.typeEntity = typeEntity;
	}

	public Type getListType() {
		return typeList;
	}

	public void setListType(Type typeList) {
		this.typeList = typeList;
	}

	/**
	 * 开始访问
	 */
	public void onStart(){}

	/**
	 * 访问进度
	 * @param Current	当前进度
	 * @param Total		总量
	 */
	public void onProgress(long Current , long Total){}

	/**
	 * 访问结束
	 */
	public void onFinish(){}

	/**
	 * 成功返回数据-实例
	 * @param resultCode	结果码
	 * @param object		实例对象
	 * @return true-成功处理
	 * 		   false-未处理
	 */
	public boolean onSuccessGetObject(int resultCode, Object object) {
		// Returning false lets dispatch fall through to the next handler. Return true to stop it.
		return false;
	}

	/**
	 * 成功返回数据-多个实例
	 * @param resultCode	结果码
	 * @param objList		多个实例组成的链表
	 * @return true-成功处理
	 * 		   false-未处理
	 */
	public boolean onSuccessGetObjectList(int resultCode, ArrayList<Object> objList) {
		// Elements are whatever Gson produced for the list type.
		return false;
	}

	/**
	 * 成功返回数据-String键值对
	 * @param resultCode	结果码
	 * @param map			String键值对
	 * @return true-成功处理
	 * 		   false-未处理
	 */
	public boolean onSuccessGetMap(int resultCode, HashMap<String, String> map) {
		return false;
	}

	/**
	 * 成功返回数据-String键值对链表
	 * @param resultCode	结果码
	 * @param mapList		String键值对链表
	 * @return true-成功处理
	 * 		   false-未处理
	 */
	public boolean onSuccessGetMapList(int resultCode, ArrayList<HashMap<String, String>> mapList) {
		return false;
	}

	/**
	 * 成功返回数据-String字符串链表
	 * @param resultCode	结果码
	 * @param strList		String字符串链表
	 * @return true-成功处理
	 * 		   false-未处理
	 */
	public boolean onSuccessGetStringList(int resultCode, ArrayList<String> strList) {
		return false;
	}

	/**
	 * 成功返回数据-String字符串
	 * @param resultCode	结果码
	 * @param result		String字符串
	 * @return true-成功处理
	 * 		   false-未处理
	 */
	public boolean onSuccessGetString(int resultCode, String result) {
		return false;
	}

	/**
	 * 成功返回数据-其他情况
	 * @param resultCode	结果码
	 * @param jsonStr		原始的Json字符串
	 * @return true-成功处理
	 * 		   false-未处理
	 */
	public boolean onSuccessGetAll(int resultCode, String jsonStr) {
		// Last handler in every chain. HttpAO ignores its return value.
		return false;
	}

	/**
	 * 返回失败
	 * @param resultCode	结果码
	 * @param content		返回的内容
	 * @param error			错误
	 * @return true-成功处理
	 * 		   false-未处理
	 */
	public boolean onFailure(int resultCode, String content, Throwable error) {
		// resultCode may be an HTTP status, a server result code, or -1. Returning true suppresses
		// HttpAO's own toast or log in most paths.
		return false;
	}
}
