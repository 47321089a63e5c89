/*
 * Holds one photo: a full URL, a small URL, and an int width and height.
 */
package com.eric.xiaoqingxin.model;

public class WeicoPhotoModel {
    private String weicoPicUrl;
    private String weicoPicUrlSmall;
    private int weicoPicWidth;
    private int weicoPicHeight;

    public String getWeicoPicUrl() {
        return weicoPicUrl;
    }

    public void setWeicoPicUrl(String weicoPicUrl) {
        this.weicoPicUrl = weicoPicUrl;
    }

    public String getWeicoPicUrlSmall() {
        return weicoPicUrlSmall;
    }

    public void setWeicoPicUrlSmall(String weicoPicUrlSmall) {
        this.weicoPicUrlSmall = weicoPicUrlSmall;
    }

    public int getWeicoPicWidth() {
        return weicoPicWidth;
    }

    /**
     * Width and height both read 0 until set. A width-to-height ratio is therefore undefined for a
     * photo whose height was never given.
     */
    public void setWeicoPicWidth(int weicoPicWidth) {
        this.weicoPicWidth = weicoPicWidth;
    }

    public int getWeicoPicHeight() {
        return weicoPicHeight;
    }

    public void setWeicoPicHeight(int weicoPicHeight) {
        this.weicoPicHeight = weicoPicHeight;
    }
}
