// Stands in for the PetService server's appointment, order, service and points calls.
package cn.zenvovio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Appointments (1 waiting for the nanny, 2 cancelled, 3 turned into an order) and orders
 * (1 waiting pay, 2 fostering, 3 waiting comment, 4 commented, 5 cancelled, 6 refund requested,
 * 7 refunding): lists, detail, booking and each move of the state machine. payOrder records the
 * payment the client's billing has made.
 */
class DealCalls {

	static void register(Map<String, PetServer.Call> t) {
		t.put("userAppointmentList", DealCalls::userAppointmentList);
		t.put("nannyAppointmentList", DealCalls::nannyAppointmentList);
		t.put("orderDetail", DealCalls::orderDetail);
		t.put("getServes", r -> Out.serves(r, r.st.nanny(r.integer("nannyId")), r.str("serveCodes").split(",")));
		t.put("createAppointment", DealCalls::createAppointment);
		t.put("updateAppointment", DealCalls::updateAppointment);
		t.put("cancelAppointment", DealCalls::cancelAppointment);
		t.put("confirmAppointment", DealCalls::confirmAppointment);
		t.put("cancelOrder", r -> moveOrder(r, 5));
		t.put("payOrder", r -> moveOrder(r, 2));
		t.put("requestRefund", r -> moveOrder(r, 6));
		t.put("cancelRefund", r -> moveOrder(r, 2));
		t.put("getPetBack", r -> moveOrder(r, 3));
		t.put("agreeRefund", r -> moveOrder(r, 7));
		t.put("disagreeRefund", r -> moveOrder(r, 2));
		t.put("submitComment", DealCalls::submitComment);
		t.put("getPoint", DealCalls::getPoint);
	}

	/** The user's appointments, newest first */
	static JsonElement userAppointmentList(Req r) {
		State.User u = r.user();
		JsonArray a = new JsonArray();
		for (int i = r.st.appointments.size() - 1; i >= 0; i--) {
			State.Appointment ap = r.st.appointments.get(i);
			if (ap.userId == u.userId) {
				a.add(Out.deal(r, ap));
			}
		}
		return a;
	}

	/** The appointments of the nanny, newest first; refused for -1, a user without a nanny */
	static JsonElement nannyAppointmentList(Req r) {
		State.Nanny n = r.st.nanny(r.integer("nannyId"));
		if (n == null) {
			throw new Req.Refusal(0, "您还不是寄养家庭");
		}
		JsonArray a = new JsonArray();
		for (int i = r.st.appointments.size() - 1; i >= 0; i--) {
			State.Appointment ap = r.st.appointments.get(i);
			if (ap.nannyId == n.nannyId) {
				a.add(Out.deal(r, ap));
			}
		}
		return a;
	}

	/** [the deal] named by serialNumber */
	static JsonElement orderDetail(Req r) {
		JsonArray list = new JsonArray();
		list.add(Out.deal(r, r.st.appointmentBySerial(r.str("serialNumber"))));
		return list;
	}

	/**
	 * Stores the booking fields (nannyId, petId, species, appointmentBeginTime and
	 * appointmentEndTime in ms, totalAmount, appointmentComment, serviceChosen "id,amount;...")
	 */
	private static void fillAppointment(Req r, State.Appointment a) {
		a.nannyId = r.integer("nannyId");
		a.petId = r.integer("petId");
		a.species = r.integer("species");
		a.appointmentBeginTime = Long.parseLong(r.str("appointmentBeginTime"));
		a.appointmentEndTime = Long.parseLong(r.str("appointmentEndTime"));
		a.appointmentComment = r.str("appointmentComment");
		a.serviceChosen = r.str("serviceChosen");
		a.totalAmount = r.dbl("totalAmount");
	}

	/** Books: the new appointment waits for the nanny (state 1); the result is its serial number */
	static JsonElement createAppointment(Req r) {
		State.Appointment a = new State.Appointment();
		fillAppointment(r, a);
		for (State.Appointment o : r.st.appointments) {
			a.appointmentId = Math.max(a.appointmentId, o.appointmentId);
		}
		a.appointmentId++;
		a.userId = r.user().userId;
		a.appointmentState = 1;
		a.serialNumber = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", a.appointmentId);
		r.st.appointments.add(a);
		return new JsonPrimitive(a.serialNumber);
	}

	/** The user changes an appointment the nanny has not answered yet */
	static JsonElement updateAppointment(Req r) {
		State.Appointment a = r.st.appointment(r.integer("appointmentId"));
		fillAppointment(r, a);
		return new JsonPrimitive(a.serialNumber);
	}

	/** 1 -> 2, by the user (cancel) or the nanny's owner (refuse) */
	static JsonElement cancelAppointment(Req r) {
		r.st.appointment(r.integer("appointmentId")).appointmentState = 2;
		return new JsonPrimitive(true);
	}

	/**
	 * The nanny's owner accepts: 1 -> 3 and a new order waiting for pay, at totalAmount;
	 * usePoint=1 spends nannyUse points for a raise of nannyRule (at most nannyTop)
	 */
	static JsonElement confirmAppointment(Req r) {
		State.Appointment a = r.st.appointment(r.integer("appointmentId"));
		a.totalAmount = r.dbl("totalAmount");
		State.Order o = new State.Order();
		if (r.integer("usePoint") == 1) {
			State.PointRules rules = r.st.pointRules;
			r.user().points -= rules.nannyUse;
			o.derateAmount = Math.min(a.totalAmount * rules.nannyRule, rules.nannyTop);
		}
		for (State.Order x : r.st.orders) {
			o.orderId = Math.max(o.orderId, x.orderId);
		}
		o.orderId++;
		o.appointmentId = a.appointmentId;
		o.orderState = 1;
		a.appointmentState = 3;
		r.st.orders.add(o);
		return new JsonPrimitive(true);
	}

	/** Moves the order orderId to the state */
	private static JsonElement moveOrder(Req r, int to) {
		r.st.order(r.integer("orderId")).orderState = to;
		return new JsonPrimitive(true);
	}

	/** 3 -> 4 with a new comment on the nanny, dated at the appointment's end; orderCommentStar 1-5 and a text */
	static JsonElement submitComment(Req r) {
		int star = r.integer("orderCommentStar");
		String text = r.str("orderComment");
		if (star < 1 || star > 5) {
			throw new Req.Refusal(0, "请为寄养家庭评分");
		}
		if (text.isEmpty()) {
			throw new Req.Refusal(0, "请填写评价内容");
		}
		moveOrder(r, 4);
		State.Appointment a = r.st.appointment(r.st.order(r.integer("orderId")).appointmentId);
		State.Comment c = new State.Comment();
		c.nannyId = a.nannyId;
		c.userId = a.userId;
		c.petId = a.petId;
		c.orderCommentStar = star;
		c.orderComment = text;
		c.orderEndTime = a.appointmentEndTime;
		r.st.comments.add(c);
		return new JsonPrimitive(true);
	}

	/** ToToPoint: the user's points and the rules */
	static JsonElement getPoint(Req r) {
		State.PointRules p = r.st.pointRules;
		JsonObject o = new JsonObject();
		o.addProperty("points", r.user().points);
		o.addProperty("nannyUse", p.nannyUse);
		o.addProperty("nannyTop", p.nannyTop);
		o.addProperty("nannyRule", p.nannyRule);
		return o;
	}
}
