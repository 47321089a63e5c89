/*
 * Describes one section of the owner's public info. A section has a name, a subtitle, an existence
 * flag, a list of UserPubSubInfoModel sub-items, left and right icon resource ids, a show type and
 * several display flags. Setters store their values unchecked. The sub-item list is kept by
 * reference, so later changes to the caller's list show through getInfoStrArray.
 */
package com.eric.xiaoqingxin.model;

import java.util.List;

/**
 * 主人的公共信息字段模型
 */
public class UserPubInfoModel {
    /**
     * 信息的名称 如喜欢听的歌
     */
    private String infoName;
    /**
     * 信息名称右边的注释 如（2首喜欢歌曲）
     */
    private String infoItemSubName;
    /**
     * 信息是否存在
     */
    private boolean exist;
    /**
     * 子信息列表 如歌曲的id 播放地址等
     */
    private List<UserPubSubInfoModel> infoStrArray;
    /**
     * 主人信息的左边的图标
     */
    private int resIcon;
    /**
     * 是否显示每一部分的下方线
     */
    private boolean showDivider;

    /**
     * Reads showDivider2, which is declared just below this method. It is set through
     * setShowDivider2, independently of showDivider.
     */
    public boolean isShowDivider2() {
        return showDivider2;
    }

    /**
     * 是否显示小滑线
     */
    private boolean showDivider2;
    /**
     * 标记是否显示MarginTopLl
     */
    private boolean showMarginTopLl;
    /**
     * 右侧图标的id
     */
    private int showRigthIconId;

    /**
     * 显示类型
     */
    private int showType;

    /**
     * 频道(Channel)id
     */
    private String channelId;

    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    public String getInfoItemSubName() {
        return infoItemSubName;
    }

    public void setInfoItemSubName(String infoItemSubName) {
        this.infoItemSubName = infoItemSubName;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    /**
     * Returns null, not an empty list, if setInfoStrArray was never called.
     */
    public List<UserPubSubInfoModel> getInfoStrArray() {
        return infoStrArray;
    }

    public void setInfoStrArray(List<UserPubSubInfoModel> infoStrArray) {
        this.infoStrArray = infoStrArray;
    }

    /**
     * Holds an int resource id that reads 0 until set.
     */
    public int getResIcon() {
        return resIcon;
    }

    public void setResIcon(int resIcon) {
        this.resIcon = resIcon;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }


    public void setShowDivider2(boolean showDivider2) {
        this.showDivider2 = showDivider2;
    }

    public boolean isShowMarginTopLl() {
        return showMarginTopLl;
    }

    public void setShowMarginTopLl(boolean showMarginTopLl) {
        this.showMarginTopLl = showMarginTopLl;
    }

    public int getShowRigthIconId() {
        return showRigthIconId;
    }

    public void setShowRigthIconId(int showRigthIconId) {
        this.showRigthIconId = showRigthIconId;
    }

    /**
     * Any int is stored and returned as given, and no values are defined in this class.
     */
    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * This section-level channelId is separate from each sub-item's own channelId, and nothing
     * here keeps the two in step.
     */
    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
