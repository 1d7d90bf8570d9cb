package cn.zenvovio.models;

/**
 * Holds one rating entry for display. Unlike INanny, the comment text here is a String. Setters
 * store values as given, with no check on the star range and no parsing of the end time.
 */
public class NannyComment extends KeepBaseEntity {

    // 宠物头像
    public String petPortraitUrl;
    // 订单完成时间
    public String orderEndTime;
    // 宠物使用体验星级
    public int orderCommentStar;
    // 宠物使用体验说明
    public String orderComment;
    // 用户名字
    public String userName;
    public String userPortraitUrl;

    /**
     * @return the petPortraitUrl
     */
    public String getPetPortraitUrl() {
        return petPortraitUrl;
    }

    /**
     * @param petPortraitUrl the petPortraitUrl to set
     */
    public void setPetPortraitUrl(String petPortraitUrl) {
        this.petPortraitUrl = petPortraitUrl;
    }

    /**
     * @return the orderCommentStar
     */
    public int getOrderCommentStar() {
        return orderCommentStar;
    }

    /**
     * @param orderCommentStar the orderCommentStar to set
     */
    public void setOrderCommentStar(int orderCommentStar) {
        this.orderCommentStar = orderCommentStar;
    }

    /**
     * @return the orderComment
     */
    public String getOrderComment() {
        return orderComment;
    }

    /**
     * @param orderComment the orderComment to set
     */
    public void setOrderComment(String orderComment) {
        this.orderComment = orderComment;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the userPortraitUrl
     */
    public String getUserPortraitUrl() {
        return userPortraitUrl;
    }

    /**
     * @param userPortraitUrl the userPortraitUrl to set
     */
    public void setUserPortraitUrl(String userPortraitUrl) {
        this.userPortraitUrl = userPortraitUrl;
    }

    /**
     * @return the orderEndTime
     */
    public String getOrderEndTime() {
        return orderEndTime;
    }

    /**
     * @param orderEndTime the orderEndTime to set
     */
    public void setOrderEndTime(String orderEndTime) {
        this.orderEndTime = orderEndTime;
    }

    @Override
    public String toString() {
        // orderEndTime is printed last, after the user fields, not in declaration order.
        return "NannyComment [petPortraitUrl=" + petPortraitUrl
                + ", orderCommentStar=" + orderCommentStar + ", orderComment="
                + orderComment + ", userName=" + userName
                + ", userPortraitUrl=" + userPortraitUrl + ", orderEndTime="
                + orderEndTime + "]";
    }

}
