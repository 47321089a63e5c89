/*
 * Holds an error id and message, a hasMore value, an album title and a list of
 * HomeTabPeopleUserListModel users. Each is kept through a plain setter and getter.
 */
package com.eric.xiaoqingxin.model;

import java.util.List;

public class HomeTabPeopleModel {

    private int errorid;
    /**
     * hasMore is an int, not a boolean, and reads 0 until set.
     */
    private int hasMore;
    private String errormsg;
    private String album_title;
    /**
     * The user list is stored by reference and stays null until setUser_list runs.
     */
    private List<HomeTabPeopleUserListModel> user_list;
    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setErrorid(int errorid) {
        this.errorid = errorid;
    }

    public int getErrorid() {
        return errorid;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setUser_list(List<HomeTabPeopleUserListModel> user_list) {
        this.user_list = user_list;
    }

    public List<HomeTabPeopleUserListModel> getUser_list() {
        return user_list;
    }


}
