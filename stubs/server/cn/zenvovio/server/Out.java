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
		o.addProperty("userName", u.userName);
		o.addProperty("userGender", u.userGender);
		o.addProperty("userBirthday", u.userBirthday);
		o.addProperty("email", u.email);
		o.addProperty("userAddressProvince", u.userAddressProvince);
		o.addProperty("userAddressCity", u.userAddressCity);
		o.addProperty("userAddressDistrict", u.userAddressDistrict);
		o.addProperty("userAddressDetail", u.userAddressDetail);
		o.addProperty("userPortraitUrl", r.url(u.userPortrait));
		o.addProperty("points", u.points);
		return o;
	}

	/** The URL of the nanny's first picture, "" before any upload */
	static String picture(Req r, State.Nanny n) {
		return n.pictures.isEmpty() ? "" : r.url(n.pictures.get(0));
	}

	/** Nanny.NET as a list row (list, favourites) */
	static JsonObject nannyRow(Req r, State.Nanny n) {
		JsonObject o = new JsonObject();
		o.addProperty("nannyId", n.nannyId);
		o.addProperty("nannyName", n.nannyName);
		o.addProperty("nannyPictureUrl", picture(r, n));
		o.addProperty("userPortraitUrl", r.url(r.st.user(n.userId).userPortrait));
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
		JsonArray services = new JsonArray();
		for (State.ServeCfg s : r.st.serves) {
			Double price = n.services.get(s.serviceId);
			if (price != null) {
				services.add(serve(s, price));
			}
		}
		o.add("services", services);
		o.addProperty("houseStyle", n.houseStyle);
		o.addProperty("houseArea", n.houseArea);
		o.addProperty("experience", n.experience);
		o.addProperty("workState", n.workState);
		o.addProperty("nannyDescription", n.nannyDescription);
		o.addProperty("attention", n.attention);
		o.addProperty("nannyShuttle", n.nannyShuttle);
		if (r.viewerId() == n.userId) {
			o.addProperty("nannyPayAccount", n.nannyPayAccount);
			o.addProperty("nannyPayName", n.nannyPayName);
		}
		return o;
	}

	/** Serve.NET at the nanny's price */
	static JsonObject serve(State.ServeCfg s, double price) {
		JsonObject o = new JsonObject();
		o.addProperty("serviceId", s.serviceId);
		o.addProperty("serviceContent", s.serviceContent);
		o.addProperty("serviceType", s.serviceType);
		o.addProperty("price", price);
		o.addProperty("petClassificationId", s.petClassificationId);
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
		o.addProperty("petBirthday", p.petBirthday);
		o.addProperty("petPortraitUrl", r.url(p.petPortrait));
		o.addProperty("petDescription", p.petDescription);
		o.addProperty("sterilization", p.sterilization);
		o.addProperty("immunity", p.immunity);
		o.addProperty("anthelmintic", p.anthelmintic);
		o.addProperty("certificate", p.certificate);
		return o;
	}

	/** NannyComment; the pet may have been deleted since */
	static JsonObject comment(Req r, State.Comment c) {
		State.User u = r.st.user(c.userId);
		State.Pet p = r.st.pet(c.petId);
		JsonObject o = new JsonObject();
		o.addProperty("userName", u.userName);
		o.addProperty("userPortraitUrl", r.url(u.userPortrait));
		o.addProperty("petPortraitUrl", p == null ? "" : r.url(p.petPortrait));
		o.addProperty("orderCommentStar", c.orderCommentStar);
		o.addProperty("orderComment", c.orderComment);
		o.addProperty("orderEndTime", c.orderEndTime);
		return o;
	}

	/** An appointment with its order (NannyOrder.NET and Order.NET fields); the pet may have been deleted since */
	static JsonObject deal(Req r, State.Appointment a) {
		State.Order ord = r.st.orderOf(a.appointmentId);
		State.Pet p = r.st.pet(a.petId);
		State.Nanny n = r.st.nanny(a.nannyId);
		JsonObject o = new JsonObject();
		o.addProperty("appointmentId", a.appointmentId);
		o.addProperty("serialNumber", a.serialNumber);
		o.addProperty("nannyId", a.nannyId);
		o.addProperty("petId", a.petId);
		o.addProperty("species", a.species);
		o.addProperty("appointmentBeginTime", a.appointmentBeginTime);
		o.addProperty("appointmentEndTime", a.appointmentEndTime);
		o.addProperty("serviceChosen", serveCodes(a.serviceChosen));
		o.addProperty("totalAmount", a.totalAmount);
		o.addProperty("appointmentComment", a.appointmentComment);
		o.addProperty("appointmentState", a.appointmentState);
		o.addProperty("rejectReason", a.rejectReason);
		o.addProperty("orderId", ord == null ? 0 : ord.orderId);
		o.addProperty("orderState", ord == null ? 0 : ord.orderState);
		o.addProperty("orderDone", ord == null ? 0 : ord.orderDone);
		if (p != null) {
			o.addProperty("petPortraitUrl", r.url(p.petPortrait));
			o.addProperty("petNickname", p.petNickname);
			o.addProperty("varieties", p.varieties);
		}
		o.addProperty("nannyName", n.nannyName);
		o.addProperty("nannyAddressCity", n.nannyAddressCity);
		o.addProperty("nannyAddressDistrict", n.nannyAddressDistrict);
		o.addProperty("nannyAddressDetail", n.nannyAddressDetail);
		o.addProperty("nannyPictureUrl", picture(r, n));
		return o;
	}

	/** The serve codes (service ids) of the chosen services "serviceId,amount;...", as "1,2" */
	static String serveCodes(String serviceChosen) {
		StringBuilder codes = new StringBuilder();
		for (String pair : serviceChosen.split(";")) {
			if (codes.length() > 0) {
				codes.append(',');
			}
			codes.append(pair.split(",")[0]);
		}
		return codes.toString();
	}

	/** Serve.NET of the serve codes, with the nanny's price (0 for a service it no longer offers) and the code as "serveCode" */
	static JsonArray serves(Req r, State.Nanny n, String[] codes) {
		JsonArray a = new JsonArray();
		for (String code : codes) {
			int id = Integer.parseInt(code);
			Double price = n.services.get(id);
			JsonObject o = serve(r.st.serve(id), price == null ? 0 : price);
			o.addProperty("serveCode", code);
			a.add(o);
		}
		return a;
	}
}
