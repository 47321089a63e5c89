/*
 * Read-only holder of a music card's song name, artist, album name and album art URL. Nothing in
 * the class sets these fields.
 */
package com.eric.xiaoqingxin.model;

/**
 * The music card of a feed item (weicoMusicStruct).
 */
public class WeicoMusicModel {
    private String name;
    private String artist_name;
    private String album_name;
    private String album_art_url;

    public String getName() {
        return name;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public String getAlbum_art_url() {
        return album_art_url;
    }
}
