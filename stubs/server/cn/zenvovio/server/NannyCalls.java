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

	static void register(Map<String, PetServer.Call> t) {
		t.put("getExistedCityList", NannyCalls::getExistedCityList);
		t.put("getNannyListInfos", NannyCalls::getNannyListInfos);
		t.put("getNannyPositionsInMap", NannyCalls::getNannyPositionsInMap);
		t.put("getNannyInfos", r -> Out.nannyDetail(r, r.st.nanny(r.integer("nannyId"))));
		t.put("favorite", NannyCalls::favorite);
		t.put("favoriteList", NannyCalls::favoriteList);
		t.put("nannyMode", NannyCalls::nannyMode);
		t.put("updateNannyInfos", NannyCalls::updateNannyInfos);
		t.put("nannyUploadByAndroid", NannyCalls::nannyUploadByAndroid);
		t.put("nannyCommentList", NannyCalls::nannyCommentList);
	}

	/** Every nanny's city, in the order of the nannies */
	static JsonElement getExistedCityList(Req r) {
		Set<String> cities = new LinkedHashSet<>();
		for (State.Nanny n : r.st.nannies) {
			cities.add(n.nannyAddressCity);
		}
		JsonArray a = new JsonArray();
		for (String c : cities) {
			a.add(c);
		}
		return a;
	}

	/** Price range and species filter shared by the list and the map */
	private static boolean matches(Req r, State.Nanny n) {
		double price = r.st.minPrice(n);
		if (price < r.dbl("minPrice") || price > r.dbl("maxPrice")) {
			return false;
		}
		String species = r.str("speciesChosen");
		if (!species.contains("1")) {
			return true;	// "00000": no species filter
		}
		for (int id : n.services.keySet()) {
			if (species.charAt(r.st.serve(id).petClassificationId - 1) == '1') {
				return true;
			}
		}
		return false;
	}

	static JsonElement getNannyListInfos(Req r) {
		String city = r.str("userAddressCity");
		int page = r.integer("pageNum");
		List<State.Nanny> found = new ArrayList<>();
		for (State.Nanny n : r.st.nannies) {
			if (city.equals(n.nannyAddressCity) && matches(r, n)) {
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
		double lat = r.dbl("latitude");
		double lng = r.dbl("longitude");
		double within = r.dbl("distance");
		List<State.Nanny> found = new ArrayList<>();
		for (State.Nanny n : r.st.nannies) {
			if (matches(r, n) && distance(lat, lng, n.latitude, n.longitude) <= within) {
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
			o.addProperty("minPrice", r.st.minPrice(n));
			o.addProperty("nannyPictureUrl", Out.picture(r, n));
			o.addProperty("nannyName", n.nannyName);
			o.addProperty("commentAmount", r.st.commentsOf(n.nannyId).size());
			o.addProperty("nannyAddressCity", n.nannyAddressCity);
			o.addProperty("nannyAddressDistrict", n.nannyAddressDistrict);
			o.addProperty("nannyAddressDetail", n.nannyAddressDetail);
			a.add(o);
		}
		return a;
	}

	/** isFavorite is the state before the tap: 0 adds, 1 removes; the result is the new state */
	static JsonElement favorite(Req r) {
		State.User u = r.user();
		int nannyId = r.integer("nannyId");
		int before = r.integer("isFavorite");
		r.st.favorites.remove(r.st.favorite(u.userId, nannyId));
		if (before == 0) {
			r.st.favorites.add(new State.Favorite(u.userId, nannyId));
		}
		JsonObject o = new JsonObject();
		o.addProperty("isFavorite", before == 0 ? 1 : 0);
		return o;
	}

	static JsonElement favoriteList(Req r) {
		State.User u = r.user();
		JsonArray a = new JsonArray();
		for (State.Favorite f : r.st.favorites) {
			if (f.userId == u.userId) {
				a.add(Out.nannyRow(r, r.st.nanny(f.nannyId)));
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

	/** Creates (no nannyId) or edits the user's nanny; resultCode 2 when another nanny has the name */
	static JsonElement updateNannyInfos(Req r) {
		State.Nanny n = r.has("nannyId") ? r.st.nanny(r.integer("nannyId")) : null;
		String name = r.str("nannyName");
		for (State.Nanny o : r.st.nannies) {
			if (o != n && o.nannyName.equals(name)) {
				throw new Req.Refusal(2, "家庭名已经存在");
			}
		}
		LinkedHashMap<Integer, Double> services = new LinkedHashMap<>();
		for (String pair : r.str("services").split(";")) {
			String[] f = pair.split(",");
			services.put(Integer.valueOf(f[0]), Double.valueOf(f[1]));
		}
		String city = r.str("nannyAddressCity");
		if (n == null) {
			n = new State.Nanny();
			for (State.Nanny o : r.st.nannies) {
				n.nannyId = Math.max(n.nannyId, o.nannyId);
			}
			n.nannyId++;
			n.userId = r.user().userId;
			r.st.nannies.add(n);
		}
		if (!city.equals(n.nannyAddressCity)) {
			double[] c = r.st.cityCenters.get(city);
			n.latitude = c == null ? 0 : c[0];
			n.longitude = c == null ? 0 : c[1];
		}
		n.nannyName = name;
		n.nannyAddressProvince = r.str("nannyAddressProvince");
		n.nannyAddressCity = city;
		n.nannyAddressDistrict = r.str("nannyAddressDistrict");
		n.nannyAddressDetail = r.str("nannyAddressDetail");
		n.houseStyle = r.integer("houseStyle");
		n.houseArea = r.integer("houseArea");
		n.experience = r.integer("experience");
		n.workState = r.integer("workState");
		n.nannyShuttle = r.integer("nannyShuttle");
		n.nannyDescription = r.str("nannyDescription");
		n.nannyPayAccount = r.str("nannyPayAccount");
		n.nannyPayName = r.str("nannyPayName");
		n.attention = r.str("attention", "");
		n.services = services;
		JsonObject o = new JsonObject();
		o.addProperty("nannyId", n.nannyId);
		return o;
	}

	/** Replaces the pictures in order: {k} keeps old picture k, new content becomes a new picture */
	static JsonElement nannyUploadByAndroid(Req r) {
		State.Nanny n = r.st.nanny(r.integer("nannyId"));
		List<String> pictures = new ArrayList<>();
		for (Object item : r.images("nannyPictureUrls")) {
			pictures.add(item instanceof Integer ? n.pictures.get((Integer) item - 1) : r.storeImage((byte[]) item));
		}
		n.pictures = pictures;
		return new JsonObject();
	}

	/** The nanny's comments, newest first */
	static JsonElement nannyCommentList(Req r) {
		List<State.Comment> list = r.st.commentsOf(r.integer("nannyId"));
		list.sort((x, y) -> Long.compare(y.orderEndTime, x.orderEndTime));
		JsonArray a = new JsonArray();
		for (State.Comment c : list) {
			a.add(Out.comment(r, c));
		}
		return a;
	}
}
