/*
 * Describes one album entry with an icon, a description, a click URL, two SubAlbumModel lists, a
 * has_more value and a type. All members are plain setters and getters.
 */
package com.eric.xiaoqingxin.model;

import java.util.List;

public class HomePageUserAlbumModel {

    private String album_icon;
    private String album_des;
    private String click_url;
    /**
     * user_list and sub_album_list hold the same element type and are set independently. Nothing
     * here links their contents.
     */
    private List<SubAlbumModel> user_list;
    private List<SubAlbumModel> sub_album_list;
    /**
     * has_more and type are ints that default to 0, so a fresh instance reads has_more 0 and type
     * 0 until they are set.
     */
    private int has_more;
    private int type;
    public void setHas_more(int has_more){
        this.has_more = has_more;
    }
    public int getHas_more(){
        return this.has_more;
    }


    public void setAlbum_icon(String album_icon){
        this.album_icon = album_icon;
    }
    public String getAlbum_icon(){
        return this.album_icon;
    }

    public void setClick_url(String click_url){
        this.click_url = click_url;
    }
    public String getClick_url(){
        return this.click_url;
    }

    public void setAlbum_des(String album_des){
        this.album_des = album_des;
    }
    public String getAlbum_des(){
        return this.album_des;
    }

    public void setUser_list(List<SubAlbumModel> user_list){
        this.user_list = user_list;
    }
    public List<SubAlbumModel> getUser_list(){
        return this.user_list;
    }

    public List<SubAlbumModel>getSub_album_list(){
        return this.sub_album_list;
    }
    public void setSub_album_list(List<SubAlbumModel> sub_album_list){
        this.sub_album_list = sub_album_list;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
