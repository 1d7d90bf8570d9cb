/*
 * Models a user account in two shapes behind the IUser contract: NET with camelCase fields and DB
 * with snake_case fields. All fields use wrapper or String types, so any of them can be null.
 * toNet and toDB convert in either direction by copying every one of the fourteen properties
 * through the interface getters and setters, so a value set on one shape reaches the other
 * unchanged, nulls included. Because IUser extends Serializable, both shapes are serializable
 * types without declaring it themselves. Adding a property means extending IUser, both classes and
 * both converters.
 */
package cn.zenvovio.models;

import java.io.Serializable;

public class User {
	/**
	 * Ids, gender and points are Integer, so any of these getters may return null; unboxing one
	 * into an int, as in int id = user.getUserId(), then throws NullPointerException.
	 */
	public static interface IUser extends Serializable {
		Integer getUserId();

		void setUserId(Integer user_id);

		String getUserName();

		void setUserName(String user_name);

		String getMobilephone();

		void setMobilephone(String mobilephone);

		Integer getUserGender();

		void setUserGender(Integer user_gender);

		String getEmail();

		void setEmail(String email);

		String getPassword();

		void setPassword(String password);

		String getUserBirthday();

		void setUserBirthday(String user_birthday);

		String getUserAddressProvince();

		void setUserAddressProvince(String user_address_province);

		String getUserAddressCity();

		void setUserAddressCity(String user_address_city);

		String getUserAddressDistrict();

		void setUserAddressDistrict(String user_address_distrct);

		String getUserAddressDetail();

		void setUserAddressDetail(String user_address_datail);

		String getUserPortraitUrl();

		void setUserPortraitUrl(String user_portrait_url);

		String getUserCreateTime();

		void setUserCreateTime(String user_create_time);

		Integer getPoints();

		void setPoints(Integer points);
	}

	/**
	 * Each accessor reads or writes one public camelCase field directly, with no validation or
	 * conversion, so assigning the field and calling the setter have the same effect.
	 */
	public static class NET extends KeepBaseEntity implements IUser {
		public Integer userId = null;
		public String userName = null;
		public String mobilephone = null;
		/**
		 * A fresh NET starts with userGender at -1, while a fresh DB starts with user_gender null,
		 * so a check against -1 matches only NET objects that were never given a gender.
		 */
		public Integer userGender = -1;
		public String email = null;
		public String password = null;
		public String userBirthday = null;
		public String userAddressProvince = null;
		public String userAddressCity = null;
		public String userAddressDistrict = null;
		public String userAddressDetail = null;
		public String userPortraitUrl = null;
		public String userCreateTime = null;
		public Integer points = null;

		@Override
		public Integer getPoints() {
			return points;
		}

		@Override
		public void setPoints(Integer points) {
			this.points = points;
		}

		@Override
		public Integer getUserId() {
			return userId;
		}

		@Override
		public void setUserId(Integer userId) {
			this.userId = userId;
		}

		@Override
		public String getUserName() {
			return userName;
		}

		@Override
		public void setUserName(String userName) {
			this.userName = userName;
		}

		@Override
		public String getMobilephone() {
			return mobilephone;
		}

		@Override
		public void setMobilephone(String mobilephone) {
			this.mobilephone = mobilephone;
		}

		@Override
		public Integer getUserGender() {
			return userGender;
		}

		@Override
		public void setUserGender(Integer userGender) {
			this.userGender = userGender;
		}

		@Override
		public String getEmail() {
			return email;
		}

		@Override
		public void setEmail(String email) {
			this.email = email;
		}

		@Override
		public String getPassword() {
			return password;
		}

		@Override
		public void setPassword(String password) {
			this.password = password;
		}

		@Override
		public String getUserBirthday() {
			return userBirthday;
		}

		@Override
		public void setUserBirthday(String userBirthday) {
			this.userBirthday = userBirthday;
		}

		@Override
		public String getUserAddressProvince() {
			return userAddressProvince;
		}

		@Override
		public void setUserAddressProvince(String userAddressProvince) {
			this.userAddressProvince = userAddressProvince;
		}

		@Override
		public String getUserAddressCity() {
			return userAddressCity;
		}

		@Override
		public void setUserAddressCity(String userAddressCity) {
			this.userAddressCity = userAddressCity;
		}

		@Override
		public String getUserAddressDistrict() {
			return userAddressDistrict;
		}

		@Override
		public void setUserAddressDistrict(String userAddressDistrict) {
			this.userAddressDistrict = userAddressDistrict;
		}

		@Override
		public String getUserAddressDetail() {
			return userAddressDetail;
		}

		@Override
		public void setUserAddressDetail(String userAddressDetail) {
			this.userAddressDetail = userAddressDetail;
		}

		@Override
		public String getUserPortraitUrl() {
			return userPortraitUrl;
		}

		@Override
		public void setUserPortraitUrl(String userPortraitUrl) {
			this.userPortraitUrl = userPortraitUrl;
		}

		@Override
		public String getUserCreateTime() {
			return userCreateTime;
		}

		@Override
		public void setUserCreateTime(String userCreateTime) {
			this.userCreateTime = userCreateTime;
		}

		@Override
		public String toString() {
			// Labels the output UserNet rather than NET, so a search for these lines in logs must
			// use that label.
			return "UserNet [userId=" + userId + ", userName=" + userName
					+ ", mobilephone=" + mobilephone + ", userGender="
					+ userGender + ", email=" + email + ", password="
					+ password + ", userBirthday=" + userBirthday
					+ ", userAddressProvince=" + userAddressProvince
					+ ", userAddressCity=" + userAddressCity
					+ ", userAddressDistrict=" + userAddressDistrict
					+ ", userAddressDetail=" + userAddressDetail
					+ ", userPortraitUrl=" + userPortraitUrl
					+ ", userCreateTime=" + userCreateTime + "]";
		}
	}

	/**
	 * Mirrors NET property for property with snake_case public fields; the interface methods map
	 * camelCase names onto them, for example getUserAddressDistrict reads user_address_district.
	 */
	public static class DB extends KeepBaseEntity implements IUser {
		public Integer user_id = null;
		public String user_name = null;
		public String mobilephone = null;
		public Integer user_gender = null;
		public String email = null;
		public String password = null;
		public String user_birthday = null;
		public String user_address_province = null;
		public String user_address_city = null;
		public String user_address_district = null;
		public String user_address_detail = null;
		public String user_portrait_url = null;
		public String user_create_time = null;
		public Integer points = null;

		@Override
		public Integer getPoints() {
			return points;
		}

		@Override
		public void setPoints(Integer points) {
			this.points = points;
		}

		@Override
		public Integer getUserId() {
			return user_id;
		}

		@Override
		public void setUserId(Integer user_id) {
			this.user_id = user_id;
		}

		@Override
		public String getUserName() {
			return user_name;
		}

		@Override
		public void setUserName(String user_name) {
			this.user_name = user_name;
		}

		@Override
		public String getMobilephone() {
			return mobilephone;
		}

		@Override
		public void setMobilephone(String mobilephone) {
			this.mobilephone = mobilephone;
		}

		@Override
		public Integer getUserGender() {
			return user_gender;
		}

		@Override
		public void setUserGender(Integer user_gender) {
			this.user_gender = user_gender;
		}

		@Override
		public String getEmail() {
			return email;
		}

		@Override
		public void setEmail(String email) {
			this.email = email;
		}

		@Override
		public String getPassword() {
			return password;
		}

		@Override
		public void setPassword(String password) {
			this.password = password;
		}

		@Override
		public String getUserBirthday() {
			return user_birthday;
		}

		@Override
		public void setUserBirthday(String user_birthday) {
			this.user_birthday = user_birthday;
		}

		@Override
		public String getUserAddressProvince() {
			return user_address_province;
		}

		@Override
		public void setUserAddressProvince(String user_address_province) {
			this.user_address_province = user_address_province;
		}

		@Override
		public String getUserAddressCity() {
			return user_address_city;
		}

		@Override
		public void setUserAddressCity(String user_address_city) {
			this.user_address_city = user_address_city;
		}

		@Override
		public String getUserAddressDistrict() {
			return user_address_district;
		}

		@Override
		public void setUserAddressDistrict(String user_address_district) {
			this.user_address_district = user_address_district;
		}

		@Override
		public String getUserAddressDetail() {
			return user_address_detail;
		}

		@Override
		public void setUserAddressDetail(String user_address_detail) {
			this.user_address_detail = user_address_detail;
		}

		@Override
		public String getUserPortraitUrl() {
			return user_portrait_url;
		}

		@Override
		public void setUserPortraitUrl(String user_portrait_url) {
			this.user_portrait_url = user_portrait_url;
		}

		@Override
		public String getUserCreateTime() {
			return user_create_time;
		}

		@Override
		public void setUserCreateTime(String user_create_time) {
			this.user_create_time = user_create_time;
		}

		@Override
		public String toString() {
			// Labels the output UserDB and prints the snake_case names, so a log line shows which
			// shape produced it.
			return "UserDB [user_id=" + user_id + ", user_name=" + user_name
					+ ", mobilephone=" + mobilephone + ", user_gender="
					+ user_gender + ", email=" + email + ", password="
					+ password + ", user_birthday=" + user_birthday
					+ ", user_address_province=" + user_address_province
					+ ", user_address_city=" + user_address_city
					+ ", user_address_district=" + user_address_district
					+ ", user_address_detail=" + user_address_detail
					+ ", user_portrait_url=" + user_portrait_url
					+ ", user_create_time=" + user_create_time + "]";
		}

	}

	/**
	 * A NET is returned as is, so the caller and the argument share one object. Any other IUser,
	 * such as a DB, is copied into a new NET one property at a time. Every value overwrites the
	 * new object's default, nulls included, so a DB with user_gender null yields a NET whose
	 * userGender is null rather than -1. A null argument reaches the first getter and throws
	 * NullPointerException.
	 */
	public static NET toNet(IUser user) {
		NET userNet;
		if (user instanceof NET) {
			userNet = (NET) user;
		} else {
			userNet = new NET();
			// The copy order has no effect, because each setter touches only its own field.
			userNet.setUserId(user.getUserId());
			userNet.setPoints(user.getPoints());
			userNet.setEmail(user.getEmail());
			userNet.setMobilephone(user.getMobilephone());
			userNet.setPassword(user.getPassword());
			userNet.setUserAddressCity(user.getUserAddressCity());
			userNet.setUserAddressDetail(user.getUserAddressDetail());
			userNet.setUserAddressDistrict(user.getUserAddressDistrict());
			userNet.setUserAddressProvince(user.getUserAddressProvince());
			userNet.setUserBirthday(user.getUserBirthday());
			userNet.setUserCreateTime(user.getUserCreateTime());
			userNet.setUserName(user.getUserName());
			userNet.setUserPortraitUrl(user.getUserPortraitUrl());
			userNet.setUserGender(user.getUserGender());
		}
		return userNet;
	}

	/**
	 * The mirror of toNet: a DB passes through as the same object, and any other IUser is copied
	 * into a new DB, so a NET's userGender of -1 arrives as user_gender -1. With only these two
	 * implementations, toNet(toDB(x)) for a NET x gives a new NET with the same content but a
	 * different identity.
	 */
	public static DB toDB(IUser user) {
		DB userDB;
		if (user instanceof DB) {
			userDB = (DB) user;
		} else {
			userDB = new DB();
			userDB.setUserId(user.getUserId());
			userDB.setPoints(user.getPoints());
			userDB.setEmail(user.getEmail());
			userDB.setMobilephone(user.getMobilephone());
			userDB.setPassword(user.getPassword());
			userDB.setUserAddressCity(user.getUserAddressCity());
			userDB.setUserAddressDetail(user.getUserAddressDetail());
			userDB.setUserAddressDistrict(user.getUserAddressDistrict());
			userDB.setUserAddressProvince(user.getUserAddressProvince());
			userDB.setUserBirthday(user.getUserBirthday());
			userDB.setUserCreateTime(user.getUserCreateTime());
			userDB.setUserName(user.getUserName());
			userDB.setUserPortraitUrl(user.getUserPortraitUrl());
			userDB.setUserGender(user.getUserGender());
		}
		return userDB;
	}
}
