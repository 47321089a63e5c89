/*
 * Carries three unread counters together with an error id and message, each kept by a plain setter
 * and getter. The int fields read 0 and errormsg reads null until set, so a fresh instance reports
 * zero for every counter.
 */
package com.eric.xiaoqingxin.model;

public class ChatRecentUnreadModel {

    private int unreadMsgCount;
    private int unreadVistorCount;
    private int unreadAttachCount;
    /**
     * errorid is stored apart from the counters, and nothing here ties the counters' values to it.
     */
    private int errorid;
    private String errormsg;

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadVistorCount(int unreadVistorCount) {
        this.unreadVistorCount = unreadVistorCount;
    }

    public int getUnreadVistorCount() {
        return unreadVistorCount;
    }

    public void setUnreadAttachCount(int unreadAttachCount) {
        this.unreadAttachCount = unreadAttachCount;
    }

    public int getUnreadAttachCount() {
        return unreadAttachCount;
    }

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
}
