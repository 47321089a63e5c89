/*
 * Holds an error id and message, VIP and chat settings, a customServiceId, a promoteChatNote, a
 * sayHiContentList of Strings, two product lists and a canAiliPay value. Each field has a plain
 * setter and getter, with no validation and no derived state. Values therefore stay at Java
 * defaults until set: 0 for ints, false for booleans and null for references.
 */
package com.eric.xiaoqingxin.model;

import java.util.ArrayList;
import java.util.List;

public class LastLoginModel {
    private int errorid;
    private String errormsg;

    private boolean isVip;
    /**
     * limitChat is an int and canChat a boolean. They are stored separately, and nothing here
     * keeps one consistent with the other.
     */
    private int limitChat;
    private boolean canChat;
    private String  customServiceId;
    private String promoteChatNote;
    /**
     * This field is typed as ArrayList rather than List, so the setter accepts only ArrayList
     * instances. The reference is kept as given.
     */
    private ArrayList<String> sayHiContentList;
    private List<LastLoginProductModel> productVipArray;
    private List<LastLoginProductChatModel> productChatArray;

    /**
     * canAiliPay is an int that defaults to 0, not a boolean.
     */
    private int canAiliPay;

    public void setCanAiliPay(int canAiliPay) {
        this.canAiliPay = canAiliPay;
    }

    public int getCanAiliPay() {
        return canAiliPay;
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
        return this.errormsg;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public boolean getIsVip() {
        return this.isVip;
    }

    public void setLimitChat(int limitChat) {
        this.limitChat = limitChat;
    }

    public int getLimitChat() {
        return this.limitChat;
    }

    public void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }

    public boolean getCanChat() {
        return this.canChat;
    }

    public void setCustomServiceId(String customServiceId) {
        this.customServiceId = customServiceId;
    }

    public String getCustomServiceId() {
        return this.customServiceId;
    }

    public void setPromoteChatNote(String promoteChatNote) {
        this.promoteChatNote = promoteChatNote;
    }

    public String getPromoteChatNote() {
        return this.promoteChatNote;
    }

    public void setSayHiContentList(ArrayList<String> sayHiContentList) {
        this.sayHiContentList = sayHiContentList;
    }

    public ArrayList<String> getSayHiContentList() {
        return this.sayHiContentList;
    }

    public void setProductVipArray(List<LastLoginProductModel> productVipArray) {
        this.productVipArray = productVipArray;
    }

    public List<LastLoginProductModel> getProductVipArray() {
        return this.productVipArray;
    }

    public void setProductChatArray(List<LastLoginProductChatModel> productChatArray) {
        this.productChatArray = productChatArray;
    }

    public List<LastLoginProductChatModel> getProductChatArray() {
        return this.productChatArray;
    }
}
