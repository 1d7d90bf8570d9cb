/*
 * Creates and opens the app's local SQLite database: the province, city and area tables, filled
 * once from a region asset, plus a user_info table. createDataBase() makes an instance the shared
 * one returned by getIns() and opens it, which on a fresh file runs onCreate and then loadRegions.
 * Each region row's level and parent are worked out from its six-digit code. The db services reach
 * the database only through getIns(), so createDataBase() has to run before any of them.
 */
package cn.zenvovio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import cn.zenvovio.app.App;
import cn.zenvovio.utils.IOUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 本地 sqlite 数据库: 行政区划 (province/city/area, 首次创建时从 assets/region.csv 载入) 及当前登录用户 (user_info).
 * 文件位于 App.getDatabaseDirPath() 下.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * The name is joined to App.getDatabaseDirPath() in the constructor, so that path must end
	 * with a separator.
	 */
	public static final String DB_NAME = "zenvovio.db";
	/**
	 * The framework calls onCreate only for a new file; raising this number makes it call
	 * onUpgrade on an existing one instead.
	 */
	public static final int DB_VERSION = 1;

	/** 行政区划数据文件 (assets) */
	public static final String REGION_ASSET = "region.csv";

	public static final String TABLE_PROVINCE = "province";
	public static final String TABLE_CITY = "city";
	public static final String TABLE_AREA = "area";
	public static final String TABLE_USER = "user_info";

	/**
	 * Shared instance, replaced on each createDataBase() call; null until the first one.
	 */
	private static DBHelper mIns = null;

	private Context mCtx;

	public DBHelper(Context ctx) {
		// An absolute name makes the framework open the file under that directory.
		super(ctx, App.getDatabaseDirPath() + DB_NAME, null, DB_VERSION);
		mCtx = ctx;
	}

	/**
	 * Shared helper used by the db services; App.onCreate sets it through createDataBase().
	 */
	public static DBHelper getIns() {
		return mIns;
	}

	/**
	 * 检测数据库和表: 打开 (不存在则创建并载入行政区划), 并作为共享实例
	 */
	public void createDataBase() {
		// Closes the earlier shared helper before replacing it, so two helpers never keep the same
		// file open.
		if (mIns != null) {
			mIns.close();
		}
		mIns = this;
		// Opening here, not on the first query, makes a new file's tables and region data exist
		// before any service reads them.
		getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_PROVINCE
				+ " (provinceid TEXT PRIMARY KEY, province TEXT NOT NULL)");
		db.execSQL("CREATE TABLE " + TABLE_CITY
				+ " (cityid TEXT PRIMARY KEY, city TEXT NOT NULL, provinceid TEXT NOT NULL)");
		db.execSQL("CREATE TABLE " + TABLE_AREA
				+ " (areaid TEXT PRIMARY KEY, area TEXT NOT NULL, cityid TEXT NOT NULL)");
		db.execSQL("CREATE TABLE " + TABLE_USER + " (user_id INTEGER PRIMARY KEY, user_name TEXT,"
				+ " mobilephone TEXT, user_gender INTEGER, email TEXT, password TEXT, user_birthday TEXT,"
				+ " user_address_province TEXT, user_address_city TEXT, user_address_district TEXT,"
				+ " user_address_detail TEXT, user_portrait_url TEXT, user_create_time TEXT, points INTEGER)");
		// Region rows are loaded in the same onCreate call, so a new database never has empty
		// region tables.
		loadRegions(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 载入行政区划: 每行 "代码,名称", 层级和上级由 GB 代码得出
	 */
	private void loadRegions(SQLiteDatabase db) {
		SQLiteStatement insProvince = db.compileStatement("INSERT INTO " + TABLE_PROVINCE
				+ " (provinceid, province) VALUES (?, ?)");
		SQLiteStatement insCity = db.compileStatement("INSERT INTO " + TABLE_CITY
				+ " (cityid, city, provinceid) VALUES (?, ?, ?)");
		SQLiteStatement insArea = db.compileStatement("INSERT INTO " + TABLE_AREA
				+ " (areaid, area, cityid) VALUES (?, ?, ?)");
		// onCreate already runs inside the helper's transaction, so a failure leaves no half-made
		// database behind.
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(mCtx.getAssets().open(REGION_ASSET), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				// Lines starting with '#' are skipped as comments.
				if (line.startsWith("#")) {
					continue;
				}
				// Column 0 is the code and column 1 the name; any further columns are ignored.
				String[] cols = line.split(",");
				String code = cols[0];
				SQLiteStatement st;
				// The "0000" test must come first, because a province code such as "330000" also
				// ends in "00".
				if (code.endsWith("0000")) {
					st = insProvince;
				} else if (code.endsWith("00")) {
					st = insCity;
					// A city's parent is its first two digits plus "0000", e.g. "330100" gives
					// province "330000".
					st.bindString(3, code.substring(0, 2) + "0000");
				} else {
					st = insArea;
					// An area's parent is its first four digits plus "00", e.g. "330106" gives
					// city "330100".
					st.bindString(3, code.substring(0, 4) + "00");
				}
				// The three compiled statements are reused for every line; each line binds all of
				// its parameters again before executing.
				st.bindString(1, code);
				st.bindString(2, cols[1]);
				st.executeInsert();
			}
		} catch (IOException e) {
			// onCreate cannot throw checked exceptions, so the read error is rethrown unchecked
			// and ends the database open.
			throw new IllegalStateException("行政区划数据读取失败: " + REGION_ASSET, e);
		} finally {
			// Closes the reader and all three statements on both success and failure.
			IOUtils.close(br);
			IOUtils.close(insProvince);
			IOUtils.close(insCity);
			IOUtils.close(insArea);
		}
	}
}
