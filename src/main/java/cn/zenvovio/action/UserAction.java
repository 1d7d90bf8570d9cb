/*
 * Static helpers for account requests: verification codes, registration, phone uniqueness checks,
 * login, password reset and change, and reading or updating the profile. Passwords go through
 * MD5.md5 and are lower-cased before sending, except in the login overload that is told the value
 * is already hashed. Each method posts a parameter map to a named server function through
 * HttpAO.getIns(context); login and getUserInfos first set the callback to parse one User.NET.
 * updateUserInfos switches to a multipart image upload only when a portrait path is given.
 * changePassword checks the old password against the hash held by UserDataManager before sending
 * anything.
 */
package cn.zenvovio.action;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.zenvovio.R;
import cn.zenvovio.config.Constants.HttpControlKey;
import cn.zenvovio.config.Constants.HttpControlValue;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.models.User;
import cn.zenvovio.net.HttpAO;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.utils.MD5;
import cn.zenvovio.utils.StringUtils;

import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * 用户基本信息动作
 */
@SuppressLint("DefaultLocale")
public class UserAction {

	/**
	 * 发送短信验证码（获取验证码）
	 */
	public static void sendVerifyCode(Context context, String mobilephone,
			HttpCallback callback) {

		HashMap<String, Object> param = new HashMap<String, Object>();
		// Only the phone number is sent, and no response type is set.
		param.put("mobilephone", mobilephone);

		HttpAO.getIns(context).post("sendVerifyCode", param, null,
				callback);
	}

	/**
	 * 用户注册
	 */
	public static void register(Context context, String mobilephone,
			String password, String verifyCode, String recommend,
			HttpCallback callback) {

		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("mobilephone", mobilephone);
		// 密码采用MD5加密
		
		param.put("password", MD5.md5(password).toLowerCase());
		param.put("verifyCode", verifyCode);
		// recommend must be non-null; an empty string leaves the key out of the request.
		if (!recommend.isEmpty())
			param.put("recommend", recommend);

		HttpAO.getIns(context).post("register", param, null, callback);
	}

	/**
	 * 验证手机号是否唯一
	 */
	public static void verifyMobilephoneUnique(Context context,
			String mobilephone, HttpCallback callback) {

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("mobilephone", mobilephone);

		HttpAO.getIns(context).post("verifyMobilephoneUnique", param,
				null, callback);
	}

	/**
	 * 用户登录
	 */
	public static void login(Context context, String mobilephone,
			String password, HttpCallback callback) {

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("mobilephone", mobilephone);
		// The server receives the lower-cased MD5.md5 result, not the plain password.
		param.put("password", MD5.md5(password).toLowerCase());
		// The login response is parsed as a single User.NET.
		callback.setEntityType(new TypeToken<User.NET>() {
		}.getType());
		HttpAO.getIns(context).post("login", param, null, callback);
	}

	/**
	 * 用户登录，isEncrypted为true时密码已是MD5值，直接提交
	 */
	public static void login(Context context, String mobilephone,
			String password, boolean isEncrypted, HttpCallback callback) {

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("mobilephone", mobilephone);
		// When isEncrypted is true the password is sent as given, so callers must pass the same
		// lower-cased hash the other branch would produce.
		if (isEncrypted)
			param.put("password", password);
		else
			param.put("password", MD5.md5(password).toLowerCase());
		callback.setEntityType(new TypeToken<User.NET>() {
		}.getType());
		HttpAO.getIns(context).post("login", param, null, callback);
	}

	/**
	 * 找回密码，重置用户密码
	 */
	public static void updatePassword(Context context, String mobilephone,
			String password, String verifyCode, HttpCallback callback) {

		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("mobilephone", mobilephone);
		// 密码采用MD5加密
		param.put("password", MD5.md5(password).toLowerCase());
		// The verification code travels with the new hashed password in the same request.
		param.put("verifyCode", verifyCode);

		HttpAO.getIns(context).post("updatePassword", param, null,
				callback);

	}

	/**
	 * 获取用户基本信息
	 * 
	 * @param context
	 * @param userId
	 * @param callback
	 */
	public static void getUserInfos(Context context, int userId, HttpCallback callback) {

		// Entity type, so the profile is parsed as one User.NET.
		callback.setEntityType(new TypeToken<User.NET>() {
		}.getType());
		
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userId", userId);
		HttpAO.getIns(context).post("getUserInfos", param, null, callback);
	}

	/**
	 * 用户基本信息更新
	 * 
	 * @param userName
	 *            用户名
	 * @param userGender
	 *            用户性别
	 * @param opt_userBirthday
	 *            用户出生年月日，可选
	 * @param opt_userAddressProvince
	 *            省份，可选
	 * @param opt_userAddressCity
	 *            城市，可选
	 * @param opt_userAddressDistrict
	 *            城区，可选
	 * @param opt_userAddressDetail
	 *            用户居住区域，可选
	 * @param opt_email
	 *            用户邮箱
	 * @param opt_portraitPicture
	 *            用户头像路径，可选
	 */
	public static void updateUserInfos(Context context, String userName, int userGender,
			String opt_userBirthday, String opt_userAddressProvince,
			String opt_userAddressCity, String opt_userAddressDistrict,
			String opt_userAddressDetail,
			 String opt_email,
			String opt_portraitPicture,HttpCallback callback){

		HashMap<String, Object> param = new HashMap<String, Object>();
		
		param.put("userName", userName);
		param.put("userGender", userGender);
		// Each optional field is sent only when it is non-empty, so blank values are left out of
		// the request.
		if(!StringUtils.isEmpty(opt_userBirthday))
			param.put("userBirthday", opt_userBirthday);
		if(!StringUtils.isEmpty(opt_userAddressProvince))
			param.put("userAddressProvince", opt_userAddressProvince);
		if(!StringUtils.isEmpty(opt_userAddressCity))
			param.put("userAddressCity", opt_userAddressCity);
		if(!StringUtils.isEmpty(opt_userAddressDistrict))
			param.put("userAddressDistrict", opt_userAddressDistrict);
		if(!StringUtils.isEmpty(opt_userAddressDetail))
			param.put("userAddressDetail", opt_userAddressDetail);
		// email is sent every time, even when empty or null, unlike the other opt_ fields.
		param.put("email", opt_email);
		if(!StringUtils.isEmpty(opt_portraitPicture)) {
			// As with pet portraits, the field carries the placeholder constant and the path goes
			// in the file map, here under image key "0".
			param.put("portraitPicture", HttpControlValue.STRING_IMAGE_PARAM);		//特殊处理
			
			
			// optional specially treatment as file
			HashMap<String, HashMap<String, String>> file = new HashMap<String, HashMap<String, String>>();
			HashMap<String, String> imageMap = new HashMap<String, String>();
			// set picture
			imageMap.put("0", opt_portraitPicture);
			file.put("portraitPicture", imageMap);
			//set image param
			HashMap<String, Object> param_pic = new HashMap<String, Object>();
			// Width 100 and PNG, the same options as the pet portrait.
			param_pic.put(HttpControlKey.INT_IMAGE_SCALE_TO_WIDTH, 100);
			param_pic.put(HttpControlKey.STRING_IMAGE_FILE_SUFFIX, HttpControlValue.PNG);
			
			HttpAO.getIns(context).uploadMultiImageFiles("updateUserInfos", file,
					param,param_pic, callback);
		}
		else
			HttpAO.getIns(context).post("updateUserInfos", param, null,
					callback);
		
	
	}
	
	/**
	 * Compares the lower-cased MD5 of oldPwd with the stored user's password. On a mismatch a
	 * toast is shown and the callback is never called, so callers must not wait on it. On a match,
	 * only the new hashed password is sent; the old one is not part of the request.
	 */
	public static void changePassword(Context context, String oldPwd, String newPwd,
			HttpCallback callback) {

		if (!MD5.md5(oldPwd).toLowerCase().equals(UserDataManager.getIns().getUser().getPassword())) {
			AbToastUtil.showToast(context, R.string.setting_pwd_old_not_valid,false);
		} else {
			HashMap<String, Object> param = new HashMap<String, Object>();

			// 密码采用MD5加密
			param.put("password", MD5.md5(newPwd).toLowerCase());

			HttpAO.getIns(context).post("changePassword", param, null,
					callback);
		}

	}

	
}
