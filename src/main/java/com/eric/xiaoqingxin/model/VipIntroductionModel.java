/*
 * Holds one VIP introduction entry: a view type, a main text, a short text and two image resource
 * ids. Each setter stores its value unchanged, and the getters only return what was stored.
 */
package com.eric.xiaoqingxin.model;

public class VipIntroductionModel {
    private int viewType ;
    private String vipIntroduction;
    private String vipIntroductionSmall;
    private int introductionImageResource;
    private int numberImageResource;

    public void setVipIntroduction(String vipIntroduction) {
        this.vipIntroduction = vipIntroduction;
    }

    public String getVipIntroduction() {
        return vipIntroduction;
    }

    public void setVipIntroductionSmall(String vipIntroductionSmall) {
        this.vipIntroductionSmall = vipIntroductionSmall;
    }

    public String getVipIntroductionSmall() {
        return vipIntroductionSmall;
    }

    /**
     * viewType is only stored and returned. Its meaning lies with whoever sets it and whoever
     * reads it back.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Both image fields are ints that read 0 until set, so a stored 0 cannot be told apart from a
     * value that was never set.
     */
    public void setIntroductionImageResource(int introductionImageResource) {
        this.introductionImageResource = introductionImageResource;
    }

    public int getIntroductionImageResource() {
        return introductionImageResource;
    }

    public void setNumberImageResource(int numberImageResource) {
        this.numberImageResource = numberImageResource;
    }

    public int getNumberImageResource() {
        return numberImageResource;
    }
}
