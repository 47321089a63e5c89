/*
 * Plain data holder for one album tile: a cover image URL, a click URL, a title and a user profile
 * string. It has only getters and setters, and every field stays null until set.
 */
package com.eric.xiaoqingxin.model;

public class SubAlbumModel {

    private String cover_url;
    private String click_url;
    private String title;
    private String user_profile;

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getUser_profile() {
        return user_profile;
    }

    public void setUser_profile(String user_profile) {
        this.user_profile = user_profile;
    }
}
