/*
 * Models a bookable service in two shapes that share the IServe accessor contract: NET with
 * camelCase fields and DB with snake_case fields. Static helpers format prices and per-unit labels
 * through string resources read by Views.fromStrings. toNet is the bridge, so code holding either
 * shape can get a NET, and only NET carries the appointment fields serveCode, amount, startDate
 * and endDate. Fields are public as well as wrapped by setters, so writes can bypass the setters.
 * setAmount is the one setter that converts its input.
 */
package cn.zenvovio.models;

import cn.zenvovio.R;
import cn.zenvovio.utils.Views;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class Serve {
	static public interface IServe {
		int getServiceId();

		void setServiceId(int serviceId);

		String getServiceContent();

		void setServiceContent(String serviceContent);

		int getServiceType();

		void setServiceType(int serviceType);

		double getPrice();

		void setPrice(double price);

		int getPetClassificationId();

		void setPetClassificationId(int petClassificationId);

		String getPetClassificationName();

		void setPetClassificationName(String petClassificationName);
	}

	/**
	 * Both classes here clone through a protected method returning Object, so the result must be
	 * cast, and only code in this package or a subclass can call it. A CloneNotSupportedException
	 * from super.clone is printed and yields null.
	 */
	public static class NET extends KeepBaseEntity implements Serializable,
			IServe, Cloneable {
		public int serviceId;
		public String serviceContent;
		public int serviceType;
		public double price = 0d;
		public int petClassificationId;
		public String petClassificationName;
		/** A service within an appointment: its code, amount (days or times), and start and end dates. */
		public String serveCode;
		public int amount;
		/**
		 * startDate and endDate have setters but no getters, so they are read through the public
		 * fields; this class does not fix their unit.
		 */
		public long startDate;
		public long endDate;

		public String getServeCode() {
			return serveCode;
		}

		public void setServeCode(String serveCode) {
			this.serveCode = serveCode;
		}

		public int getAmount() {
			return amount;
		}

		/**
		 * Amounts are whole days or times; a fractional value is truncated.
		 */
		public void setAmount(float amount) {
			// The cast rounds toward zero, so 2.9f gives 2 and -1.5f gives -1; NaN becomes 0, and
			// floats beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE.
			this.amount = (int) amount;
		}

		public void setStartDate(long startDate) {
			this.startDate = startDate;
		}

		public void setEndDate(long endDate) {
			this.endDate = endDate;
		}

		public int getServiceId() {
			return serviceId;
		}

		public void setServiceId(int serviceId) {
			this.serviceId = serviceId;
		}

		public String getServiceContent() {
			return serviceContent;
		}

		public void setServiceContent(String serviceContent) {
			this.serviceContent = serviceContent;
		}

		public int getServiceType() {
			return serviceType;
		}

		public void setServiceType(int serviceType) {
			this.serviceType = serviceType;
		}

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public int getPetClassificationId() {
			return petClassificationId;
		}

		public void setPetClassificationId(int petClassificationId) {
			this.petClassificationId = petClassificationId;
		}

		public String getPetClassificationName() {
			return petClassificationName;
		}

		public void setPetClassificationName(String petClassificationName) {
			this.petClassificationName = petClassificationName;
		}

		@Override
		protected Object clone() {
			NET net = null;
			try {
				net = (NET) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return net;
		}

		@Override
		public String toString() {
			return "NET [serviceId=" + serviceId + ", serviceContent="
					+ serviceContent + ", serviceType=" + serviceType
					+ ", price=" + price + ", petClassificationId="
					+ petClassificationId + ", petClassificationName="
					+ petClassificationName + "]";
		}
	}

	/**
	 * Same contract as NET, but with snake_case field names and without the appointment fields.
	 */
	public static class DB extends KeepBaseEntity implements Serializable,
			IServe, Cloneable {
		public int service_id;
		public String service_content;
		public int service_type;
		public double price = 0d;
		public int pet_classification_id;
		public String pet_classification_name;

		public int getServiceId() {
			return service_id;
		}

		public void setServiceId(int service_id) {
			this.service_id = service_id;
		}

		public String getServiceContent() {
			return service_content;
		}

		public void setServiceContent(String service_content) {
			this.service_content = service_content;
		}

		public int getServiceType() {
			return service_type;
		}

		public void setServiceType(int service_type) {
			this.service_type = service_type;
		}

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public int getPetClassificationId() {
			return pet_classification_id;
		}

		public void setPetClassificationId(int pet_classification_id) {
			this.pet_classification_id = pet_classification_id;
		}

		public String getPetClassificationName() {
			return pet_classification_name;
		}

		public void setPetClassificationName(String pet_classification_name) {
			this.pet_classification_name = pet_classification_name;
		}

		@Override
		protected Object clone() {
			DB db = null;
			try {
				db = (DB) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return db;
		}

		@Override
		public String toString() {
			return "DB [service_id=" + service_id + ", service_content="
					+ service_content + ", service_type=" + service_type
					+ ", price=" + price + ", pet_classification_id="
					+ pet_classification_id + ", pet_classification_name="
					+ pet_classification_name + "]";
		}
	}

	/**
	 * A NET argument is returned as the same instance, so later changes show through both
	 * references. Any other IServe is copied into a new NET, whose serveCode stays null and whose
	 * amount, startDate and endDate stay 0. A null argument fails the instanceof test and then
	 * throws NullPointerException at the first getter.
	 */
	public static NET toNet(IServe serve) {
		NET serveNet;
		if (serve instanceof NET) {
			serveNet = (NET) serve;
		} else {
			serveNet = new NET();

			serveNet.setPetClassificationId(serve.getPetClassificationId());
			serveNet.setPetClassificationName(serve
					.getPetClassificationName());
			serveNet.setPrice(serve.getPrice());
			serveNet.setServiceContent(serve.getServiceContent());
			serveNet.setServiceId(serve.getServiceId());
			serveNet.setServiceType(serve.getServiceType());
		}
		return serveNet;
	}

	/**
	 * The money sign followed by the price with two decimals, e.g. "¥120.00".
	 */
	public static String getPriceString(double price) {
		// BigDecimal.valueOf works from the double's shortest decimal text, so 12.345 rounds
		// HALF_UP to 12.35 without binary error. toPlainString prints 1.0E7 as 10000000.00 rather
		// than in exponent form.
		return Views.fromStrings(R.string.money_sign)
				+ BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Type 0 selects the day resource and type 1 the time resource. Any other type returns an
	 * empty string, so a caller appending it gets no unit.
	 */
	public static String getPerTypeString(int type) {
		String typeString = "";
		if (type == 0) {
			typeString = Views.fromStrings(R.string.day);
		} else if (type == 1) {
			typeString = Views.fromStrings(R.string.time);
		}
		return typeString;
	}
}
