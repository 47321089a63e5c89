package com.eric.xiaoqingxin.model;

import java.util.ArrayList;

/**
 * One fate card: the user it shows and the reasons ({@link ReasonModel}) listed under it.
 */
public class FateItemModel {
    private String userId;
    private String userNickName;
    private String userAvatarUrl;
    private ArrayList<ReasonModel> yuanfenList;
    /** 卡片序号, from 1 */
    private int cardIndex;

    public String getUserId() {
        return userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    /**
     * Null when the server sends no reasons.
     */
    public ArrayList<ReasonModel> getYuanfenList() {
        return yuanfenList;
    }

    public void setCardIndex(int cardIndex) {
        this.cardIndex = cardIndex;
    }
}
