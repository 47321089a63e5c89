/*
 * Wraps a list of ConversationUserInfoModel entries together with an error id and message, using
 * plain setters and getters.
 */
package com.eric.xiaoqingxin.model;

import java.util.List;

public class ConversationUserListModel {
    private int errorid;
    private String errormsg;

    /**
     * The list is stored and returned by reference and stays null until setUserInfoList is called.
     */
    private List<ConversationUserInfoModel> userInfoList;

    public void setErrorid(int errorid) {
        this.errorid = errorid;
    }

    public int getErrorid() {
        return errorid;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setUserInfoList(List<ConversationUserInfoModel> userInfoList) {
        this.userInfoList = userInfoList;
    }

    public List<ConversationUserInfoModel> getUserInfoList() {
        return userInfoList;
    }
}
