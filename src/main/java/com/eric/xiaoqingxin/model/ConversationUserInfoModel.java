/*
 * Bundles one user's profile fields with a conversation id, a last message and a last-message
 * time. Every member is a plain setter or getter, so nothing keeps userLastMessageAt in step with
 * userLastMessage; callers must set both.
 */
package com.eric.xiaoqingxin.model;

import com.avos.avoscloud.im.v2.AVIMMessage;

import java.util.Date;

public class ConversationUserInfoModel {
    private String userNickname;
    private String userAvatar;
    /**
     * isUserVip is an int that defaults to 0. isGovernment and isOnline, by contrast, are booleans
     * that default to false.
     */
    private int isUserVip;
    private String userId;
    private String conversationId;
    /**
     * The java.util.Date is stored by reference, so later changes to the caller's Date object also
     * change this value.
     */
    private Date userLastMessageAt;
    /**
     * Holds an AVIMMessage from the imported instant-messaging library. It stays null until
     * setUserLastMessage runs.
     */
    private AVIMMessage userLastMessage;
    private boolean isGovernment;
    private boolean isOnline;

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

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setIsUserVip(int isUserVip) {
        this.isUserVip = isUserVip;
    }

    public int getIsUserVip() {
        return isUserVip;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }


    public void setUserLastMessageAt(Date userlastMessageAt) {
        this.userLastMessageAt = userlastMessageAt;
    }

    public Date getUserLastMessageAt() {
        return userLastMessageAt;
    }

    public void setUserLastMessage(AVIMMessage avimMessage) {
        this.userLastMessage = avimMessage;
    }

    public AVIMMessage getUserLastMessage() {
        return userLastMessage;
    }
}
