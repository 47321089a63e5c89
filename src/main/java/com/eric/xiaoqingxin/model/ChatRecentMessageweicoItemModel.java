/*
 * Holds one item of a recent chat message list: an id, text content, a list of picture entries and
 * one music entry. The picture and music types are non-static inner classes. Plain setters store
 * values and getters return them unchanged, with nothing validated or derived, so each field stays
 * null until its setter runs.
 */
package com.eric.xiaoqingxin.model;

import java.util.List;

public class ChatRecentMessageweicoItemModel {
    private  String weicoId;
    private  String weicoContent;
    /**
     * The list reference is stored as given, with no copy. Changes made through the getter's
     * result, or to the caller's original list, show up in this model.
     */
    private  List<weicoPhotoContent> weicoPhotoContent;
    private weicoMusicStruct weicoMusicStruct;

    public void setweicoId(String weicoId){
        this.weicoId = weicoId;
    }

    public String getweicoId(){
        return this.weicoId;
    }

    public void setweicoContent(String weicoContent){
        this.weicoContent = weicoContent;
    }

    public String getweicoContent(){
        return this.weicoContent;
    }

    public void setweicoPhotoContent(List<weicoPhotoContent> weicoPhotoContent){
        this.weicoPhotoContent = weicoPhotoContent;
    }

    public List<weicoPhotoContent> getweicoPhotoContent(){
        return this.weicoPhotoContent;
    }

    public void setWeicoMusicStruct(ChatRecentMessageweicoItemModel.weicoMusicStruct weicoMusicStruct) {
        this.weicoMusicStruct = weicoMusicStruct;
    }

    public ChatRecentMessageweicoItemModel.weicoMusicStruct getWeicoMusicStruct() {
        return weicoMusicStruct;
    }

    /**
     * As a non-static inner class, each instance belongs to an enclosing
     * ChatRecentMessageweicoItemModel. Code outside the outer class has to create one with
     * outer.new weicoPhotoContent().
     */
    public class weicoPhotoContent{
        /**
         * Width and height are plain ints that default to 0 until set, and nothing checks them
         * against each other.
         */
        private int weicoPicWidth;
        private int weicoPicHeight;
        private String weicoPicUrlSmall;

        public void setweicoPicWidth(int weicoPicWidth){
            this.weicoPicWidth = weicoPicWidth;
        }

        public int getweicoPicWidth(){
            return this.weicoPicWidth;
        }

        public void setweicoPicHeight(int weicoPicHeight){
            this.weicoPicHeight = weicoPicHeight;
        }

        public int getweicoPicHeight(){
            return this.weicoPicHeight;
        }

        public void setweicoPicUrlSmall(String weicoPicUrlSmall){
            this.weicoPicUrlSmall = weicoPicUrlSmall;
        }

        public String getweicoPicUrlSmall(){
            return this.weicoPicUrlSmall;
        }
    }

    /**
     * This class is also non-static, so it needs an enclosing instance. Its six String fields are
     * independent of each other and all start as null.
     */
    public class weicoMusicStruct{
        private String id;
        private String name;
        private String source_url;
        private String album_art_url;
        private String artist_name;
        private String album_name;

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setAlbum_name(String album_name) {
            this.album_name = album_name;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public void setArtist_name(String artist_name) {
            this.artist_name = artist_name;
        }

        public String getArtist_name() {
            return artist_name;
        }

        public void setAlbum_art_url(String album_art_url) {
            this.album_art_url = album_art_url;
        }

        public String getAlbum_art_url() {
            return album_art_url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setSource_url(String source_url) {
            this.source_url = source_url;
        }

        public String getSource_url() {
            return source_url;
        }
    }
}
