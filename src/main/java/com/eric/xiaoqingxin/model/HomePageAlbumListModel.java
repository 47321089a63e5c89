/*
 * Describes an album with an icon, a description and a list of nested sub_album_list entries. Each
 * entry holds a cover URL, a click URL and a title. All members just store and return values.
 */
package com.eric.xiaoqingxin.model;

import java.util.List;

public class HomePageAlbumListModel {

    private String album_icon;
    private String album_des;
    /**
     * The field and its element type share the name sub_album_list. Java keeps type names and
     * variable names apart, so the two can be renamed independently.
     */
    private List<sub_album_list> sub_album_list;
    public void setAlbum_icon(String album_icon){
        this.album_icon = album_icon;
    }
    public String getAlbum_icon(){
        return this.album_icon;
    }

    public void setAlbum_des(String album_des){
        this.album_des = album_des;
    }
    public String getAlbum_des(){
        return this.album_des;
    }

    public void setSub_album_list(List<sub_album_list> sub_album_list){
        this.sub_album_list = sub_album_list;
    }
    public List<sub_album_list> getSub_album_list(){
        return this.sub_album_list;
    }

    /**
     * As a non-static inner class, each instance needs an enclosing HomePageAlbumListModel,
     * created with outer.new sub_album_list().
     */
    public class sub_album_list{
        private String click_url;
        private String cover_url;
        private String title;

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

        public void setTitle(String title){
            this.title = title;
        }
        public String getTitle(){
            return this.title;
        }
    }
}
