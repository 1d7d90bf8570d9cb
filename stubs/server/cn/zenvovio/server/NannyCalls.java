// Stands in for the PetService server's geography and nanny calls.
package cn.zenvovio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cities, the nanny list and map, a nanny's profile, favourites, and the user's own nanny.
 */
class NannyCalls {

	/** rows per page of getNannyListInfos */
	static final int PAGE_SIZE = 10;

	/** at most this many pictures per nanny */
	static final int MAX_PICTURES = 9;

	static void register(Map<String, PetServer.Call> t) {
		t.put("getExistedCityList", NannyCalls::getExistedCityList);
		t.put("getNannyListInfos", NannyCalls::getNannyListInfos);
		t.put("getNannyPositionsInMap", NannyCalls::getNannyPositionsInMap);
		t.put("getNannyInfos", NannyCalls::getNannyInfos);
		t.put("favorite", NannyCalls::favorite);
		t.put("favoriteList", NannyCalls::favoriteList);
		t.put("nannyMode", NannyCalls::nannyMode);
		t.put("updateNannyInfos", NannyCalls::updateNannyInfos);
		t.put("nannyUploadByAndroid", NannyCalls::nannyUploadByAndroid);
		t.put("nannyCommentList", NannyCalls::nannyCommentList);
	}

	/** The seeded cities and every nanny's city, 杭州市 first */
	static JsonElement getExistedCityList(Req r) {
		Set<String> cities = new LinkedHashSet<>(r.st.cities);
		for (State.Nanny n : r.st.nannies) {
			if (n.nannyAddressCity != null && !n.nannyAddressCity.isEmpty()) {
				cities.add(n.nannyAddressCity);
			}
		}
		JsonArray a = new JsonArray();
		for (String c : cities) {
			a.add(c);
		}
		return a;
	}

	/** Price range and species filter shared by the list and the map */
	private static boolean matches(Req r, State.Nanny n) {
		double min = r.dbl("minPrice", 0);
		double max = r.dbl("maxPrice", Double.MAX_VALUE);
		double price = r.st.minPrice(n);
		if (n.services.isEmpty() || price < min || price > max) {
			return false;
		}
		String species = r.str("speciesChosen", "");
		if (!species.contains("1")) {
			return true;	// "00000": no species filter
		}
		for (int id : n.services.keySet()) {
			int cls = r.st.serve(id).petClassificationId;
			if (cls <= species.length() && species.charAt(cls - 1) == '1') {
				return true;
			}
		}
		return false;
	}

	static JsonElement getNannyListInfos(Req r) {
		String city = r.str("userAddressCity", "");
		int page = Math.max(1, r.integer("pageNum", 1));
		List<State.Nanny> found = new ArrayList<>();
		for (State.Nanny n : r.st.nannies) {
			if ((city.isEmpty() || city.equals(n.nannyAddressCity)) && matches(r, n)) {
				found.add(n);
			}
		}
		JsonArray a = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
			a.add(Out.nannyRow(r, found.get(i)));
		}
		return a;
	}

	/** Metres between two points on the earth */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** Nannies within `distance` metres of the point, nearest first */
	static JsonElement getNannyPositionsInMap(Req r) {
		double lat = r.dbl("latitude", 0);
		double lng = r.dbl("longitude", 0);
		double within = r.dbl("distance", 25000);
		List<State.Nanny> found = new ArrayList<>();
		for (State.Nanny n : r.st.nannies) {
			if ((n.latitude != 0 || n.longitude != 0) && matches(r, n)
					&& distance(lat, lng, n.latitude, n.longitude) <= within) {
				found.add(n);
			}
		}
		found.sort((x, y) -> Double.compare(distance(lat, lng, x.latitude, x.longitude),
				distance(lat, lng, y.latitude, y.longitude)));
		JsonArray a = new JsonArray();
		for (State.Nanny n : found) {
			JsonObject o = new JsonObject();
			o.addProperty("nannyId", n.nannyId);
			o.addProperty("latitude", n.latitude);
			o.addProperty("longitude", n.longitude);
			o.addProperty("distance", Math.round(distance(lat, lng, n.latitude, n.longitude)));
			o.addProperty("minPrice", r.st.minPrice(n));
			o.addProperty("nannyPictureUrl", n.pictures.isEmpty() ? "" : r.url(n.pictures.get(0)));
			o.addProperty("nannyName", n.nannyName);
			o.addProperty("commentAmount", r.st.commentsOf(n.nannyId).size());
			o.addProperty("nannyAddressCity", n.nannyAddressCity);
			o.addProperty("nannyAddressDistrict", n.nannyAddressDistrict);
			o.addProperty("nannyAddressDetail", n.nannyAddressDetail);
			a.add(o);
		}
		return a;
	}

	private static State.Nanny nanny(Req r) {
		State.Nanny n = r.st.nanny(r.integer("nannyId"));
		if (n == null) {
			throw new Req.Refusal(0, "寄养家庭不存在");
		}
		return n;
	}

	static JsonElement getNannyInfos(Req r) {
		return Out.nannyDetail(r, nanny(r));
	}

	/** isFavorite is the state before the tap: 0 adds, 1 removes; the result is the new state */
	static JsonElement favorite(Req r) {
		State.User u = r.user();
		State.Nanny n = nanny(r);
		State.Favorite f = r.st.favorite(u.userId, n.nannyId);
		int before = r.integer("isFavorite", f == null ? 0 : 1);
		if (before == 0 && f == null) {
			r.st.favorites.add(new State.Favorite(u.userId, n.nannyId));
		} else if (before != 0 && f != null) {
			r.st.favorites.remove(f);
		}
		JsonObject o = new JsonObject();
		o.addProperty("isFavorite", before == 0 ? 1 : 0);
		return o;
	}

	static JsonElement favoriteList(Req r) {
		State.User u = r.user();
		JsonArray a = new JsonArray();
		for (State.Favorite f : r.st.favorites) {
			State.Nanny n = f.userId == u.userId ? r.st.nanny(f.nannyId) : null;
			if (n != null) {
				a.add(Out.nannyRow(r, n));
			}
		}
		return a;
	}

	/** {"nannyId":N} for the user's own nanny, {} without one */
	static JsonElement nannyMode(Req r) {
		State.Nanny n = r.st.nannyOf(r.user().userId);
		JsonObject o = new JsonObject();
		if (n != null) {
			o.addProperty("nannyId", n.nannyId);
		}
		return o;
	}

	/** Creates or edits the user's nanny; resultCode 2 when another nanny has the name */
	static JsonElement updateNannyInfos(Req r) {
		State.User u = r.user();
		State.Nanny n = r.has("nannyId") ? nanny(r) : r.st.nannyOf(u.userId);
		if (n != null && n.userId != u.userId) {
			throw new Req.Refusal(0, "这不是您的寄养家庭");
		}
		String name = r.str("nannyName");
		for (State.Nanny o : r.st.nannies) {
			if (o != n && o.nannyName.equals(name)) {
				throw new Req.Refusal(2, "家庭名已经存在");
			}
		}
		LinkedHashMap<Integer, Double> services = new LinkedHashMap<>();
		for (String pair : r.str("services", "").split(";")) {
			String[] f = pair.split(",");
			if (!pair.trim().isEmpty()) {
				int id = f.length == 2 && f[0].trim().matches("\\d+") ? Integer.parseInt(f[0].trim()) : 0;
				double price = f.length == 2 && f[1].trim().matches("\\d+(\\.\\d+)?") ? Double.parseDouble(f[1].trim()) : 0;
				if (id < 1 || r.st.serve(id) == null || price <= 0) {
					throw new Req.Refusal(0, "服务或价格不正确: " + pair);
				}
				services.put(id, price);
			}
		}
		if (services.isEmpty()) {
			throw new Req.Refusal(0, "服务不能为空");
		}
		String province = r.str("nannyAddressProvince");
		String city = r.str("nannyAddressCity");
		String district = r.str("nannyAddressDistrict");
		if (n == null) {
			n = new State.Nanny();
			for (State.Nanny o : r.st.nannies) {
				n.nannyId = Math.max(n.nannyId, o.nannyId);
			}
			n.nannyId++;
			n.userId = u.userId;
			r.st.nannies.add(n);
		}
		if (!city.equals(n.nannyAddressCity) || (n.latitude == 0 && n.longitude == 0)) {
			double[] c = r.st.cityCenters.get(city);
			n.latitude = c == null ? 0 : c[0];
			n.longitude = c == null ? 0 : c[1];
		}
		n.nannyName = name;
		n.nannyAddressProvince = province;
		n.nannyAddressCity = city;
		n.nannyAddressDistrict = district;
		n.nannyAddressDetail = r.str("nannyAddressDetail", "");
		n.houseStyle = r.integer("houseStyle", n.houseStyle);
		n.houseArea = r.integer("houseArea", n.houseArea);
		n.experience = r.integer("experience", n.experience);
		n.workState = r.integer("workState", n.workState);
		n.nannyShuttle = r.integer("nannyShuttle", n.nannyShuttle);
		n.nannyDescription = r.str("nannyDescription", "");
		n.nannyPayAccount = r.str("nannyPayAccount", "");
		n.nannyPayName = r.str("nannyPayName", "");
		n.attention = r.str("attention", "");
		n.services = services;
		JsonObject o = new JsonObject();
		o.addProperty("nannyId", n.nannyId);
		return o;
	}

	/** Replaces the pictures in order: {k} keeps old picture k, new content becomes a new picture */
	static JsonElement nannyUploadByAndroid(Req r) {
		State.User u = r.user();
		State.Nanny n = nanny(r);
		if (n.userId != u.userId) {
			throw new Req.Refusal(0, "这不是您的寄养家庭");
		}
		List<Object> items = r.images("nannyPictureUrls");
		if (items == null || items.isEmpty()) {
			throw new Req.Refusal(0, "没有照片");
		}
		if (items.size() > MAX_PICTURES) {
			throw new Req.Refusal(0, "照片最多" + MAX_PICTURES + "张");
		}
		List<String> pictures = new ArrayList<>();
		for (Object item : items) {
			if (item instanceof Integer) {
				int k = (Integer) item;
				if (k >= 1 && k <= n.pictures.size()) {
					pictures.add(n.pictures.get(k - 1));
				}
			} else {
				pictures.add(r.storeImage((byte[]) item));
			}
		}
		n.pictures = pictures;
		JsonObject o = new JsonObject();
		o.addProperty("nannyId", n.nannyId);
		o.addProperty("pictureAmount", pictures.size());
		return o;
	}

	/** The nanny's comments, newest first */
	static JsonElement nannyCommentList(Req r) {
		r.user();
		List<State.Comment> list = r.st.commentsOf(nanny(r).nannyId);
		list.sort((x, y) -> Long.compare(y.orderEndTime, x.orderEndTime));
		JsonArray a = new JsonArray();
		for (State.Comment c : list) {
			a.add(Out.comment(r, c));
		}
		return a;
	}
}
