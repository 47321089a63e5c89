/*
 * One sub-item inside a UserPubInfoModel list, holding a channel id, an item name and a music play
 * URL. All three are plain strings that stay null until set, and this class has no link back to
 * its parent.
 */
package com.eric.xiaoqingxin.model;

public class UserPubSubInfoModel {
    private String channelId;
    private String infoItemName;
    private String musicPlayUrl;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getInfoItemName() {
        return infoItemName;
    }

    public void setInfoItemName(String infoItemName) {
        this.infoItemName = infoItemName;
    }

    public String getMusicPlayUrl() {
        return musicPlayUrl;
    }

    public void setMusicPlayUrl(String musicPlayUrl) {
        this.musicPlayUrl = musicPlayUrl;
    }
}
