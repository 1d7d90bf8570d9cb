/*
 * Holds one order as plain values: user, pet, appointment window, state codes, total amount,
 * chosen services as text and a serial number. INannyOrder declares the accessors and NET keeps
 * the values in private fields, so code reaches them only through those methods. NET is
 * Serializable. getArrFromServices splits comma-joined service text into its parts.
 */
package cn.zenvovio.models;

import java.io.Serializable;

public class NannyOrder {

    public static interface INannyOrder {
        // 用户ID
        public int getUserId();

        public void setUserId(int userId);

        // 用户手机号
        public String getMobilephone();

        public void setMobilephone(String mobilephone);

        // 服务动物id
        public int getPetId();

        public void setPetId(int petId);

        // 服务动物头像
        public String getPetPortraitUrl();

        public void setPetPortraitUrl(String petPortraitUrl);

        // 服务动物类别
        public int getSpecies();

        public void setSpecies(int species);

        // 预约开始时间
        public long getAppointmentBeginTime();

        public void setAppointmentBeginTime(long appointmentBeginTime);

        // 预约结束时间
        public long getAppointmentEndTime();

        public void setAppointmentEndTime(long appointmentEndTime);

        // 预约状态
        public int getAppointmentState();

        public void setAppointmentState(int appointmentState);

        // 订单状态
        public int getOrderState();

        public void setOrderState(int orderState);

        // 服务总费用
        public double getTotalAmount();

        public void setTotalAmount(double totalAmount);

        // 所选服务项目列表
        public String getServiceChosen();

        public void setServiceChosen(String serviceChosen);

        // 订单完成标记
        public int getOrderDone();

        public void setOrderDone(int orderDone);

        public int getOrderId();

        public void setOrderId(int orderId);

        // 订单序列
        public String getSerialNumber();

        public void setSerialNumber(String serialNumber);

        public String toString();
    }

    /**
     * Unlike Nanny.NET, the fields here are private, so each read or write goes through an
     * accessor. No constructor is declared, so until set, numbers read 0 and strings read null.
     */
    public static class NET extends KeepBaseEntity implements Serializable,
            INannyOrder {

        private int userId;
        private String mobilephone;
        private int petId;
        private String petPortraitUrl;
        private int species;
        /**
         * The begin and end times are held as long values. This class neither checks that the end
         * comes after the begin nor converts either value.
         */
        private long appointmentBeginTime;
        private long appointmentEndTime;
        private int appointmentState;
        private int orderState;
        private double totalAmount;
        private int orderDone;
        /**
         * The setter stores the text unchanged. getArrFromServices below is the code here that
         * splits such text on commas.
         */
        private String serviceChosen;
        private int orderId;
        private String serialNumber;
        private int appointmentId;

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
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

        public String getServiceChosen() {
            return serviceChosen;
        }

        public void setServiceChosen(String serviceChosen) {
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

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getPetPortraitUrl() {
            return petPortraitUrl;
        }

        public void setPetPortraitUrl(String petPortraitUrl) {
            this.petPortraitUrl = petPortraitUrl;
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

        @Override
        public String toString() {
            return "NET [orderId=" + orderId + ", userId=" + userId + ", petId="
                    + petId + ", appointmentBeginTime=" + appointmentBeginTime
                    + ", appointmentEndTime=" + appointmentEndTime
                    + ", species=" + species + ", serviceChosen="
                    + serviceChosen + ", orderState=" + orderState
                    + ", appointmentState=" + appointmentState
                    + ", mobilephone=" + mobilephone + ", totalAmount="
                    + totalAmount + ", petPortraitUrl=" + petPortraitUrl
                    + ", orderDone=" + orderDone + ", serialNumber="
                    + serialNumber + "]";
        }

    }

    /**
     * Splits on each comma. Example: "1,3,5" gives ["1", "3", "5"]. String.split drops trailing
     * empty parts, so "1,3," gives ["1", "3"], while "" gives one empty string. The parts are not
     * trimmed, so "1, 3" gives "1" and " 3". A null argument throws NullPointerException.
     */
    public static String[] getArrFromServices(String serviceChosen) {
        return serviceChosen.split(",");
    }
}
