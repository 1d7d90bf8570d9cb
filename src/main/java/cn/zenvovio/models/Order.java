/*
 * Models an order record: IOrder lists its accessors, NET implements them over private fields, and
 * ForComment carries the result of posting a review. The static helpers work on lists of
 * Serve.NET. getStrFromServeces encodes the services with a nonzero amount as
 * "id,amount;id,amount". getServesByClassId filters a list by classification id and sorts the
 * matches with ServeComparator by ascending service id. getArrFromServices splits a string on
 * commas. Order itself holds no state, so the helpers need no instance and can be called in any
 * order.
 */
package cn.zenvovio.models;

import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Only a container for the nested types and static helpers; it has no fields.
 */
public class Order {

	/**
	 * Getter and setter pairs that NET implements, so callers can hold an order through this type
	 * rather than the concrete class.
	 */
	public interface IOrder {

		public int getOrderId();
		public void setOrderId(int orderId);
		public int getAppointmentId();
		public void setAppointmentId(int appointmentId);
		public int getNannyId();
		public void setNannyId(int nannyId);
		public int getUserId();
		public void setUserId(int userId);
		public int getPetId();
		public void setPetId(int petId);

		/**
		 * Times are carried as long values, while every id is an int.
		 */
		public long getAppointmentBeginTime();
		public void setAppointmentBeginTime(long appointmentBeginTime);
		public long getAppointmentEndTime();
		public void setAppointmentEndTime(long appointmentEndTime);
		public int getSpecies();
		public void setSpecies(int species);
		/**
		 * The chosen services stay as an unparsed Gson tree; nothing in this file converts them
		 * into Serve.NET entries.
		 */
		public JsonElement getServiceChosen();
		public void setServiceChosen(JsonElement serviceChosen);
		public int getOrderState();
		public int getAppointmentState();
		public void setAppointmentState(int appointmentState);
		public void setOrderState(int orderState);
		public String getMobilephone();
		public void setMobilephone(String mobilephone);
		public double getTotalAmount();
		public void setTotalAmount(double totalAmount);
		public String getPetPortraitUrl();
		public void setPetPortraitUrl(String portraitUrl);
		public int getOrderDone();
		public void setOrderDone(int orderDone);
		public String getSerialNumber();
		public void setSerialNumber(String serialNumber);
		public String getAppointmentComment();
		public void setAppointmentComment(String appointmentComment);
		public String getNannyName();
		public void setNannyName(String nannyName);
		public String getNannyAddressProvince();
		public void setNannyAddressProvince(String nannyAddressProvince);
		public String getNannyAddressCity();
		public void setNannyAddressCity(String nannyAddressCity);
		public String getNannyAddressDistrict();
		public void setNannyAddressDistrict(String nannyAddressDistrict);
		public String getNannyAddressDetail();
		public void setNannyAddressDetail(String nannyAddressDetail);
		public String getNannyPictureUrl();
		public void setNannyPictureUrl(String nannyPictureUrl);
		public double getMinPrice();
		public void setMinPrice(double minPrice);
		public String getVarieties();
		public void setVarieties(String varieties);
		public String getPetNickname();
		public ArrayList<Serve.NET> getServices();
		public void setServices(ArrayList<Serve.NET> services);
		public void setPetNickname(String petNickname);
		public String getRejectReason();
		public void setRejectReason(String rejectReason);
		public int getOrderCommentStar();
		public void setOrderCommentStar(int orderCommentStar);
		public double getDerateAmount();
		public void setDerateAmount(double derateAmount);

		/**
		 * Declaring toString adds no obligation, because every object already inherits one from
		 * Object; NET overrides it anyway.
		 */
		public String toString();
	}



	//服务端
	public static class NET extends KeepBaseEntity implements IOrder, Serializable {
		//订单id
		private int orderId;
		//预约id
		private int appointmentId;
		//保姆id
		private int nannyId;
		//用户id
		private int userId;
		//宠物id
		private int petId;
		//上门开始时间
		private long appointmentBeginTime;
		//上门结束时间
		private long appointmentEndTime;
		//宠物类型
		private int species;
		//选择的服务
		private JsonElement serviceChosen;
		/**
		 * Typed service entries, unlike the raw JSON in serviceChosen. The getter and setter pass
		 * the same list reference through, so a caller that edits the returned list changes this
		 * order.
		 */
		private ArrayList<Serve.NET> services;
		//订单状态
		private int orderState;
		//预约状态
		private int appointmentState;
		//手机
		private String mobilephone;
		//总额
		private double totalAmount;
		//宠物头像文件名
		private String petPortraitUrl;
		//是否全额结算
		private int orderDone;
		//编号
		private String serialNumber;
		//订单的天数描述
		private String appointmentComment;
		
		
		/**
		 * Nanny name, address parts and picture are stored next to nannyId; no code here checks
		 * that they belong to that id.
		 */
		private String nannyName;
		private String nannyAddressProvince;
		private String nannyAddressCity;
		private String nannyAddressDistrict;
		private String nannyAddressDetail;
		private String nannyPictureUrl;
		/**
		 * Only stored as given; no method in this class derives it from services.
		 */
		private double minPrice;//获取服务列表的最低价
		private String petNickname;
		private String varieties;//品种
		private String rejectReason;//拒绝理由
		
		/**
		 * A primitive int, so an unset value reads as 0, unlike the nullable Integer in
		 * ForComment.
		 */
		private int orderCommentStar;//星星数
		/**
		 * Kept apart from totalAmount; getTotalAmount neither subtracts nor applies it.
		 */
		private double derateAmount;//权限中该订单可抵多少钱

		public String getNannyName() {
			return nannyName;
		}
		public void setNannyName(String nannyName) {
			this.nannyName = nannyName;
		}
		public String getNannyAddressProvince() {
			return nannyAddressProvince;
		}
		public void setNannyAddressProvince(String nannyAddressProvince) {
			this.nannyAddressProvince = nannyAddressProvince;
		}
		public String getNannyAddressCity() {
			return nannyAddressCity;
		}
		public void setNannyAddressCity(String nannyAddressCity) {
			this.nannyAddressCity = nannyAddressCity;
		}
		public String getNannyAddressDistrict() {
			return nannyAddressDistrict;
		}
		public void setNannyAddressDistrict(String nannyAddressDistrict) {
			this.nannyAddressDistrict = nannyAddressDistrict;
		}
		public String getNannyAddressDetail() {
			return nannyAddressDetail;
		}
		public void setNannyAddressDetail(String nannyAddressDetail) {
			this.nannyAddressDetail = nannyAddressDetail;
		}
		public String getNannyPictureUrl() {
			return nannyPictureUrl;
		}
		public void setNannyPictureUrl(String nannyPictureUrl) {
			this.nannyPictureUrl = nannyPictureUrl;
		}
		public double getMinPrice() {
			return minPrice;
		}
		public void setMinPrice(double minPrice) {
			this.minPrice = minPrice;
		}
		public String getVarieties() {
			return varieties;
		}
		public void setVarieties(String varieties) {
			this.varieties = varieties;
		}
		public String getPetNickname() {
			return petNickname;
		}
		public void setPetNickname(String petNickname) {
			this.petNickname = petNickname;
		}
		public String getRejectReason() {
			return rejectReason;
		}
		public void setRejectReason(String rejectReason) {
			this.rejectReason = rejectReason;
		}
		public int getOrderCommentStar() {
			return orderCommentStar;
		}
		public void setOrderCommentStar(int orderCommentStar) {
			this.orderCommentStar = orderCommentStar;
		}
		public double getDerateAmount() {
			return derateAmount;
		}
		public void setDerateAmount(double derateAmount) {
			this.derateAmount = derateAmount;
		}
		public String getAppointmentComment() {
			return appointmentComment;
		}
		public void setAppointmentComment(String appointmentComment) {
			this.appointmentComment = appointmentComment;
		}
		public int getOrderId() {
			return orderId;
		}
		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}
		public int getAppointmentId() {
			return appointmentId;
		}
		public void setAppointmentId(int appointmentId) {
			this.appointmentId = appointmentId;
		}
		public int getNannyId() {
			return nannyId;
		}
		public void setNannyId(int nannyId) {
			this.nannyId = nannyId;
		}
		public int getUserId() {
			return userId;
		}
		public void setUserId(int userId) {
			this.userId = userId;
		}
		public int getPetId() {
			return petId;
		}
		public void setPetId(int petId) {
			this.petId = petId;
		}
		public long getAppointmentBeginTime() {
			return appointmentBeginTime;
		}
		public void setAppointmentBeginTime(long appointmentBeginTime) {
			this.appointmentBeginTime = appointmentBeginTime;
		}
		public long getAppointmentEndTime() {
			return appointmentEndTime;
		}
		public void setAppointmentEndTime(long appointmentEndTime) {
			this.appointmentEndTime = appointmentEndTime;
		}
		public int getSpecies() {
			return species;
		}
		public void setSpecies(int species) {
			this.species = species;
		}
		public JsonElement getServiceChosen() {
			return serviceChosen;
		}
		public void setServiceChosen(JsonElement serviceChosen) {
			this.serviceChosen = serviceChosen;
		}
		public int getOrderState() {
			return orderState;
		}
		public void setOrderState(int orderState) {
			this.orderState = orderState;
		}
		public String getMobilephone() {
			return mobilephone;
		}
		public void setMobilephone(String mobilephone) {
			this.mobilephone = mobilephone;
		}
		/**
		 * Worked example: a stored 19.996 becomes Math.round(1999.6) = 2000, which is returned as
		 * 20.0. Math.round rounds halves upward.
		 */
		public double getTotalAmount() {
			// Only this getter rounds, to the cent; the field and toString keep the
			// unrounded value set by the setter.
			double totalAmount = Math.round(this.totalAmount * 100d) / 100d;
			return totalAmount;
		}
		public void setTotalAmount(double totalAmount) {
			this.totalAmount = totalAmount;
		}
		public String getPetPortraitUrl() {
			return petPortraitUrl;
		}
		public void setPetPortraitUrl(String portraitUrl) {
			this.petPortraitUrl = portraitUrl;
		}
		public int getOrderDone() {
			return orderDone;
		}
		public void setOrderDone(int orderDone) {
			this.orderDone = orderDone;
		}
		public String getSerialNumber() {
			return serialNumber;
		}
		public void setSerialNumber(String serialNumber) {
			this.serialNumber = serialNumber;
		}
		public int getAppointmentState() {
			return appointmentState;
		}
		public void setAppointmentState(int appointmentState) {
			this.appointmentState = appointmentState;
		}
		public ArrayList<Serve.NET> getServices() {
			return services;
		}
		public void setServices(ArrayList<Serve.NET> services) {
			this.services = services;
		}
		/**
		 * Expands serviceChosen and services through their own toString, so a long service list
		 * makes this string long.
		 */
		@Override
		public String toString() {
			return "NET [appointmentId=" + appointmentId + ", orderId=" + orderId + ", userId=" + userId + ", petId="
					+ petId + ", nannyId=" + nannyId + ", appointmentBeginTime=" + appointmentBeginTime
					+ ", appointmentEndTime=" + appointmentEndTime + ", species=" + species + ", serviceChosen="
					+ serviceChosen + ", services=" + services + ", orderState=" + orderState + ", appointmentState="
					+ appointmentState + ", mobilephone=" + mobilephone + ", totalAmount=" + totalAmount
					+ ", petPortraitUrl=" + petPortraitUrl + ", orderDone=" + orderDone + ", serialNumber="
					+ serialNumber + ", appointmentComment=" + appointmentComment + ", nannyName=" + nannyName
					+ ", nannyAddressProvince=" + nannyAddressProvince + ", nannyAddressCity=" + nannyAddressCity
					+ ", nannyAddressDistrict=" + nannyAddressDistrict + ", nannyAddressDetail=" + nannyAddressDetail
					+ ", nannyPictureUrl=" + nannyPictureUrl + ", minPrice=" + minPrice + ", varieties=" + varieties
					+ ", petNickname=" + petNickname + ", rejectReason=" + rejectReason + ", orderCommentStar="
					+ orderCommentStar + ", derateAmount=" + derateAmount + "]";
		}
	}

	//发表评论后的结果
	public static class ForComment extends KeepBaseEntity implements Serializable, Cloneable {
		/**
		 * Fields are public and also have accessors, so they can be read either way. Both the
		 * accessors and a direct write reach the same field.
		 */
		public Integer orderCommentStar;
		public String orderComment;
		public String userName;
		public String userPortraitUrl;
		/**
		 * A String here, while NET carries its times as long values.
		 */
		public String orderEndTime;
		
		public Integer getOrderCommentStar() {
			return orderCommentStar;
		}
		public void setOrderCommentStar(Integer orderCommentStar) {
			this.orderCommentStar = orderCommentStar;
		}
		public String getOrderComment() {
			return orderComment;
		}
		public void setOrderComment(String orderComment) {
			this.orderComment = orderComment;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getUserPortraitUrl() {
			return userPortraitUrl;
		}
		public void setUserPortraitUrl(String userPortraitUrl) {
			this.userPortraitUrl = userPortraitUrl;
		}
		public String getOrderEndTime() {
			return orderEndTime;
		}
		public void setOrderEndTime(String orderEndTime) {
			this.orderEndTime = orderEndTime;
		}
		@Override
		public String toString() {
			return "ForComment [orderCommentStar=" + orderCommentStar + ", orderComment=" + orderComment + ", userName="
					+ userName + ", userPortraitUrl=" + userPortraitUrl + ", orderEndTime=" + orderEndTime + "]";
		}
		
	}
	
	/**
	 * Splits on commas only, with no trimming. For example, "3,5,7" gives ["3","5","7"]. Trailing
	 * empty pieces are dropped, so "3,5," gives two items, and "" gives a single empty string. A
	 * null argument throws NullPointerException.
	 */
	public static String[] getArrFromServices(String services){
		return services.split(",");
	}
	//把已选择的服务拼成 "服务id,数量;服务id,数量" 的字符串
	public static String getStrFromServeces(ArrayList<Serve.NET>services){
		// Starts empty; it stays empty for an empty list or when every amount is 0.
		String str = "";
		for(int i=0;i<services.size();i++){
			Serve.NET ser = services.get(i);
			// Elements must not be null here, unlike in getServesByClassId, because getAmount is
			// called on each one directly.
			if(ser.getAmount() == 0)continue;//此服务数量为0的不显示
			// An empty str means no pair has been written yet, so the first pair gets no leading
			// separator. Worked example: (3,2), (5,0), (7,1) gives "3,2", then 5 is skipped, then
			// ";7,1" is appended, producing "3,2;7,1".
			if(str.equals("")){//前面没有拼有服务
				str += (ser.getServiceId() + "," + ser.getAmount());
			}else{
				str += (";"+ser.getServiceId() + "," + ser.getAmount());
			}
		}
		return str;
	}
	//从所有的保姆服务中找出指定分类id的服务，并排序
	public static ArrayList<Serve.NET>getServesByClassId(ArrayList<Serve.NET>allS, int classId){
		// A new list is built, so the caller's list is never reordered or shortened.
		ArrayList<Serve.NET>sameS = new ArrayList<Serve.NET>();
		for(int i=0;i<allS.size();i++){
			// Null entries are skipped rather than compared.
			if(allS.get(i) == null)continue;
			// Exact match on the classification id; if nothing matches, an empty list is returned.
			if(allS.get(i).getPetClassificationId() == classId){
				sameS.add(allS.get(i));
			}
		}
		// Collections.sort is stable, so entries with equal service ids keep their input order.
		// For example, ids 7, 3, 7 sort to 3, 7, 7.
		Collections.sort(sameS, new ServeComparator());
		return sameS;
	}

	/**
	 * Orders services by ascending serviceId.
	 */
	public static class ServeComparator implements Comparator<Serve.NET> {
		@Override
		public int compare(Serve.NET lhs, Serve.NET rhs) {
			// The sign of the difference sets the order. For example, 3 against 7 gives -4, so the
			// service with id 3 comes first.
			return lhs.getServiceId() - rhs.getServiceId();
		}
	}
}
