/*
 * Holds one user's profile as plain mutable fields, each with its own getter and setter. No method
 * checks or derives anything, so each getter returns exactly what was last set. Unset fields keep
 * Java defaults: null for strings, 0 for ints, false for booleans. WeicoMovieModel in this package
 * reuses this class for its cast and director lists.
 */
package com.eric.xiaoqingxin.model;

public class UserModel {
    /**
     * name and userNickname are separate fields with separate accessors, so setting one never
     * changes the other.
     */
    private String name;
    private String userAvatarUrl;
    private String userCoverUrl;
    private String userId;
    private String userNickname;
    private int userGender;
    /**
     * Unlike the other fields this one is snake-cased, and its accessors keep that spelling as
     * getUser_age and setUser_age.
     */
    private int user_age;
    private String userProfileSmall;
    private String userProfile;
    private String userLongLivedCityId;
    /**
     * The two boolean flags are read through getisOnline and getisGovernment and written through
     * setisOnline and setisGovernment. Both read false until set.
     */
    private boolean isOnline;
    private boolean isGovernment;
    private String userWeixin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public int getUser_age() {
        return user_age;
    }

    public void setUser_age(int user_age) {
        this.user_age = user_age;
    }

    public String getUserProfileSmall() {
        return userProfileSmall;
    }

    public void setUserProfileSmall(String userProfileSmall) {
        this.userProfileSmall = userProfileSmall;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
    }

    public String getUserLongLivedCityId() {
        return userLongLivedCityId;
    }

    public void setUserLongLivedCityId(String userLongLivedCityId) {
        this.userLongLivedCityId = userLongLivedCityId;
    }

    public String getUserCoverUrl() {
        return userCoverUrl;
    }

    public void setUserCoverUrl(String userCoverUrl) {
        this.userCoverUrl = userCoverUrl;
    }

    public void setisOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public boolean getisOnline() {
        return isOnline;
    }

    public void setisGovernment(boolean isGovernment) {
        this.isGovernment = isGovernment;
    }

    public boolean getisGovernment() {
        return isGovernment;
    }

    public void setUserWeixin(String userWeixin) {
        this.userWeixin = userWeixin;
    }

    public String getUserWeixin() {
        return userWeixin;
    }
}
