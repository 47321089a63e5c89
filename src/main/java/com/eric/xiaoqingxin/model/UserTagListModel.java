/*
 * Holds one tag: its title, icon string, numeric type and level, and id. Each setter stores its
 * value as given, with no checks.
 */
package com.eric.xiaoqingxin.model;

public class UserTagListModel {
    private String tagTitle;
    private String tagIcon;
    private int tagType;
    private int tagLevel;
    private String tagId;


    public void setTagTitle(String tagTitle) {
        this.tagTitle = tagTitle;
    }

    public String getTagTitle() {
        return tagTitle;
    }

    public void setTagIcon(String tagIcon) {
        this.tagIcon = tagIcon;
    }

    public String getTagIcon() {
        return tagIcon;
    }

    /**
     * No range is enforced, so any int is stored. tagType and tagLevel both read 0 before any
     * setter call.
     */
    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagLevel(int tagLevel) {
        this.tagLevel = tagLevel;
    }

    public int getTagLevel() {
        return tagLevel;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagId() {
        return tagId;
    }
}
