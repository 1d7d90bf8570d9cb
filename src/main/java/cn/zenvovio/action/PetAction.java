/*
 * Static helpers that send pet requests (list, read, delete, update, add) through the HttpAO from
 * getIns(context). The read calls first set the callback's Gson target type: a LinkedList of
 * Pet.NET for the list, and one Pet.NET for a single pet. Because of that, callback must be
 * non-null for them. updatePetInfos and addPetInfos build the same field map and put a placeholder
 * constant under petPortraitUrl. They send the real portrait path in a separate file map through
 * uploadMultiImageFiles, along with image options. They differ only in that the update also sends
 * petId and targets a different server function.
 */
package cn.zenvovio.action;

import android.content.Context;

import cn.zenvovio.config.Constants.HttpControlKey;
import cn.zenvovio.config.Constants.HttpControlValue;
import cn.zenvovio.models.Pet;
import cn.zenvovio.net.HttpAO;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.utils.StringUtils;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 宠物信息动作
 * 
 */
public class PetAction {

	/**
	 * 获取宠物列表信息(需登陆)
	 * 
	 * @param callback
	 */
	public static void getPetsListInfos(Context context, HttpCallback callback) {

		callback.setListType(new TypeToken<LinkedList<Pet.NET>>() {
		}.getType());

		HttpAO.getIns(context).post("getPetsListInfos", null, null,
				callback);
	}

	/**
	 * 获取宠物信息(需登陆)
	 * 
	 * @param petId
	 * @param callback
	 */
	public static void getPetInfos(Context context, int petId,
			HttpCallback callback) {

		// Sets an entity type rather than a list type, so the response is read as one Pet.NET.
		callback.setEntityType(new TypeToken<Pet.NET>() {
		}.getType());

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("petId", petId);

		HttpAO.getIns(context).post("getPetInfos", param, null, callback);
	}

	/**
	 * 删除宠物信息(需登陆)
	 * 
	 * @param petId
	 * @param callback
	 */
	public static void deletePetInfos(Context context, int petId,
			HttpCallback callback) {

		// Only the id is sent, and no response type is set.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("petId", petId);

		HttpAO.getIns(context).post("deletePetInfos", param, null,
				callback);
	}

	/**
	 * 更新宠物信息(需登陆)
	 * 
	 * @param pet
	 * @param callback
	 */
	public static void updatePetInfos(Context context, Pet.IPet pet,
			HttpCallback callback) {

		HashMap<String, Object> param = new HashMap<String, Object>();
		// required
		param.put("petId", pet.getPetId());
		param.put("petNickname", pet.getPetNickname());
		param.put("petWeight", pet.getPetWeight());
		param.put("petBirthday", pet.getPetBirthday());
		param.put("species", pet.getSpecies());
		param.put("varieties", pet.getVarieties());
		// The form field carries HttpControlValue.STRING_IMAGE_PARAM instead of the path; the real
		// image goes in the file map below under the same key, petPortraitUrl.
		param.put("petPortraitUrl", HttpControlValue.STRING_IMAGE_PARAM);		//特殊处理
		param.put("petGender", pet.getPetGender());
		param.put("sterilization", pet.getSterilization());
		param.put("immunity", pet.getImmunity());
		param.put("anthelmintic", pet.getAnthelmintic());
		param.put("certificate", pet.getCertificate());
		// optional
		if (!StringUtils.isEmpty(pet.getPetDescription()))
			param.put("petDescription", pet.getPetDescription());
		// optional specially treatment as file
		HashMap<String, HashMap<String, String>> file = new HashMap<String, HashMap<String, String>>();
		// Holds one image under key "1". The portrait path is put in without any emptiness check,
		// unlike the user portrait, which is only sent when present.
		HashMap<String, String> imageMap = new HashMap<String, String>();
		// set petPortraitUrl
		imageMap.put("1", pet.getPetPortraitUrl());
		file.put("petPortraitUrl", imageMap);
		//set image param
		HashMap<String, Object> param_pic = new HashMap<String, Object>();
		// The portrait is scaled to width 100 and sent with the PNG suffix.
		param_pic.put(HttpControlKey.INT_IMAGE_SCALE_TO_WIDTH, 100);
		param_pic.put(HttpControlKey.STRING_IMAGE_FILE_SUFFIX, HttpControlValue.PNG);
		
		// Every update goes through the multipart image upload, because the portrait is always
		// part of the file map.
		HttpAO.getIns(context).uploadMultiImageFiles("updatePetInfos",
				file, param,param_pic, callback);
	}

	/**
	 * 新增宠物信息(需登陆)
	 * 
	 * @param pet
	 * @param callback
	 */
	public static void addPetInfos(Context context, Pet.IPet pet,
			HttpCallback callback) {
		// Same fields as updatePetInfos except petId, which is not sent for a new pet.
		HashMap<String, Object> param = new HashMap<String, Object>();
		// required
		param.put("petNickname", pet.getPetNickname());
		param.put("petWeight", pet.getPetWeight());
		param.put("petBirthday", pet.getPetBirthday());
		param.put("species", pet.getSpecies());
		param.put("varieties", pet.getVarieties());
		// Same placeholder handling as in updatePetInfos: the path itself travels in the file map.
		param.put("petPortraitUrl", HttpControlValue.STRING_IMAGE_PARAM);		//特殊处理
		param.put("petGender", pet.getPetGender());
		param.put("sterilization", pet.getSterilization());
		param.put("immunity", pet.getImmunity());
		param.put("anthelmintic", pet.getAnthelmintic());
		param.put("certificate", pet.getCertificate());
		// optional
		if (!StringUtils.isEmpty(pet.getPetDescription()))
			param.put("petDescription", pet.getPetDescription());

		// optional specially treatment as file
		HashMap<String, HashMap<String, String>> file = new HashMap<String, HashMap<String, String>>();
		HashMap<String, String> imageMap = new HashMap<String, String>();
		// set picture
		imageMap.put("1", pet.getPetPortraitUrl());
		file.put("petPortraitUrl", imageMap);
		//set image param
		HashMap<String, Object> param_pic = new HashMap<String, Object>();
		param_pic.put(HttpControlKey.INT_IMAGE_SCALE_TO_WIDTH, 100);
		param_pic.put(HttpControlKey.STRING_IMAGE_FILE_SUFFIX, HttpControlValue.PNG);
		
		// Same file map and image options as updatePetInfos, posted to the addPetInfos function.
		HttpAO.getIns(context).uploadMultiImageFiles("addPetInfos", file,
				param,param_pic, callback);
	}

}
