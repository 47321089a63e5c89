/*
 * Holds a post's header data: the author's nickname, id and avatar URL, a separate user id and
 * avatar URL, and an int VIP marker. The author fields and the user fields are stored
 * independently, so setting one avatar URL leaves the other unchanged.
 */
package com.eric.xiaoqingxin.model;

public class WeicoHeaderModel {
    private int isUserVip;
    private String weicoAuthorNickName;
    private String weicoAuthorId;
    private String userAvatarUrl;
    private String userId;
    private String weicoAuthorAvatarUrl;

    /**
     * Returns the stored int, not a boolean. The value is 0 until set.
     */
    public int getIsUserVip() {
        return isUserVip;
    }
    /**
     * Any int is stored, and no values beyond the default 0 are defined here.
     */
    public void setIsUserVip(int isUserVip) {
        this.isUserVip = isUserVip;
    }

    public String getWeicoAuthorAvatarUrl() {
        return weicoAuthorAvatarUrl;
    }

    public void setWeicoAuthorAvatarUrl(String weicoAuthorAvatarUrl) {
        this.weicoAuthorAvatarUrl = weicoAuthorAvatarUrl;
    }

    public String getWeicoAuthorNickName() {
        return weicoAuthorNickName;
    }

    public void setWeicoAuthorNickName(String weicoAuthorNickName) {
        this.weicoAuthorNickName = weicoAuthorNickName;
    }

    public String getWeicoAuthorId() {
        return weicoAuthorId;
    }

    public void setWeicoAuthorId(String weicoAuthorId) {
        this.weicoAuthorId = weicoAuthorId;
    }

    /**
     * userAvatarUrl is distinct from weicoAuthorAvatarUrl. Readers must take the one that matches
     * whose avatar they show.
     */
    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
