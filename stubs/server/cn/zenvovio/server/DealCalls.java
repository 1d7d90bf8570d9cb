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
 * 7 refunding): lists, detail, booking and each move of the state machine, by the user who booked
 * or by the nanny's owner. payOrder records the payment the client's billing has made.
 */
class DealCalls {

	static void register(Map<String, PetServer.Call> t) {
		t.put("userAppointmentList", DealCalls::userAppointmentList);
		t.put("nannyAppointmentList", DealCalls::nannyAppointmentList);
		t.put("orderDetail", DealCalls::orderDetail);
		t.put("getServes", DealCalls::getServes);
		t.put("createAppointment", DealCalls::createAppointment);
		t.put("updateAppointment", DealCalls::updateAppointment);
		t.put("cancelAppointment", DealCalls::cancelAppointment);
		t.put("confirmAppointment", DealCalls::confirmAppointment);
		t.put("cancelOrder", r -> moveOrder(r, false, 1, 5));
		t.put("payOrder", r -> moveOrder(r, false, 1, 2));
		t.put("requestRefund", r -> moveOrder(r, false, 2, 6));
		t.put("cancelRefund", r -> moveOrder(r, false, 6, 2));
		t.put("getPetBack", r -> moveOrder(r, false, 2, 3));
		t.put("agreeRefund", r -> moveOrder(r, true, 6, 7));
		t.put("disagreeRefund", r -> moveOrder(r, true, 6, 2));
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

	/** The appointments of the user's nanny (nannyId, or the user's own when absent), newest first */
	static JsonElement nannyAppointmentList(Req r) {
		State.User u = r.user();
		State.Nanny n = r.has("nannyId") ? r.st.nanny(r.integer("nannyId")) : r.st.nannyOf(u.userId);
		if (n == null || n.userId != u.userId) {
			throw new Req.Refusal(0, n == null ? "您还不是寄养家庭" : "这不是您的寄养家庭");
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

	/** The appointment named by appointmentId or serialNumber, seen by its user or its nanny's owner */
	private static State.Appointment appointment(Req r, State.User u) {
		State.Appointment a = r.has("appointmentId") ? r.st.appointment(r.integer("appointmentId"))
				: r.st.appointmentBySerial(r.str("serialNumber"));
		if (a == null) {
			throw new Req.Refusal(0, "找不到预约");
		}
		if (a.userId != u.userId && !isNannyOwner(r, a, u)) {
			throw new Req.Refusal(0, "无权查看此预约");
		}
		return a;
	}

	private static boolean isNannyOwner(Req r, State.Appointment a, State.User u) {
		State.Nanny n = r.st.nanny(a.nannyId);
		return n != null && n.userId == u.userId;
	}

	/** [the deal] named by serialNumber or appointmentId */
	static JsonElement orderDetail(Req r) {
		JsonArray list = new JsonArray();
		list.add(Out.deal(r, appointment(r, r.user())));
		return list;
	}

	/** The services of the codes in serveCodes ("1,2,10"), priced by nannyId */
	static JsonElement getServes(Req r) {
		return Out.serves(r, r.st.nanny(r.integer("nannyId", 0)), r.str("serveCodes").split(","));
	}

	/**
	 * Checks and stores the booking fields (nannyId, petId, [species], appointmentBeginTime and
	 * appointmentEndTime in ms, [totalAmount], appointmentComment, serviceChosen "id,amount;...")
	 */
	private static void fillAppointment(Req r, State.User u, State.Appointment a) {
		State.Nanny n = r.st.nanny(r.integer("nannyId", a.nannyId));
		if (n == null) {
			throw new Req.Refusal(0, "寄养家庭不存在");
		}
		if (n.userId == u.userId) {
			throw new Req.Refusal(0, "不能预约自己的寄养家庭");
		}
		State.Pet p = r.st.pet(r.integer("petId", a.petId));
		if (p == null || p.userId != u.userId) {
			throw new Req.Refusal(0, "请选择您自己的宠物");
		}
		Long begin = r.has("appointmentBeginTime") ? r.date("appointmentBeginTime") : (Long) a.appointmentBeginTime;
		Long end = r.has("appointmentEndTime") ? r.date("appointmentEndTime") : (Long) a.appointmentEndTime;
		if (begin < State.today()) {
			throw new Req.Refusal(0, "开始日期不能早于今天");
		}
		if (end < begin) {
			throw new Req.Refusal(0, "结束日期不能早于开始日期");
		}
		String comment = r.str("appointmentComment", a.appointmentComment == null ? "" : a.appointmentComment);
		if (comment.length() > 400) {
			throw new Req.Refusal(0, "备注不能超过400字");
		}
		String chosen = r.str("serviceChosen", a.serviceChosen == null ? "" : a.serviceChosen);
		double total = 0;
		for (String pair : chosen.split(";")) {
			String[] f = pair.split(",");
			Double price = f.length == 2 && f[0].trim().matches("\\d+") ? n.services.get(Integer.parseInt(f[0].trim())) : null;
			if (price == null || !f[1].trim().matches("\\d+(\\.\\d+)?")) {
				throw new Req.Refusal(0, "该寄养家庭未提供所选服务");
			}
			total += price * Double.parseDouble(f[1].trim());
		}
		a.nannyId = n.nannyId;
		a.petId = p.petId;
		a.species = r.integer("species", p.species);
		a.appointmentBeginTime = begin;
		a.appointmentEndTime = end;
		a.appointmentComment = comment;
		a.serviceChosen = chosen;
		a.totalAmount = r.dbl("totalAmount", total);
	}

	/** Books: the new appointment waits for the nanny (state 1); the result is its serial number */
	static JsonElement createAppointment(Req r) {
		State.User u = r.user();
		State.Appointment a = new State.Appointment();
		fillAppointment(r, u, a);
		for (State.Appointment o : r.st.appointments) {
			a.appointmentId = Math.max(a.appointmentId, o.appointmentId);
		}
		a.appointmentId++;
		a.userId = u.userId;
		a.appointmentState = 1;
		a.serialNumber = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", a.appointmentId);
		r.st.appointments.add(a);
		return new JsonPrimitive(a.serialNumber);
	}

	/** The user changes an appointment the nanny has not answered yet */
	static JsonElement updateAppointment(Req r) {
		State.User u = r.user();
		State.Appointment a = appointment(r, u);
		if (a.userId != u.userId) {
			throw new Req.Refusal(0, "只能修改自己的预约");
		}
		if (a.appointmentState != 1) {
			throw new Req.Refusal(0, "预约已处理, 不能修改");
		}
		fillAppointment(r, u, a);
		return new JsonPrimitive(a.serialNumber);
	}

	/** 1 -> 2, by the user (cancel) or the nanny's owner (refuse, with rejectReason) */
	static JsonElement cancelAppointment(Req r) {
		State.User u = r.user();
		State.Appointment a = appointment(r, u);
		if (a.appointmentState != 1) {
			throw new Req.Refusal(0, "预约已处理, 不能取消");
		}
		if (a.userId != u.userId) {
			a.rejectReason = r.str("rejectReason", "");
		}
		a.appointmentState = 2;
		return new JsonPrimitive(true);
	}

	/**
	 * The nanny's owner accepts: 1 -> 3 and a new order waiting for pay, at totalAmount when
	 * given; usePoint=1 spends nannyUse points for a raise of nannyRule (at most nannyTop)
	 */
	static JsonElement confirmAppointment(Req r) {
		State.User u = r.user();
		State.Appointment a = appointment(r, u);
		if (!isNannyOwner(r, a, u)) {
			throw new Req.Refusal(0, "只有寄养家庭可以确认预约");
		}
		if (a.appointmentState != 1) {
			throw new Req.Refusal(0, "预约已处理");
		}
		double total = r.dbl("totalAmount", a.totalAmount);
		if (total <= 0) {
			throw new Req.Refusal(0, "金额不正确");
		}
		State.Order o = new State.Order();
		if (r.integer("usePoint", 0) == 1) {
			State.PointRules rules = r.st.pointRules;
			if (u.points < rules.nannyUse) {
				throw new Req.Refusal(0, "托托币不足");
			}
			u.points -= rules.nannyUse;
			o.derateAmount = Math.min(total * rules.nannyRule, rules.nannyTop);
		}
		for (State.Order x : r.st.orders) {
			o.orderId = Math.max(o.orderId, x.orderId);
		}
		o.orderId++;
		o.appointmentId = a.appointmentId;
		o.orderState = 1;
		a.totalAmount = total;
		a.appointmentState = 3;
		r.st.orders.add(o);
		return new JsonPrimitive(true);
	}

	/** The order named by orderId or serialNumber */
	private static State.Order order(Req r, State.Appointment[] of) {
		State.Order o;
		if (r.has("orderId")) {
			o = r.st.order(r.integer("orderId"));
		} else {
			State.Appointment a = r.st.appointmentBySerial(r.str("serialNumber"));
			o = a == null ? null : r.st.orderOf(a.appointmentId);
		}
		if (o == null) {
			throw new Req.Refusal(0, "找不到订单");
		}
		of[0] = r.st.appointment(o.appointmentId);
		return o;
	}

	/** Moves an order from one state to the next, done by the user who booked or by the nanny's owner */
	private static JsonElement moveOrder(Req r, boolean byNanny, int from, int to) {
		State.User u = r.user();
		State.Appointment[] a = new State.Appointment[1];
		State.Order o = order(r, a);
		if (byNanny ? !isNannyOwner(r, a[0], u) : a[0].userId != u.userId) {
			throw new Req.Refusal(0, byNanny ? "只有寄养家庭可以处理" : "这不是您的订单");
		}
		if (o.orderState != from) {
			throw new Req.Refusal(0, "订单状态已改变, 请刷新");
		}
		o.orderState = to;
		if (to == 3) {
			o.orderEndTime = System.currentTimeMillis();
		}
		return new JsonPrimitive(true);
	}

	/** 3 -> 4 with a new comment on the nanny; orderCommentStar 1-5 and a text */
	static JsonElement submitComment(Req r) {
		State.User u = r.user();
		State.Appointment[] a = new State.Appointment[1];
		State.Order o = order(r, a);
		int star = (int) Math.round(r.dbl("orderCommentStar", 0));
		String text = r.str("orderComment", "");
		if (star < 1 || star > 5) {
			throw new Req.Refusal(0, "请为寄养家庭评分");
		}
		if (text.isEmpty()) {
			throw new Req.Refusal(0, "请填写评价内容");
		}
		moveOrder(r, false, 3, 4);
		o.orderCommentStar = star;
		o.orderComment = text;
		State.Comment c = new State.Comment();
		c.nannyId = a[0].nannyId;
		c.userId = u.userId;
		c.petId = a[0].petId;
		c.orderId = o.orderId;
		c.orderCommentStar = star;
		c.orderComment = text;
		c.orderEndTime = o.orderEndTime == 0 ? System.currentTimeMillis() : o.orderEndTime;
		r.st.comments.add(c);
		return new JsonPrimitive(true);
	}

	/** ToToPoint: the user's points and the rules */
	static JsonElement getPoint(Req r) {
		State.User u = r.user();
		State.PointRules p = r.st.pointRules;
		JsonObject o = new JsonObject();
		o.addProperty("points", u.points);
		o.addProperty("nannyUse", p.nannyUse);
		o.addProperty("nannyTop", p.nannyTop);
		o.addProperty("nannyRule", p.nannyRule);
		o.addProperty("userRule", p.userRule);
		return o;
	}
}
