package com.eric.xiaoqingxin.model;

/**
 * Both fields stay null until set, and nothing here checks that they hold URLs.
 */
public class  HomePageBannerModel {
    private String cover_url;
    private String click_url;

    public void setCover_url(String cover_url){
        this.cover_url = cover_url;
    }

    public String getCover_url(){
        return this.cover_url;
    }

    public void setClick_url(String click_url){
        this.click_url = click_url;
    }

    public String getClick_url(){
        return this.click_url;
    }
}
