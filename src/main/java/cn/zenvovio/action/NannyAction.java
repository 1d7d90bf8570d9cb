/*
 * Static helpers that turn nanny requests (list, map positions, favourites, city list, profile
 * read and edit, nanny mode, photo upload, favourites list, comments) into parameter maps and post
 * them to a named server function through the HttpAO returned by getIns(context). The caller's
 * HttpCallback is passed through unchanged. Where a typed response is expected, the method first
 * tells the callback the Gson target type, so that type must be set before post is called: a
 * LinkedList of models for list calls, or one model for entity calls. updateNannyInfos and
 * nannyUpload check their input locally and report problems through callback.onFailure with code
 * -1 instead of sending a request. Nothing is kept between calls.
 */
package cn.zenvovio.action;

import android.content.Context;

import cn.zenvovio.config.Constants.HttpControlKey;
import cn.zenvovio.config.Constants.HttpControlValue;
import cn.zenvovio.models.Nanny;
import cn.zenvovio.models.NannyComment;
import cn.zenvovio.models.Serve;
import cn.zenvovio.net.HttpAO;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.utils.StringUtils;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 保母动作
 * 
 */
public class NannyAction {

	/**
	 * 获取保母列表信息(需登陆)
	 * 
	 * @param userAddressCity
	 * @param minPrice
	 * @param maxPrice
	 * @param speciesChosenId
	 * @param pageNum
	 * @param callback
	 */
	public static void getNannyListInfos(Context context,
			String userAddressCity, double minPrice, double maxPrice,
			String speciesChosenId, int pageNum, HttpCallback callback) {
		// Keys are the server's field names. speciesChosenId is sent under the key speciesChosen,
		// and the two prices go as doubles.
		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("userAddressCity", userAddressCity);
		param.put("minPrice", minPrice);
		param.put("maxPrice", maxPrice);
		param.put("speciesChosen", speciesChosenId);
		param.put("pageNum", pageNum);

		// Set before posting so the response is parsed as a LinkedList of Nanny.NET, which means
		// callback must be non-null here.
		callback.setListType(new TypeToken<LinkedList<Nanny.NET>>() {
		}.getType());

		HttpAO.getIns(context).post("getNannyListInfos", param, null,
				callback);
	}

	/**
	 * 地图获取保母所在位置(需登陆)
	 * 
	 * @param context
	 * @param minPrice
	 * @param maxPrice
	 * @param speciesChosen
	 * @param distance
	 * @param latitude
	 * @param longitude
	 * @param callback
	 */
	public static void getNannyPositionsInMap(Context context, String minPrice,
			String maxPrice, String speciesChosen, long distance,
			double latitude, double longitude, HttpCallback callback) {
		HashMap<String, Object> param = new HashMap<String, Object>();

		// Unlike getNannyListInfos, the prices here are passed and sent as strings and distance as
		// a long, and no response type is set on the callback.
		param.put("minPrice", minPrice);
		param.put("maxPrice", maxPrice);
		param.put("speciesChosen", speciesChosen);
		param.put("distance", distance);
		param.put("latitude", latitude);
		param.put("longitude", longitude);

		HttpAO.getIns(context).post("getNannyPositionsInMap", param, null,
				callback);
	}

	/**
	 * 保母收藏(需登陆)
	 * 
	 * @param nannyId
	 * @param isFavorite
	 * @param callback
	 */
	public static void favorite(Context context, int nannyId, int isFavorite,
			HttpCallback callback) {

		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("nannyId", nannyId);
		// isFavorite is passed through as an int without any check of its value.
		param.put("isFavorite", isFavorite);

		HttpAO.getIns(context).post("favorite", param, null, callback);

	}

	/**
	 * 已有服务的城市列表
	 * 
	 * @param callback
	 */
	public static void getExistedCityList(Context context, HttpCallback callback) {

		// No parameters and no response type are set; null is passed for both maps.
		HttpAO.getIns(context).post("getExistedCityList", null, null,
				callback);
	}

	/**
	 * 获取某个指定id的保母信息(需登陆)
	 * 
	 * @param nannyId
	 * @param callback
	 */
	public static void getNannyInfos(Context context, int nannyId,
			HttpCallback callback) {
		// Sets the entity type so the response is parsed as one Nanny.NET rather than a list.
		callback.setEntityType(Nanny.NET.class);

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("nannyId", nannyId);

		HttpAO.getIns(context).post("getNannyInfos", param, null,
				callback);
	}

	/**
	 * 切换为保母模式
	 * 
	 * @param callback
	 */
	public static void nannyMode(Context context, HttpCallback callback) {

		// Produces the same single Nanny.NET entity type through a TypeToken that getNannyInfos
		// gives as a class literal.
		callback.setEntityType(new TypeToken<Nanny.NET>() {
		}.getType());
		HttpAO.getIns(context).post("nannyMode", null, null, callback);
	}

	/**
	 * 修改保母信息
	 * 
	 * @param tempNanny
	 * @param callback
	 */
	public static void updateNannyInfos(Context context, Nanny.INanny tempNanny,
			HttpCallback callback) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// required
		param.put("nannyName", tempNanny.getNannyName());
		param.put("nannyAddressProvince", tempNanny.getNannyAddressProvince());
		param.put("nannyAddressCity", tempNanny.getNannyAddressCity());
		param.put("nannyAddressDistrict", tempNanny.getNannyAddressDistrict());
		param.put("nannyAddressDetail", tempNanny.getNannyAddressDetail());
		param.put("houseStyle", tempNanny.getHouseStyle());
		param.put("houseArea", tempNanny.getHouseArea());
		param.put("experience", tempNanny.getExperience());
		param.put("workState", tempNanny.getWorkState());
		param.put("nannyDescription", tempNanny.getNannyDescription());
		param.put("nannyShuttle", tempNanny.getNannyShuttle());
		param.put("nannyPayAccount", tempNanny.getNannyPayAccount());
		param.put("nannyPayName", tempNanny.getNannyPayName());
		// optional
		if (tempNanny.getNannyId() != 0) {
			// nannyId is sent only when it is non-zero, so an id of 0 leaves the key out entirely.
			param.put("nannyId", tempNanny.getNannyId());
		}
		if (!StringUtils.isEmpty(tempNanny.getAttention())) {
			// An empty attention is left out rather than sent as a blank value.
			param.put("attention", tempNanny.getAttention());
		}
		// 只提交价格大于0的服务，格式为 "id,price;id,price"
		Serve.NET[] fullizedServes = tempNanny.getServices();
		// Builds the services string, for example services with ids 3 and 7 priced above zero give
		// "3,p3;7,p7", and any unpriced service is dropped.
		StringBuilder serves = new StringBuilder();
		for (int i = 1; i < fullizedServes.length; i++) {
			// Null slots are skipped, and a price must exceed 0.000001 to count, so a price of 0
			// or a negative price is never submitted.
			if (fullizedServes[i] != null
					&& fullizedServes[i].getPrice() - 0 > 0.000001) {
				// An empty builder means this is the first entry, so it is written without a
				// leading semicolon.
				if (serves.toString().equals(""))
					serves.append(fullizedServes[i].getServiceId() + ","
							+ fullizedServes[i].getPrice());
				else
				serves.append(";"+fullizedServes[i].getServiceId() + ","
							+ fullizedServes[i].getPrice());
			}
		}
		// When no service qualifies, no request is made. The failure goes to the callback with
		// code -1 if one was given; otherwise the call ends with no result at all.
		if(serves.toString().equals("")){
			if(callback!=null){
				callback.onFailure(-1, "服务不能为空", null);
			}
		}else{
			// At least one priced service exists here, so the update is posted with the built
			// string.
			param.put("services", serves);

			HttpAO.getIns(context).post("updateNannyInfos", param, null,
					callback);
		}
	}

	/**
	 * <p>
	 * 图片上传<br/>
	 * 
	 * @param nannyId
	 *            保母ID
	 * @param imagePaths
	 *            图片路径
	 * @param callback
	 */
	public static void nannyUpload(Context context, int nannyId,
			String[] imagePaths, HttpCallback callback) {

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("nannyId", nannyId);

		// Checked before any network work; a null or empty array fails with code -1 and returns.
		if (imagePaths == null || imagePaths.length == 0) {
			if(callback!=null){
				callback.onFailure(-1, "照片路径不能为空", null);
			}
			return;
		}

		// 只上传本地图片，跳过已是网络地址的图片
		HashMap<String, String> imageMap = new HashMap<String, String>();
		// imageMap keys are the array positions as strings, so with paths {remote path containing
		// "http", local path, empty} only key "1" is kept. Any path containing "http" anywhere is
		// treated as already on the server.
		for (int i = 0; i < imagePaths.length; i++) {
			if (!StringUtils.isEmpty(imagePaths[i])&&!imagePaths[i].contains("http"))
				imageMap.put("" + i, imagePaths[i]);
		}
		if(!imageMap.isEmpty()){
			HashMap<String, HashMap<String, String>> file = new HashMap<String, HashMap<String, String>>();
			// All local images travel under the single file field nannyPictureUrls.
			file.put("nannyPictureUrls", imageMap);

			// 图片压缩和适配
			HashMap<String, Object> param_pic = new HashMap<String, Object>();
			// Upload options: images are scaled to width 414 and sent with the PNG suffix, while
			// pet and user portraits use width 100.
			param_pic.put(HttpControlKey.INT_IMAGE_SCALE_TO_WIDTH, 414);
			param_pic.put(HttpControlKey.STRING_IMAGE_FILE_SUFFIX, HttpControlValue.PNG);

			HttpAO.getIns(context).uploadMultiImageFiles(
					"nannyUploadByAndroid", file, param, param_pic, callback);
		}
		else if(callback!=null){
			// Reached when every path was empty or remote; nothing is uploaded.
			callback.onFailure(-1, "没有新照片需要上传", null);
		} 
	}

	/**
	 * 已收藏的保母列表(需登陆)
	 * 
	 * @param callback
	 */
	public static void favoriteList(Context context, final HttpCallback callback) {
		// Parsed as a LinkedList of Nanny.NET, the same shape as getNannyListInfos.
		callback.setListType(new TypeToken<LinkedList<Nanny.NET>>() {
		}.getType());
		HttpAO.getIns(context).post("favoriteList", null, null, callback);
	}

	/**
	 * 保母评论列表(需登陆)
	 * 
	 * @param nannyId
	 * @param callback
	 */
	public static void nannyCommentList(Context context, int nannyId,
			final HttpCallback callback) {
		// Comments parse straight into NannyComment rather than into a NET type.
		callback.setListType(new TypeToken<LinkedList<NannyComment>>() {
		}.getType());
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("nannyId", nannyId);

		HttpAO.getIns(context).post("nannyCommentList", param, null,
				callback);
	}

}
