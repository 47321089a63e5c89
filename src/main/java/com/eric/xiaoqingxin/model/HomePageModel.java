/*
 * Gathers an error id and message, two lists of HomePageUserAlbumModel, a list of
 * HomePageBannerModel, two int counters and three delete-user values. Every member is a plain
 * setter or getter, with no checks and no derived values.
 */
package com.eric.xiaoqingxin.model;

import java.util.List;

public class HomePageModel {

    private int errorid;
    private String errormsg;
    /**
     * album_list and user_album_list share the same element type. Code telling them apart has to
     * rely on which getter it calls, not on the element class.
     */
    private List<HomePageUserAlbumModel> album_list;
    private List<HomePageUserAlbumModel> user_album_list;
    private List<HomePageBannerModel> banner_list;
    /**
     * Both int fields default to 0 until set.
     */
    private int love_dna_red_pointer;
    private int attach_new_count;

    /**
     * The three delete-user values are Strings rather than numbers, so any arithmetic on them
     * needs parsing by the caller. Each one is null until set.
     */
    private String totalDeleteUser;
    private String yesterdayDeleteUser;
    private String todayDeleteUser;
    public void setErrorid(int errorid){
        this.errorid = errorid;
    }
    public int getErrorid(){
        return errorid;
    }

    public void setLove_dna_red_pointer(int love_dna_red_pointer){
        this.love_dna_red_pointer = love_dna_red_pointer;
    }
    public int getLove_dna_red_pointer(){
        return love_dna_red_pointer;
    }

    public void setAttach_new_count(int attach_new_count){
        this.attach_new_count = attach_new_count;
    }
    public int getAttach_new_count(){
        return attach_new_count;
    }

    public void setErrormsg(String errormsg){
        this.errormsg = errormsg;
    }
    public String getErrormsg(){
        return this.errormsg;
    }

    public void setAlbum_list(List<HomePageUserAlbumModel> album_list){
        this.album_list = album_list;
    }
    public List<HomePageUserAlbumModel> getAlbum_list(){
        return this.album_list;
    }

    public void setUser_album_list(List<HomePageUserAlbumModel> user_album_list){
        this.user_album_list = user_album_list;
    }
    public List<HomePageUserAlbumModel> getUser_album_list(){
        return this.user_album_list;
    }

    public void setBanner_list(List<HomePageBannerModel> banner_list){
        this.banner_list = banner_list;
    }
    public List<HomePageBannerModel> getBanner_list(){
        return this.banner_list;
    }

    public String getTotalDeleteUser() {
        return totalDeleteUser;
    }

    public void setTotalDeleteUser(String totalDeleteUser) {
        this.totalDeleteUser = totalDeleteUser;
    }

    public String getYesterdayDeleteUser() {
        return yesterdayDeleteUser;
    }

    public void setYesterdayDeleteUser(String yesterdayDeleteUser) {
        this.yesterdayDeleteUser = yesterdayDeleteUser;
    }

    public String getTodayDeleteUser() {
        return todayDeleteUser;
    }

    public void setTodayDeleteUser(String todayDeleteUser) {
        this.todayDeleteUser = todayDeleteUser;
    }
}
