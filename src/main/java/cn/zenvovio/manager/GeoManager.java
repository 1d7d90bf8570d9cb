/*
 * Holds the app-wide location state in one lazily created instance. That state is the current
 * coordinates and city, with Hangzhou defaults used until real values are set, plus a locate flag
 * and a scan radius. init fetches, asynchronously, the list of cities the service covers and keeps
 * it with Hangzhou moved first. Static helpers read provinces, cities and areas from GeoService
 * and cache only the two province lists.
 */
package cn.zenvovio.manager;

import android.location.Location;

import cn.zenvovio.action.NannyAction;
import cn.zenvovio.app.App;
import cn.zenvovio.db.service.GeoService;
import cn.zenvovio.models.Area;
import cn.zenvovio.models.City;
import cn.zenvovio.models.Province;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.utils.StringUtils;

import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;

/**
 * 位置
 * 
 */
public class GeoManager {
	public static final LatLng CITY_HANG_ZHOU = new LatLng(30.277179, 120.125538);
    public static final int COMMON_ZOOM_LEVEL = 16;
    
	private static GeoManager mIns = null;

	private double dDefaultLat = 30.277179;
	private double dDefaultLon = 120.125538;
	private String strDefaultCity = "杭州市";
	/**
	 * Zero means no fix yet: getLat and getLon return the defaults while the current value is
	 * exactly 0.
	 */
	private double dCurLat = 0;
	private double dCurLon = 0;
	private String strCurCity = "";
	private int iScanRedius = 25000;

	private boolean isLocateEnable = true;

	/**
	 * Empty until init's request succeeds, then replaced by the received list; a failure leaves it
	 * unchanged.
	 */
	private ArrayList<String> listExistCities = new ArrayList<String>();

	/**
	 * Filled on the first call of the matching getter and never refreshed afterwards.
	 */
	private static ArrayList<Province> listAllProvences = null;
	private static ArrayList<String> listAllProvenceStrings = null;

	private GeoManager() {

	}

	public static GeoManager getIns() {
		if (mIns == null) {
			mIns = new GeoManager();
		}
		return mIns;
	}

	public void init() {
		NannyAction.getExistedCityList(App.getIns(), new HttpCallback() {

			@Override
			public boolean onSuccessGetStringList(int resultCode,
					ArrayList<String> stringList) {

				listExistCities = stringList;
				// move Hangzhou to the front of the list
				for (int i = 0; i < listExistCities.size(); ++i) {
					if (listExistCities.get(i).contains("杭州")) {
						String hangzhou = listExistCities.remove(i);
						listExistCities.add(0, hangzhou);
					}
				}

				return true;
			}

			@Override
			public boolean onFailure(int resultCode, String content,
					Throwable error) {

				return true;
			}
		});
	}

	public double getLon() {
		return dCurLon == 0 ? dDefaultLon : dCurLon;
	}

	public double getLat() {
		return dCurLat == 0 ? dDefaultLat : dCurLat;
	}

	public Location getCurrentLocation() {
		// Built with an empty provider name and only the coordinates from getLat and getLon, so it
		// carries the defaults when no fix exists.
		Location currentLocation = new Location("");
		currentLocation.setLatitude(getLat());
		currentLocation.setLongitude(getLon());
		return currentLocation;
	}

	public LatLng getCurrentLatLon() {
		LatLng currentLatLng = new LatLng(getLat(), getLon());
		return currentLatLng;
	}

	public String getCity() {
		// Falls back to the default city whenever StringUtils treats the current city as empty.
		return StringUtils.isEmpty(strCurCity) ? strDefaultCity : strCurCity;
	}

	public ArrayList<String> getExistCities() {
		// Returns the field itself, so callers share this list object; after init succeeds, they
		// must call again to see the new one.
		return listExistCities;
	}

	public double getDefaultLat() {
		return dDefaultLat;
	}

	public void setDefaultLat(double defaultLat) {
		this.dDefaultLat = defaultLat;
	}

	public double getDefaultLon() {
		return dDefaultLon;
	}

	public void setDefaultLon(double defaultLon) {
		this.dDefaultLon = defaultLon;
	}

	public String getDefaultCity() {
		return strDefaultCity;
	}

	public void setDefaultCity(String defaultCity) {
		this.strDefaultCity = defaultCity;
	}

	public double getCurLat() {
		return dCurLat;
	}

	public void setCurLat(double curLat) {
		this.dCurLat = curLat;
	}

	public double getCurLon() {
		return dCurLon;
	}

	public void setCurLon(double curLon) {
		this.dCurLon = curLon;
	}

	public String getCurCity() {
		return strCurCity;
	}

	public void setCurCity(String curCity) {
		this.strCurCity = curCity;
	}

	public boolean isLocateEnable() {
		return isLocateEnable;
	}

	public void setLocateEnable(boolean isLocateEnable) {
		this.isLocateEnable = isLocateEnable;
	}

	public int getScanRedius() {
		return iScanRedius;
	}

	public void setiScanRedius(int iScanRedius) {
		this.iScanRedius = iScanRedius;
	}

	public static ArrayList<Province> getAllProvinces() {
		// GeoService is queried once, and later calls return the same list object.
		if (listAllProvences == null) {
			listAllProvences = GeoService.getAllProvinces();
		}
		return listAllProvences;
	}

	public static ArrayList<City> getAllCities(String provinceId) {
		// Not cached: each call queries GeoService again.
		return GeoService.getAllCities(provinceId);
	}

	public static ArrayList<Area> getAllAreas(String cityId) {
		return GeoService.getAllAreas(cityId);
	}

	public static ArrayList<String> getAllProvinceStrings() {
		if (listAllProvenceStrings == null) {
			// Queries GeoService separately instead of reusing listAllProvences, and keeps
			// GeoService's order.
			ArrayList<Province> objs = GeoService.getAllProvinces();
			listAllProvenceStrings = new ArrayList<String>();

			for (Province p : objs) {
				listAllProvenceStrings.add(p.province);
			}
		}
		return listAllProvenceStrings;
	}

	public static ArrayList<String> getAllCityStrings(String provinceId) {
		ArrayList<String> res = new ArrayList<String>();
		ArrayList<City> objs = GeoService.getAllCities(provinceId);
		for (City c : objs) {
			res.add(c.city);
		}
		return res;
	}

	public static ArrayList<String> getAllAreaStrings(String cityId) {
		ArrayList<String> res = new ArrayList<String>();

		ArrayList<Area> objs = GeoService.getAllAreas(cityId);
		for (Area c : objs) {
			res.add(c.area);
		}
		return res;
	}

}
