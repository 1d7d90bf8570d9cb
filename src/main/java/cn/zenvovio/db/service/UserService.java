/*
 * Saves and reads the logged-in user in the user_info table. saveCurrentUser empties the table and
 * inserts one row in a single transaction, so at most one user is stored. At startup
 * retriveCurrentUserId finds that row's id and getCurrentUserInfo loads the full row;
 * deleteCurrentUser empties the table.
 */
package cn.zenvovio.db.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenvovio.db.DBHelper;
import cn.zenvovio.models.User;

/**
 * 当前登录用户的本地存储 (user_info 表只存一行), 用于启动时自动登录; password 为 md5 值
 */
public class UserService {

	/**
	 * The column order here must match both the INSERT's argument array and the cursor indexes 0
	 * to 13 in getCurrentUserInfo.
	 */
	private static final String COLUMNS = "user_id, user_name, mobilephone, user_gender, email, password,"
			+ " user_birthday, user_address_province, user_address_city, user_address_district,"
			+ " user_address_detail, user_portrait_url, user_create_time, points";

	public static void deleteCurrentUser() {
		SQLiteDatabase db = DBHelper.getIns().getWritableDatabase();
		// Deletes every row, which also makes retriveCurrentUserId return -1 afterwards.
		db.execSQL("DELETE FROM " + DBHelper.TABLE_USER);
	}

	/**
	 * 替换已存的当前用户
	 */
	public static void saveCurrentUser(User.IUser user) {
		User.DB u = User.toDB(user);
		SQLiteDatabase db = DBHelper.getIns().getWritableDatabase();
		// The delete and the insert are committed together; if the insert throws, endTransaction
		// rolls back and the earlier user stays.
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM " + DBHelper.TABLE_USER);
			db.execSQL("INSERT INTO " + DBHelper.TABLE_USER + " (" + COLUMNS
					+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{
					u.user_id, u.user_name, u.mobilephone, u.user_gender, u.email, u.password,
					u.user_birthday, u.user_address_province, u.user_address_city,
					u.user_address_district, u.user_address_detail, u.user_portrait_url,
					u.user_create_time, u.points});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * @return 当前用户id, 没有则 -1
	 */
	public static int retriveCurrentUserId() {
		// -1 is returned when the table is empty.
		int userId = -1;
		SQLiteDatabase db = DBHelper.getIns().getReadableDatabase();
		// LIMIT 1 reads only the first row; saveCurrentUser keeps the table at one row.
		Cursor c = db.rawQuery("SELECT user_id FROM " + DBHelper.TABLE_USER + " LIMIT 1", null);
		try {
			if (c.moveToFirst()) {
				userId = c.getInt(0);
			}
		} finally {
			c.close();
		}
		return userId;
	}

	/**
	 * @return 已存的用户, 没有则 null
	 */
	public static User.IUser getCurrentUserInfo(int userId) {
		User.DB u = null;
		SQLiteDatabase db = DBHelper.getIns().getReadableDatabase();
		Cursor c = db.rawQuery("SELECT " + COLUMNS + " FROM " + DBHelper.TABLE_USER + " WHERE user_id = ?",
				new String[]{String.valueOf(userId)});
		try {
			if (c.moveToFirst()) {
				u = new User.DB();
				u.user_id = c.getInt(0);
				u.user_name = c.getString(1);
				u.mobilephone = c.getString(2);
				// A NULL gender or points value stays null rather than becoming the 0 that getInt
				// gives for NULL.
				u.user_gender = c.isNull(3) ? null : c.getInt(3);
				u.email = c.getString(4);
				u.password = c.getString(5);
				u.user_birthday = c.getString(6);
				u.user_address_province = c.getString(7);
				u.user_address_city = c.getString(8);
				u.user_address_district = c.getString(9);
				u.user_address_detail = c.getString(10);
				u.user_portrait_url = c.getString(11);
				u.user_create_time = c.getString(12);
				u.points = c.isNull(13) ? null : c.getInt(13);
			}
		} finally {
			c.close();
		}
		return u;
	}
}
