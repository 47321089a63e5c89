/*
 * Wraps a post's text body in one string field, which stays null until setWeicoTextContent is
 * called.
 */
package com.eric.xiaoqingxin.model;

public class WeicoTextContentModel {
    private String weicoTextContent;

    public String getWeicoTextContent() {
        return weicoTextContent;
    }

    public void setWeicoTextContent(String weicoTextContent) {
        this.weicoTextContent = weicoTextContent;
    }
}
