/*
 * Aggregates the data shown on a user centre page. It holds a content text, a content image and a
 * content count, the latest login time, the VIP status and VIP order id, love-letter status and
 * count, the user's UserModel, and lists of public info and tag entries. Beyond what BaseModel
 * supplies, it has only getters and setters.
 */
package com.eric.xiaoqingxin.model;

import java.util.List;

public class UserCenterModel extends BaseModel {

    private String contentStr;
    private String contentImg;
    /**
     * Kept as a String, with no parsing done in this class.
     */
    private String latestLoginTime;
    /**
     * A primitive boolean, so it reads false until set, and its getter is isVipStatus rather than
     * getVipStatus.
     */
    private boolean vipStatus;
    /**
     * Status is a plain int code that defaults to 0.
     */
    private int loveLetterStatus;
    private int loveLetterCount;
    private String vipOrderId;
    private int contentCount;
    private UserModel userInfo;
    /**
     * Both lists stay null until their setters run, and the getters hand back the stored list
     * itself.
     */
    private List<UserPubInfoModel> userHInfo;
    private List<UserTagListModel> userTagList;

    public int getContentCount() {
        return contentCount;
    }

    public void setContentCount(int contentCount) {
        this.contentCount = contentCount;
    }

    public void setContentImg(String contentImg) {
        this.contentImg = contentImg;
    }

    public String getContentImg() {
        return contentImg;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setLatestLoginTime(String latestLoginTime) {
        this.latestLoginTime = latestLoginTime;
    }

    public String getLatestLoginTime() {
        return latestLoginTime;
    }

    public boolean isVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(boolean vipStatus) {
        this.vipStatus = vipStatus;
    }

    public int getLoveLetterStatus() {
        return loveLetterStatus;
    }

    public void setLoveLetterStatus(int loveLetterStatus) {
        this.loveLetterStatus = loveLetterStatus;
    }

    public int getLoveLetterCount() {
        return loveLetterCount;
    }

    public void setLoveLetterCount(int loveLetterCount) {
        this.loveLetterCount = loveLetterCount;
    }

    public String getVipOrderId() {
        return vipOrderId;
    }

    public void setVipOrderId(String vipOrderId) {
        this.vipOrderId = vipOrderId;
    }

    public UserModel getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserModel userInfo) {
        this.userInfo = userInfo;
    }

    public List<UserPubInfoModel> getUserHInfo() {
        return userHInfo;
    }

    public void setUserHInfo(List<UserPubInfoModel> userHInfo) {
        this.userHInfo = userHInfo;
    }

    public void setUserTagList(List<UserTagListModel> userTagList) {
        this.userTagList = userTagList;
    }

    public List<UserTagListModel> getUserTagList() {
        return userTagList;
    }
}
