// Stands in for the PetService server's answer shapes: the JSON views of the state's records.
package cn.zenvovio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The JSON the client reads for each record (field names of the client's models), computed from
 * the state at the time of the call.
 */
class Out {

	/** User.NET, with the md5 password the client keeps for its next start */
	static JsonObject user(Req r, State.User u) {
		JsonObject o = new JsonObject();
		o.addProperty("userId", u.userId);
		o.addProperty("mobilephone", u.mobilephone);
		o.addProperty("password", u.password);
		o.addProperty("userName", u.userName == null ? "" : u.userName);
		o.addProperty("userGender", u.userGender);
		if (u.userBirthday != null) {
			o.addProperty("userBirthday", String.valueOf(u.userBirthday));
		}
		o.addProperty("email", u.email == null ? "" : u.email);
		o.addProperty("userAddressProvince", u.userAddressProvince);
		o.addProperty("userAddressCity", u.userAddressCity);
		o.addProperty("userAddressDistrict", u.userAddressDistrict);
		o.addProperty("userAddressDetail", u.userAddressDetail);
		o.addProperty("userPortraitUrl", r.url(u.userPortrait));
		o.addProperty("points", u.points);
		o.addProperty("userCreateTime", String.valueOf(u.userCreateTime));
		return o;
	}

	/** Nanny.NET as a list row (list, favourites) */
	static JsonObject nannyRow(Req r, State.Nanny n) {
		State.User owner = r.st.user(n.userId);
		JsonObject o = new JsonObject();
		o.addProperty("nannyId", n.nannyId);
		o.addProperty("nannyName", n.nannyName);
		o.addProperty("nannyPictureUrl", n.pictures.isEmpty() ? "" : r.url(n.pictures.get(0)));
		o.addProperty("userPortraitUrl", owner == null ? "" : r.url(owner.userPortrait));
		o.addProperty("minPrice", r.st.minPrice(n));
		o.addProperty("commentAmount", r.st.commentsOf(n.nannyId).size());
		o.addProperty("nannyAddressProvince", n.nannyAddressProvince);
		o.addProperty("nannyAddressCity", n.nannyAddressCity);
		o.addProperty("nannyAddressDistrict", n.nannyAddressDistrict);
		o.addProperty("nannyAddressDetail", n.nannyAddressDetail);
		o.addProperty("isFavorite", r.st.isFavorite(r.viewerId(), n.nannyId) ? 1 : 0);
		return o;
	}

	/** Nanny.NET in full (getNannyInfos); the pay account only for its owner */
	static JsonObject nannyDetail(Req r, State.Nanny n) {
		JsonObject o = nannyRow(r, n);
		JsonArray pics = new JsonArray();
		for (String p : n.pictures) {
			pics.add(r.url(p));
		}
		o.add("nannyPictureUrls", pics);
		JsonArray pets = new JsonArray();
		for (State.Pet p : r.st.petsOf(n.userId)) {
			pets.add(pet(r, p));
		}
		o.add("pets", pets);
		o.add("services", services(r, n));
		o.addProperty("houseStyle", n.houseStyle);
		o.addProperty("houseArea", n.houseArea);
		o.addProperty("experience", n.experience);
		o.addProperty("workState", n.workState);
		o.addProperty("nannyDescription", n.nannyDescription);
		o.addProperty("attention", n.attention == null ? "" : n.attention);
		o.addProperty("nannyShuttle", n.nannyShuttle);
		if (r.viewerId() == n.userId) {
			o.addProperty("nannyPayAccount", n.nannyPayAccount);
			o.addProperty("nannyPayName", n.nannyPayName);
		}
		return o;
	}

	/** Serve.NET of the nanny's priced services, by serviceId */
	static JsonArray services(Req r, State.Nanny n) {
		JsonArray a = new JsonArray();
		for (State.ServeCfg s : r.st.serves) {
			Double price = n.services.get(s.serviceId);
			if (price != null && price > 0) {
				a.add(serve(r, s, price));
			}
		}
		return a;
	}

	static JsonObject serve(Req r, State.ServeCfg s, double price) {
		JsonObject o = new JsonObject();
		o.addProperty("serviceId", s.serviceId);
		o.addProperty("serviceContent", s.serviceContent);
		o.addProperty("serviceType", s.serviceType);
		o.addProperty("price", price);
		o.addProperty("petClassificationId", s.petClassificationId);
		o.addProperty("petClassificationName", r.st.classNames.get(s.petClassificationId));
		return o;
	}

	/** Pet.NET */
	static JsonObject pet(Req r, State.Pet p) {
		JsonObject o = new JsonObject();
		o.addProperty("petId", p.petId);
		o.addProperty("petNickname", p.petNickname);
		o.addProperty("species", p.species);
		o.addProperty("varieties", p.varieties);
		o.addProperty("petGender", p.petGender);
		o.addProperty("petWeight", p.petWeight);
		if (p.petBirthday != null) {
			o.addProperty("petBirthday", String.valueOf(p.petBirthday));
		}
		o.addProperty("petPortraitUrl", r.url(p.petPortrait));
		o.addProperty("petDescription", p.petDescription == null ? "" : p.petDescription);
		o.addProperty("sterilization", p.sterilization);
		o.addProperty("immunity", p.immunity);
		o.addProperty("anthelmintic", p.anthelmintic);
		o.addProperty("certificate", p.certificate);
		o.addProperty("petCreateTime", String.valueOf(p.petCreateTime));
		return o;
	}

	/** NannyComment */
	static JsonObject comment(Req r, State.Comment c) {
		State.User u = r.st.user(c.userId);
		State.Pet p = r.st.pet(c.petId);
		JsonObject o = new JsonObject();
		o.addProperty("userName", u == null ? "" : u.userName);
		o.addProperty("userPortraitUrl", u == null ? "" : r.url(u.userPortrait));
		o.addProperty("petPortraitUrl", p == null ? "" : r.url(p.petPortrait));
		o.addProperty("orderCommentStar", c.orderCommentStar);
		o.addProperty("orderComment", c.orderComment);
		o.addProperty("orderEndTime", String.valueOf(c.orderEndTime));
		return o;
	}

	/** An appointment with its order (NannyOrder.NET and Order.NET fields) */
	static JsonObject deal(Req r, State.Appointment a) {
		State.Order ord = r.st.orderOf(a.appointmentId);
		State.User u = r.st.user(a.userId);
		State.Pet p = r.st.pet(a.petId);
		State.Nanny n = r.st.nanny(a.nannyId);
		JsonObject o = new JsonObject();
		o.addProperty("appointmentId", a.appointmentId);
		o.addProperty("serialNumber", a.serialNumber);
		o.addProperty("userId", a.userId);
		o.addProperty("nannyId", a.nannyId);
		o.addProperty("petId", a.petId);
		o.addProperty("species", a.species);
		o.addProperty("mobilephone", u == null ? "" : u.mobilephone);
		o.addProperty("appointmentBeginTime", a.appointmentBeginTime);
		o.addProperty("appointmentEndTime", a.appointmentEndTime);
		o.addProperty("serviceChosen", serveCodes(a.serviceChosen));
		o.addProperty("totalAmount", a.totalAmount);
		o.addProperty("appointmentComment", a.appointmentComment == null ? "" : a.appointmentComment);
		o.addProperty("appointmentState", a.appointmentState);
		o.addProperty("rejectReason", a.rejectReason == null ? "" : a.rejectReason);
		o.addProperty("orderId", ord == null ? 0 : ord.orderId);
		o.addProperty("orderState", ord == null ? 0 : ord.orderState);
		o.addProperty("orderDone", ord == null ? 0 : ord.orderDone);
		o.addProperty("orderCommentStar", ord == null ? 0 : ord.orderCommentStar);
		o.addProperty("derateAmount", ord == null ? 0 : ord.derateAmount);
		if (p != null) {
			o.addProperty("petPortraitUrl", r.url(p.petPortrait));
			o.addProperty("petNickname", p.petNickname);
			o.addProperty("varieties", p.varieties);
		}
		if (n != null) {
			o.addProperty("nannyName", n.nannyName);
			o.addProperty("nannyAddressProvince", n.nannyAddressProvince);
			o.addProperty("nannyAddressCity", n.nannyAddressCity);
			o.addProperty("nannyAddressDistrict", n.nannyAddressDistrict);
			o.addProperty("nannyAddressDetail", n.nannyAddressDetail);
			o.addProperty("nannyPictureUrl", n.pictures.isEmpty() ? "" : r.url(n.pictures.get(0)));
			o.addProperty("minPrice", r.st.minPrice(n));
		}
		return o;
	}

	/** The serve codes (service ids) of the chosen services "serviceId,amount;...", as "1,2" */
	static String serveCodes(String serviceChosen) {
		StringBuilder codes = new StringBuilder();
		for (String pair : serviceChosen.split(";")) {
			if (codes.length() > 0) {
				codes.append(',');
			}
			codes.append(pair.split(",")[0].trim());
		}
		return codes.toString();
	}

	/** Serve.NET of the serve codes, with the nanny's price and the code as "serveCode" */
	static JsonArray serves(Req r, State.Nanny n, String[] codes) {
		JsonArray a = new JsonArray();
		for (String code : codes) {
			State.ServeCfg s = code.trim().matches("\\d+") ? r.st.serve(Integer.parseInt(code.trim())) : null;
			if (s != null) {
				Double price = n == null ? null : n.services.get(s.serviceId);
				JsonObject o = serve(r, s, price == null ? 0 : price);
				o.addProperty("serveCode", code.trim());
				a.add(o);
			}
		}
		return a;
	}
}
