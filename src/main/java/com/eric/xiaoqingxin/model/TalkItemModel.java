/*
 * Holds one feed post. It gathers a post id, a header with user data, a send address and a
 * timestamp, optional text, movie, music and photo content, button controls, a channel header,
 * comments, hearting users and a multimedia type code. Everything is reached through plain getters
 * and setters. The inner channelHeader class holds a channel's id, name and icon URL.
 */
package com.eric.xiaoqingxin.model;

import java.util.ArrayList;
import java.util.List;

public class TalkItemModel {

    private String weicoId;
    private WeicoHeaderModel weicoHeader;
    private String weicoSendAddress;
    /**
     * Kept as a String, so any parsing into a time value happens outside this class.
     */
    private String weicoSendTimestamp;
    private WeicoTextContentModel weicoTextContent;
    private WeicoMovieModel weicoMovieStruct;
    private WeicoMusicModel weicoMusicStruct;
    /**
     * Null until set, unlike weicoCommentArray, so callers must check for null before iterating.
     */
    private List<WeicoPhotoModel> weicoPhotoContent;
    private ButtonControlModel weicoButtonControlStruct;
    /**
     * The field shares its name with the inner class channelHeader, which is also its type.
     */
    private channelHeader channelHeader;
    /**
     * Starts as an empty ArrayList, so the getter returns a non-null list unless
     * setWeicoCommentArray is given null.
     */
    private List<WeicoCommentModel> weicoCommentArray = new ArrayList<>();
    /**
     * Null until set; it holds header models for the users who hearted the post.
     */
    private List<WeicoHeaderModel> heartedUserList;
    /**
     * An int code that defaults to 0 when the post carries no such value.
     */
    private int weicoMutiMediaType;

    public String getWeicoSendTimestamp() {
        return weicoSendTimestamp;
    }

    public void setWeicoSendTimestamp(String weicoSendTimestamp) {
        this.weicoSendTimestamp = weicoSendTimestamp;
    }

    public String getWeicoSendAddress() {
        return weicoSendAddress;
    }

    public void setWeicoSendAddress(String weicoSendAddress) {
        this.weicoSendAddress = weicoSendAddress;
    }

    public WeicoHeaderModel getWeicoHeader() {
        return weicoHeader;
    }

    public void setWeicoHeader(WeicoHeaderModel weicoHeader) {
        this.weicoHeader = weicoHeader;
    }

    public String getWeicoId() {
        return weicoId;
    }

    public void setWeicoId(String weicoId) {
        this.weicoId = weicoId;
    }

    public WeicoTextContentModel getWeicoTextContent() {
        return weicoTextContent;
    }

    public void setWeicoTextContent(WeicoTextContentModel weicoTextContent) {
        this.weicoTextContent = weicoTextContent;
    }

    public WeicoMusicModel getWeicoMusicStruct() {
        return weicoMusicStruct;
    }

    public void setWeicoMusicStruct(WeicoMusicModel weicoMusicStruct) {
        this.weicoMusicStruct = weicoMusicStruct;
    }

    public WeicoMovieModel getWeicoMovieStruct() {
        return weicoMovieStruct;
    }

    public void setWeicoMovieStruct(WeicoMovieModel weicoMovieStruct) {
        this.weicoMovieStruct = weicoMovieStruct;
    }

    public List<WeicoPhotoModel> getWeicoPhotoContent() {
        return weicoPhotoContent;
    }

    public void setWeicoPhotoContent(List<WeicoPhotoModel> weicoPhotoContent) {
        this.weicoPhotoContent = weicoPhotoContent;
    }

    public ButtonControlModel getWeicoButtonControlStruct() {
        return weicoButtonControlStruct;
    }

    public void setWeicoButtonControlStruct(ButtonControlModel weicoButtonControlStruct) {
        this.weicoButtonControlStruct = weicoButtonControlStruct;
    }

    /**
     * Returns the live list rather than a copy, so adding to it changes this post's comments.
     */
    public List<WeicoCommentModel> getWeicoCommentArray() {
        return weicoCommentArray;
    }

    public void setWeicoCommentArray(List<WeicoCommentModel> weicoCommentArray) {
        this.weicoCommentArray = weicoCommentArray;
    }

    public List<WeicoHeaderModel> getHeartedUserList() {
        return heartedUserList;
    }

    public void setHeartedUserList(List<WeicoHeaderModel> heartedUserList) {
        this.heartedUserList = heartedUserList;
    }


    public int getWeicoMutiMediaType() {
        return weicoMutiMediaType;
    }

    public void setWeicoMutiMediaType(int weicoMutiMediaType) {
        this.weicoMutiMediaType = weicoMutiMediaType;
    }

    public void setChannelHeader(channelHeader channelHeader) {
        this.channelHeader = channelHeader;
    }

    public channelHeader getChannelHeader() {
        return channelHeader;
    }


    /**
     * A non-static inner class, so each instance is tied to an enclosing TalkItemModel and is
     * built with outer.new channelHeader().
     */
    public class channelHeader {
        private String channelId;
        private String channelName;
        private String channelIconURL;

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public String getChannelName() {
            return channelName;
        }

        /**
         * The accessors are named ChannelIconUrl while the field is spelled channelIconURL; they
         * read and write that same field.
         */
        public void setChannelIconUrl(String channelIconURL) {
            this.channelIconURL = channelIconURL;
        }

        public String getChannelIconUrl() {
            return channelIconURL;
        }
    }

}
