/*
 * Holds one nanny record as flat values: profile, address, prices, the user's pets, orders,
 * services and payment details. INanny declares a getter and setter for each value and NET
 * implements them over public fields, so code can use either the interface or the fields. NET is
 * Serializable and Cloneable. The static helpers keep no state of their own. Two of them turn
 * numeric codes into display text. The other three reshape Serve arrays: fullizeServesByIndex
 * places a nanny's services into the configured list by service id, shinkServes drops null and
 * zero-priced entries, and getServesByClassId filters by pet classification.
 */
package cn.zenvovio.models;

import cn.zenvovio.R;
import cn.zenvovio.db.service.NannyService;
import cn.zenvovio.utils.Views;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class Nanny {


    /**
     * Declares one getter and setter pair for each of the 49 fields that NET declares, so code
     * typed against INanny reaches the same data as direct field access on NET. The interface sets
     * no rules on values. NET's implementations only read or assign, so no range or null check
     * happens on either route.
     */
    public static interface INanny {
        // 地区
        public int getNannyAddressCloudid();

        public void setNannyAddressCloudid(int nannyAddressCloudid);

        public String getNannyName();

        public void setNannyName(String nannyName);

        // 服务区域
        public String getNannyAddressProvince();

        public void setNannyAddressProvince(String nannyAddressProvince);

        public String getNannyAddressCity();

        public void setNannyAddressCity(String nannyAddressCity);

        public String getNannyAddressDistrict();

        public void setNannyAddressDistrict(String nannyAddressDistrict);

        public String getNannyAddressDetail();

        public void setNannyAddressDetail(String nannyAddressDetail);

        // 是否收藏
        public int getIsFavorite();

        public void setIsFavorite(int isFavorite);

        // 阿姨照片
        public String getNannyPictureUrl();

        public void setNannyPictureUrl(String nannyPictureUrl);

        // 阿姨头像
        public String getUserPortraitUrl();

        public void setUserPortraitUrl(String userPortraitUrl);

        // 最低服务价格
        public double getMinPrice();

        public void setMinPrice(double minPrice);

        // 评论数
        public int getCommentAmount();

        public void setCommentAmount(int commentAmount);

        // 房型
        public int getHouseStyle();

        public void setHouseStyle(int houseStyle);

        // 房屋面积
        public int getHouseArea();

        public void setHouseArea(int houseArea);

        // 经验
        public int getExperience();

        public void setExperience(int experience);

        // 可服务状态
        public int getWorkState();

        public void setWorkState(int workState);

        // 阿姨自我描述
        public String getNannyDescription();

        public void setNannyDescription(String nannyDescription);

        // 阿姨特别说明
        public String getAttention();

        public void setAttention(String attention);

        // 阿姨联系方式
        public String getMobilephone();

        public void setMobilephone(String mobilephone);

        public String getEmail();

        public void setEmail(String email);

        // 当前用户的宠物列表
        public Pet.NET[] getPets();

        public void setPets(Pet.NET[] pets);

        // 当前选择宠物的宠物唯一id
        public int getPetId();

        public void setPetId(int petId);

        // 当前选择宠物的种类
        public String getSpecies();

        public void setSpecies(String species);

        // 当前选择宠物的品种
        public String getVarieties();

        public void setVarieties(String varieties);

        // 当前选择宠物的性别
        public int getPetGender();

        public void setPetGender(int petGender);

        // 当前选择宠物的昵称
        public String getPetNickname();

        public void setPetNickname(String petNickname);

        // 当前选择宠物的体重
        public double getPetWeight();

        public void setPetWeight(double petWeight);

        // 当前选择宠物的生日
        public String getPetBirthday();

        public void setPetBirthday(String petBirthday);

        // 当前选择宠物的绝育情况
        public int getSterilization();

        public void setSterilization(int sterilization);

        // 当前选择宠物的免疫情况
        public int getImmunity();

        public void setImmunity(int immunity);

        // 当前选择宠物的驱虫情况
        public int getAnthelmintic();

        public void setAnthelmintic(int anthelmintic);

        // 当前选择宠物的证件情况
        public int getCertificate();

        public void setCertificate(int certificate);

        // 当前选择宠物的头像
        public String getPetPortraitUrl();

        public void setPetPortraitUrl(String petPortraitUrl);

        // 当前阿姨的订单
        public NannyOrder.NET[] getOrders();

        public void setOrders(NannyOrder.NET[] orders);

        // 当前用户对阿姨订单的评星等级
        public int getOrderCommentStar();

        public void setOrderCommentStar(int orderCommentStar);

        // 当前用户对阿姨订单的评论
        public int getOrderComment();

        public void setOrderComment(int orderComment);

        // 当前用户的用户名称
        public String getUserName();

        public void setUserName(String userName);

        // 当前订单完成时间
        public String getOrderEndTime();

        public void setOrderEndTime(String orderEndTime);

        // 当前阿姨的所有服务
        public Serve.NET[] getServices();

        public void setServices(Serve.NET[] services);

        // 当前阿姨的某一服务的服务ID
        public int getServiceId();

        public void setServiceId(int serviceId);

        // 当前阿姨的某一服务的服务内容
        public String getServiceContent();

        public void setServiceContent(String serviceContent);

        // 当前阿姨的某一服务的服务类型
        public int getServiceType();

        public void setServiceType(int serviceType);

        // 当前阿姨的某一服务的服务价格
        public double getPrice();

        public void setPrice(double price);

        // 当前宠物的宠物分类id
        public int getPetClassificationId();

        public void setPetClassificationId(int petClassificationId);

        // 当前宠物的宠物分类名称
        public String getPetClassificationName();

        public void setPetClassificationName(String petClassificationName);

        // 当前阿姨的所有照片
        public String[] getNannyPictureUrls();

        public void setNannyPictureUrls(String[] nannyPictureUrls);

        // 当前阿姨收款账号
        public String getNannyPayAccount();

        public void setNannyPayAccount(String nannyPayAccount);

        // 当前阿姨收款账户名称
        public String getNannyPayName();

        public void setNannyPayName(String nannyPayName);

        // 当前阿姨的接送情况
        public int getNannyShuttle();

        public void setNannyShuttle(int nannyShuttle);

        /**
         * NET answers with a plain int field, so a record whose id was never set reports 0.
         */
        public int getNannyId();

        public void setNannyId(int nannyId);

    }

    /**
     * NET declares no constructor and no field initialisers. Until a field is assigned, int fields
     * read 0, doubles 0.0 and references null. The code helpers below treat 0 like any other
     * unknown code. The array helpers skip null entries, but they need the array itself to be
     * non-null.
     */
    public static class NET extends KeepBaseEntity implements Serializable,
            INanny, Cloneable {

        /**
         * Each field is public and also reachable through its INanny accessor. Every setter here
         * only assigns, so a setter call and a direct write to the field have exactly the same
         * effect.
         */
        public int nannyId;
        public String nannyName;
        public int nannyAddressCloudid;
        public String nannyAddressProvince;
        public String nannyAddressCity;
        public String nannyAddressDistrict;
        public String nannyAddressDetail;
        public int isFavorite;
        public String nannyPictureUrl;
        public String userPortraitUrl;
        /**
         * minPrice is a separate value from price and from the prices inside services. Nothing in
         * this class derives it from the services array, so it keeps whatever was last assigned.
         */
        public double minPrice;
        public int commentAmount;
        /**
         * getHomeStyleString in this class turns codes 1, 2 and 3 into text. Any other value here,
         * including the default 0, becomes the empty string there.
         */
        public int houseStyle;
        public int houseArea;
        public int experience;
        /**
         * getWorkStateString turns codes 1 and 2 into text. The default 0 or any other code gives
         * the empty string.
         */
        public int workState;
        public String nannyDescription;
        public String attention;
        public String mobilephone;
        public String email;
        /**
         * setPets stores the array it is given. clone leaves the copy pointing at the same array,
         * so a change to a slot shows in both objects.
         */
        public Pet.NET[] pets;
        /**
         * petId through petPortraitUrl describe one selected pet as flat values beside the pets
         * array. The setters only assign, so nothing in this class keeps them matching any entry
         * of pets.
         */
        public int petId;
        public String species;
        public String varieties;
        public int petGender;
        public String petNickname;
        public double petWeight;
        public String petBirthday;
        public int sterilization;
        public int immunity;
        public int anthelmintic;
        public int certificate;
        public String petPortraitUrl;
        /**
         * clone shares this array between original and copy. The order comment and end-time fields
         * that follow are flat values beside it and are not read from the array here.
         */
        public NannyOrder.NET[] orders;
        public int orderCommentStar;
        public int orderComment;
        public String userName;
        public String orderEndTime;
        /**
         * services is the only array that clone replaces with a copy of its own. The three static
         * Serve helpers work on arrays of this element type, but nothing here assigns their
         * results to this field.
         */
        public Serve.NET[] services;
        /**
         * serviceId through price describe one service as flat values beside the services array.
         * Changing them does not touch any Serve.NET inside services, and setting services does
         * not refresh them.
         */
        public int serviceId;
        public String serviceContent;
        public int serviceType;
        public double price;
        public int petClassificationId;
        public String petClassificationName;
        /**
         * This picture array is independent of the single nannyPictureUrl above. Setting one never
         * updates the other, and clone shares this array between both objects.
         */
        public String[] nannyPictureUrls;
        public String nannyPayAccount;
        public String nannyPayName;
        public int nannyShuttle;

        public int getNannyId() {
            return nannyId;
        }

        public void setNannyId(int nannyId) {
            this.nannyId = nannyId;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#getNannyAddressCloudid()
         */
        public int getNannyAddressCloudid() {
            return nannyAddressCloudid;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#setNannyAddressCloudid(int)
         */
        public void setNannyAddressCloudid(int nannyAddressCloudid) {
            this.nannyAddressCloudid = nannyAddressCloudid;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getNannyName()
         */
        public String getNannyName() {
            return nannyName;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setNannyName(java.lang.String)
         */
        public void setNannyName(String nannyName) {
            this.nannyName = nannyName;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#getNannyAddressProvince()
         */
        public String getNannyAddressProvince() {
            return nannyAddressProvince;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#setNannyAddressProvince(java.lang.String)
         */
        public void setNannyAddressProvince(String nannyAddressProvince) {
            this.nannyAddressProvince = nannyAddressProvince;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#getNannyAddressCity()
         */
        public String getNannyAddressCity() {
            return nannyAddressCity;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#setNannyAddressCity(java.lang.String)
         */
        public void setNannyAddressCity(String nannyAddressCity) {
            this.nannyAddressCity = nannyAddressCity;
        }

        public int getNannyShuttle() {
            return nannyShuttle;
        }

        public void setNannyShuttle(int nannyShuttle) {
            this.nannyShuttle = nannyShuttle;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#getNannyAddressDistrict()
         */
        public String getNannyAddressDistrict() {
            return nannyAddressDistrict;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#setNannyAddressDistrict(java.lang.String
         * )
         */
        public void setNannyAddressDistrict(String nannyAddressDistrict) {
            this.nannyAddressDistrict = nannyAddressDistrict;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#getNannyAddressDetail()
         */
        public String getNannyAddressDetail() {
            return nannyAddressDetail;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#setNannyAddressDetail(java.lang.String
         * )
         */
        public void setNannyAddressDetail(String nannyAddressDetail) {
            this.nannyAddressDetail = nannyAddressDetail;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getIsFavorite()
         */
        public int getIsFavorite() {
            return isFavorite;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setIsFavorite(int)
         */
        public void setIsFavorite(int isFavorite) {
            this.isFavorite = isFavorite;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#getNannyPictureUrl()
         */
        public String getNannyPictureUrl() {
            return nannyPictureUrl;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#setNannyPictureUrl(java.lang.String)
         */
        public void setNannyPictureUrl(String nannyPictureUrl) {
            this.nannyPictureUrl = nannyPictureUrl;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#getUserPortraitUrl()
         */
        public String getUserPortraitUrl() {
            return userPortraitUrl;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#setUserPortraitUrl(java.lang.String)
         */
        public void setUserPortraitUrl(String userPortraitUrl) {
            this.userPortraitUrl = userPortraitUrl;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getMinPrice()
         */
        public double getMinPrice() {
            return minPrice;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setMinPrice(double)
         */
        public void setMinPrice(double minPrice) {
            this.minPrice = minPrice;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#getCommentAmount()
         */
        public int getCommentAmount() {
            return commentAmount;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#setCommentAmount(int)
         */
        public void setCommentAmount(int commentAmount) {
            this.commentAmount = commentAmount;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getHouseStyle()
         */
        public int getHouseStyle() {
            return houseStyle;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setHouseStyle(int)
         */
        public void setHouseStyle(int houseStyle) {
            this.houseStyle = houseStyle;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getHouseArea()
         */
        public int getHouseArea() {
            return houseArea;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setHouseArea(int)
         */
        public void setHouseArea(int houseArea) {
            this.houseArea = houseArea;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getExperience()
         */
        public int getExperience() {
            return experience;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setExperience(int)
         */
        public void setExperience(int experience) {
            this.experience = experience;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getWorkState()
         */
        public int getWorkState() {
            return workState;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setWorkState(int)
         */
        public void setWorkState(int workState) {
            this.workState = workState;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#getNannyDescription()
         */
        public String getNannyDescription() {
            return nannyDescription;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#setNannyDescription(java.lang.String)
         */
        public void setNannyDescription(String nannyDescription) {
            this.nannyDescription = nannyDescription;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getAttention()
         */
        public String getAttention() {
            return attention;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setAttention(java.lang.String)
         */
        public void setAttention(String attention) {
            this.attention = attention;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getMobilephone()
         */
        public String getMobilephone() {
            return mobilephone;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setMobilephone(java.lang.String)
         */
        public void setMobilephone(String mobilephone) {
            this.mobilephone = mobilephone;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getEmail()
         */
        public String getEmail() {
            return email;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setEmail(java.lang.String)
         */
        public void setEmail(String email) {
            this.email = email;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getPets()
         */
        public Pet.NET[] getPets() {
            return pets;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setPets(cn.zenvovio.models.Pet.NET[])
         */
        public void setPets(Pet.NET[] pets) {
            // The caller's array is stored as is, so later writes the caller makes into that array
            // are visible through getPets.
            this.pets = pets;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getPetId()
         */
        public int getPetId() {
            return petId;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setPetId(int)
         */
        public void setPetId(int petId) {
            this.petId = petId;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getSpecies()
         */
        public String getSpecies() {
            return species;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setSpecies(java.lang.String)
         */
        public void setSpecies(String species) {
            this.species = species;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getVarieties()
         */
        public String getVarieties() {
            return varieties;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setVarieties(java.lang.String)
         */
        public void setVarieties(String varieties) {
            this.varieties = varieties;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getPetGender()
         */
        public int getPetGender() {
            return petGender;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setPetGender(int)
         */
        public void setPetGender(int petGender) {
            this.petGender = petGender;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getPetNickname()
         */
        public String getPetNickname() {
            return petNickname;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setPetNickname(java.lang.String)
         */
        public void setPetNickname(String petNickname) {
            this.petNickname = petNickname;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getPetWeight()
         */
        public double getPetWeight() {
            return petWeight;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setPetWeight(double)
         */
        public void setPetWeight(double petWeight) {
            this.petWeight = petWeight;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getPetBirthday()
         */
        public String getPetBirthday() {
            return petBirthday;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setPetBirthday(java.lang.String)
         */
        public void setPetBirthday(String petBirthday) {
            this.petBirthday = petBirthday;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getSterilization()
         */
        public int getSterilization() {
            return sterilization;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setSterilization(int)
         */
        public void setSterilization(int sterilization) {
            this.sterilization = sterilization;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getImmunity()
         */
        public int getImmunity() {
            return immunity;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setImmunity(int)
         */
        public void setImmunity(int immunity) {
            this.immunity = immunity;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getAnthelmintic()
         */
        public int getAnthelmintic() {
            return anthelmintic;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setAnthelmintic(int)
         */
        public void setAnthelmintic(int anthelmintic) {
            this.anthelmintic = anthelmintic;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getCertificate()
         */
        public int getCertificate() {
            return certificate;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setCertificate(int)
         */
        public void setCertificate(int certificate) {
            this.certificate = certificate;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getPetPortraitUrl()
         */
        public String getPetPortraitUrl() {
            return petPortraitUrl;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setPetPortraitUrl(java.lang.String)
         */
        public void setPetPortraitUrl(String petPortraitUrl) {
            this.petPortraitUrl = petPortraitUrl;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getOrders()
         */
        public NannyOrder.NET[] getOrders() {
            return orders;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#setOrders(cn.zenvovio.models.NannyOrder
         * .NET[])
         */
        public void setOrders(NannyOrder.NET[] orders) {
            this.orders = orders;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getOrderCommentStar()
         */
        public int getOrderCommentStar() {
            return orderCommentStar;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#setOrderCommentStar(int)
         */
        public void setOrderCommentStar(int orderCommentStar) {
            this.orderCommentStar = orderCommentStar;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getOrderComment()
         */
        public int getOrderComment() {
            return orderComment;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#setOrderComment(int)
         */
        public void setOrderComment(int orderComment) {
            this.orderComment = orderComment;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getUserName()
         */
        public String getUserName() {
            return userName;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setUserName(java.lang.String)
         */
        public void setUserName(String userName) {
            this.userName = userName;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getOrderEndTime()
         */
        public String getOrderEndTime() {
            return orderEndTime;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#setOrderEndTime(java.lang.String)
         */
        public void setOrderEndTime(String orderEndTime) {
            this.orderEndTime = orderEndTime;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getServices()
         */
        public Serve.NET[] getServices() {
            // Returns the stored array itself, so writing into one of its slots changes this
            // object's services, and also the services of any clone that shares it.
            return services;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setServices(cn.zenvovio.models.Serve
         * .NET[])
         */
        public void setServices(Serve.NET[] services) {
            // Keeps the caller's array. Passing the result of shinkServes or fullizeServesByIndex,
            // or any other array, ties this object to that exact array instance.
            this.services = services;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getServiceId()
         */
        public int getServiceId() {
            return serviceId;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setServiceId(int)
         */
        public void setServiceId(int serviceId) {
            this.serviceId = serviceId;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getServiceContent()
         */
        public String getServiceContent() {
            return serviceContent;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setServiceContent(java.lang.String)
         */
        public void setServiceContent(String serviceContent) {
            this.serviceContent = serviceContent;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getServiceType()
         */
        public int getServiceType() {
            return serviceType;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setServiceType(int)
         */
        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getPrice()
         */
        public double getPrice() {
            return price;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setPrice(double)
         */
        public void setPrice(double price) {
            this.price = price;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getPetClassificationId()
         */
        public int getPetClassificationId() {
            return petClassificationId;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setPetClassificationId(int)
         */
        public void setPetClassificationId(int petClassificationId) {
            this.petClassificationId = petClassificationId;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getPetClassificationName()
         */
        public String getPetClassificationName() {
            return petClassificationName;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#setPetClassificationName(java.
         * lang.String)
         */
        public void setPetClassificationName(String petClassificationName) {
            this.petClassificationName = petClassificationName;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getNannyPictureUrls()
         */
        public String[] getNannyPictureUrls() {
            return nannyPictureUrls;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#setNannyPictureUrls(java.lang.String[])
         */
        public void setNannyPictureUrls(String[] nannyPictureUrls) {
            // Stores the reference without copying. A null argument makes getNannyPictureUrls
            // return null, and toString prints it as null.
            this.nannyPictureUrls = nannyPictureUrls;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#getNannyPayAccount()
         */
        public String getNannyPayAccount() {
            return nannyPayAccount;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#setNannyPayAccount(java.lang.String)
         */
        public void setNannyPayAccount(String nannyPayAccount) {
            this.nannyPayAccount = nannyPayAccount;
        }

        /*
         * (non-Javadoc)
         *
         * @see cn.zenvovio.models.Nanny.INanny#getNannyPayName()
         */
        public String getNannyPayName() {
            return nannyPayName;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * cn.zenvovio.models.Nanny.INanny#setNannyPayName(java.lang.String)
         */
        public void setNannyPayName(String nannyPayName) {
            this.nannyPayName = nannyPayName;
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Object#clone()
         */
        public NET clone() {
            // The copy starts from super.clone(), so every field is shared with the original
            // except services. That array gets its own copy, but it holds the same Serve.NET
            // objects. Replacing a slot in the copy's services leaves the original alone. Changing
            // a Serve.NET, or anything in pets, orders or nannyPictureUrls, shows in both objects.
            // A nanny whose services were never filled keeps null there. The result stays null,
            // and null is returned, only if super.clone() throws CloneNotSupportedException.
            NET o = null;
            try {
                o = (NET) super.clone();
                if (services != null)
                    o.services = services.clone();// 浅拷贝啊;深拷贝需要重写
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return o;
        }

        /**
         * Lists each field declared in NET. The four arrays go through Arrays.toString, so their
         * elements appear through their own toString methods, and an array that is null prints as
         * the word null instead of throwing.
         */
        @Override
        public String toString() {
            return "NET [nannyId=" + nannyId + ", nannyAddressCloudid="
                    + nannyAddressCloudid + ", nannyName=" + nannyName
                    + ", nannyAddressProvince=" + nannyAddressProvince
                    + ", nannyAddressCity=" + nannyAddressCity
                    + ", nannyAddressDistrict=" + nannyAddressDistrict
                    + ", nannyAddressDetail=" + nannyAddressDetail
                    + ", isFavorite=" + isFavorite + ", nannyPictureUrl="
                    + nannyPictureUrl + ", userPortraitUrl=" + userPortraitUrl
                    + ", minPrice=" + minPrice + ", commentAmount="
                    + commentAmount + ", houseStyle=" + houseStyle
                    + ", houseArea=" + houseArea + ", experience=" + experience
                    + ", workState=" + workState + ", nannyDescription="
                    + nannyDescription + ", attention=" + attention
                    + ", mobilephone=" + mobilephone + ", email=" + email
                    + ", pets=" + Arrays.toString(pets) + ", petId=" + petId
                    + ", species=" + species + ", varieties=" + varieties
                    + ", petGender=" + petGender + ", petNickname="
                    + petNickname + ", petWeight=" + petWeight
                    + ", petBirthday=" + petBirthday + ", sterilization="
                    + sterilization + ", immunity=" + immunity
                    + ", anthelmintic=" + anthelmintic + ", certificate="
                    + certificate + ", petPortraitUrl=" + petPortraitUrl
                    + ", orders=" + Arrays.toString(orders)
                    + ", orderCommentStar=" + orderCommentStar
                    + ", orderComment=" + orderComment + ", userName="
                    + userName + ", orderEndTime=" + orderEndTime
                    + ", services=" + Arrays.toString(services)
                    + ", serviceId=" + serviceId + ", serviceContent="
                    + serviceContent + ", serviceType=" + serviceType
                    + ", price=" + price + ", petClassificationId="
                    + petClassificationId + ", petClassificationName="
                    + petClassificationName + ", nannyPictureUrls="
                    + Arrays.toString(nannyPictureUrls) + ", nannyPayAccount="
                    + nannyPayAccount + ", nannyPayName=" + nannyPayName
                    + ", nannyShuttle=" + nannyShuttle + "]";
        }

    }

    /**
     * Maps a work-state code to display text. 1 gives the string resource nanny_info_state_full
     * and 2 gives nanny_info_state_less, each fetched through Views.fromStrings. Every other code,
     * for example 0 from an unset field or 3, skips both branches and returns the empty string.
     */
    public static String getWorkStateString(int workState) {
        // The empty string is the result for any code the branches below do not match.
        String state = "";
        if (workState == 1) {
            state = Views.fromStrings(R.string.nanny_info_state_full);
        } else if (workState == 2) {
            state = Views.fromStrings(R.string.nanny_info_state_less);
        }

        return state;
    }

    /**
     * Maps a home-style code to display text. For example, 2 returns the text of
     * nanny_info_home_style_2, fetched through Views.fromStrings. Only 1, 2 and 3 are matched. Any
     * other value, including 0 or 4, returns the empty string.
     */
    public static String getHomeStyleString(int homeStyle) {
        String state = "";
        if (homeStyle == 1) {
            state = Views.fromStrings(R.string.nanny_info_home_style_1);
        } else if (homeStyle == 2) {
            state = Views.fromStrings(R.string.nanny_info_home_style_2);
        } else if (homeStyle == 3) {
            state = Views.fromStrings(R.string.nanny_info_home_style_3);
        }
        return state;
    }

    /**
     * Builds an array laid out by service id. It starts from the full configured list and writes
     * each given service into the slot whose index equals its service id. Example: the config has
     * five entries, and oldServes holds objects with ids 1 and 3. Slots 1 and 3 then hold those
     * objects, while slots 0, 2 and 4 keep the configured entries. If two inputs share an id, the
     * later one wins. oldServes and its entries must be non-null.
     */
    public static Serve.NET[] fullizeServesByIndex(Serve.NET[] oldServes) {
        // The method writes straight into the array that getAllServeCfg returns and then returns
        // that same array. Its length sets the range of service ids this method can place.
        Serve.NET newServes[] = NannyService.getAllServeCfg();
        for (int i = 0; i < oldServes.length; i++) {
            // The service id is used directly as an array index. An id below 0 or not smaller than
            // the config length throws ArrayIndexOutOfBoundsException, and the entries placed
            // before it stay written.
            newServes[oldServes[i].getServiceId()] = oldServes[i];
        }
        return newServes;
    }

    /**
     * Returns a new array that keeps only the non-null entries whose price is not zero, in their
     * original order, and leaves the input untouched. Example: [A price 30, null, B price 0, C
     * price 12.5] gives [A, C]. If nothing qualifies, the result has length 0. A null input throws
     * NullPointerException.
     */
    public static Serve.NET[] shinkServes(Serve.NET[] oldServes) {
        ArrayList<Serve.NET> newServes = new ArrayList<Serve.NET>();
        for (int i = 0; i < oldServes.length; i++) {
            // The null test comes first so that reading price never happens on an empty slot. The
            // price check is exact: 0.0 and -0.0 both compare equal to 0 and are dropped, while
            // any other value, negative ones included, is kept.
            if (oldServes[i] != null && oldServes[i].price != 0) {
                newServes.add(oldServes[i]);
            }
        }
        // The target array is sized to the kept count, so toArray fills it and returns it without
        // allocating a second one.
        return newServes.toArray(new Serve.NET[newServes.size()]);
    }

    /**
     * Collects, in input order, the non-null services whose pet classification id equals classid.
     * Example: with classid 2, entries of classes [1, 2, null, 2] give a list of the two class-2
     * entries. If none match, it returns an empty list, never null. A null services array throws
     * NullPointerException.
     */
    public static ArrayList<Serve.IServe> getServesByClassId(
            Serve.IServe[] services, int classid) {
        ArrayList<Serve.IServe> serves = new ArrayList<Serve.IServe>();
        for (int i = 0; i < services.length; i++) {
            if (services[i] != null
                    && services[i].getPetClassificationId() == classid) {
                serves.add(services[i]);
            }
        }
        return serves;
    }

}
