/*
 * Reads the province, city and area tables through the shared DBHelper and turns each row into a
 * model object. The methods follow the region levels: provinces first, then the cities of a
 * province code, then the areas of a city code. Each one builds a new list, closes its cursor in a
 * finally block and returns an empty list when nothing matches.
 */
package cn.zenvovio.db.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenvovio.db.DBHelper;
import cn.zenvovio.models.Area;
import cn.zenvovio.models.City;
import cn.zenvovio.models.Province;

import java.util.ArrayList;

/**
 * 省/市/区县查询 (本地数据库), 均按 GB 代码排序, 多次查询顺序一致
 */
public class GeoService {

	public static ArrayList<Province> getAllProvinces() {
		ArrayList<Province> res = new ArrayList<Province>();
		// getIns() is null until createDataBase() has run, so these queries need the database to
		// be set up first.
		SQLiteDatabase db = DBHelper.getIns().getReadableDatabase();
		// Codes are fixed-width six-digit strings, so sorting them as text gives the same order as
		// sorting them as numbers.
		Cursor c = db.rawQuery("SELECT provinceid, province FROM " + DBHelper.TABLE_PROVINCE
				+ " ORDER BY provinceid", null);
		try {
			while (c.moveToNext()) {
				Province p = new Province();
				p.provinceid = c.getString(0);
				p.province = c.getString(1);
				res.add(p);
			}
		} finally {
			c.close();
		}
		return res;
	}

	/**
	 * @param provinceId 省代码, 如 "330000"
	 */
	public static ArrayList<City> getAllCities(String provinceId) {
		ArrayList<City> res = new ArrayList<City>();
		SQLiteDatabase db = DBHelper.getIns().getReadableDatabase();
		Cursor c = db.rawQuery("SELECT cityid, city, provinceid FROM " + DBHelper.TABLE_CITY
				+ " WHERE provinceid = ? ORDER BY cityid", new String[]{provinceId});
		try {
			while (c.moveToNext()) {
				City city = new City();
				city.cityid = c.getString(0);
				city.city = c.getString(1);
				city.provinceid = c.getString(2);
				res.add(city);
			}
		} finally {
			c.close();
		}
		return res;
	}

	/**
	 * @param cityId 市代码, 如 "330100"
	 */
	public static ArrayList<Area> getAllAreas(String cityId) {
		ArrayList<Area> res = new ArrayList<Area>();
		SQLiteDatabase db = DBHelper.getIns().getReadableDatabase();
		// Area rows are filtered by the parent city code, which loadRegions built as the first
		// four digits plus "00".
		Cursor c = db.rawQuery("SELECT areaid, area, cityid FROM " + DBHelper.TABLE_AREA
				+ " WHERE cityid = ? ORDER BY areaid", new String[]{cityId});
		try {
			while (c.moveToNext()) {
				Area a = new Area();
				a.areaid = c.getString(0);
				a.area = c.getString(1);
				a.cityid = c.getString(2);
				res.add(a);
			}
		} finally {
			c.close();
		}
		return res;
	}
}
