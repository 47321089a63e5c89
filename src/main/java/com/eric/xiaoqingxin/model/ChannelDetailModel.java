/*
 * Response model for one channel view: the channel's ChannelSubModel, a list of TalkItemModel
 * entries in weicoFlow, a more-data marker, a latest channel count, a canCreateChannel value and a
 * list of ChannelInfoTypeModel entries, plus the error fields from BaseModel.
 */
package com.eric.xiaoqingxin.model;

import java.util.List;

public class ChannelDetailModel extends BaseModel {
	private ChannelSubModel channelDetail;
	private List<TalkItemModel> weicoFlow;
	/**
	 * Kept as an int, not a boolean; the getHasMore getter returns the raw number.
	 */
	private int hasMore;
	private int latestChannelCount;
	/**
	 * Stored as a String rather than a boolean, so it keeps whatever text the response carried.
	 */
	private String canCreateChannel;
	
	// 频道信息类型
	private List<ChannelInfoTypeModel> channelInfoTypeList;
	
	
	public int getLatestChannelCount() {
		return latestChannelCount;
	}

	public void setLatestChannelCount(int latestChannelCount) {
		this.latestChannelCount = latestChannelCount;
	}

	
	public String getCanCreateChannel() {
		return canCreateChannel;
	}

	public void setCanCreateChannel(String canCreateChannel) {
		this.canCreateChannel = canCreateChannel;
	}

	/**
	 * 是否还有更多数据
	 */
	public int getHasMore() {
		return hasMore;
	}

	public void setHasMore(int hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * Returns null when nothing was set; no empty list is supplied here.
	 */
	public List<TalkItemModel> getWeicoFlow() {
		return weicoFlow;
	}

	public void setWeicoFlow(List<TalkItemModel> weicoFlow) {
		this.weicoFlow = weicoFlow;
	}

	public ChannelSubModel getChannelDetail() {
		return channelDetail;
	}

	public void setChannelDetail(ChannelSubModel channelDetail) {
		this.channelDetail = channelDetail;
	}

	public List<ChannelInfoTypeModel> getChannelInfoTypeList() {
		return channelInfoTypeList;
	}

	public void setChannelInfoTypeList(List<ChannelInfoTypeModel> channelInfoTypeList) {
		this.channelInfoTypeList = channelInfoTypeList;
	}

	
}
