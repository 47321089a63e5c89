/*
 * Response model for a channel list: the user's channels as ChannelSubModel items, banner entries,
 * a latest channel count and a canCreateChannel string, plus the error fields from BaseModel.
 */
package com.eric.xiaoqingxin.model;

import java.util.List;

public class ChannelModel extends BaseModel {
	/**
	 * Public as well as reachable through its getter and setter, so other code can change it
	 * without going through the setter.
	 */
	public List<ChannelSubModel> userChannelList;
	private List<channelBannerList> channelBannerList;
	private int latestChannelCount;
	private String canCreateChannel;
	
	public int getLatestChannelCount() {
		return latestChannelCount;
	}

	public void setLatestChannelCount(int latestChannelCount) {
		this.latestChannelCount = latestChannelCount;
	}

	public List<ChannelSubModel> getUserChannelList() {
		return userChannelList;
	}

	public void setUserChannelList(List<ChannelSubModel> userChannelList) {
		this.userChannelList = userChannelList;
	}

	public String getCanCreateChannel() {
		return canCreateChannel;
	}

	public void setCanCreateChannel(String canCreateChannel) {
		this.canCreateChannel = canCreateChannel;
	}

	public void setChannelBannerList(List<channelBannerList> channelBannerList){
		this.channelBannerList = channelBannerList;
	}
	public List<channelBannerList> getChannelBannerList(){
		return this.channelBannerList;
	}
	
	/**
	 * Non-static inner class sharing its name with the field above; each instance belongs to an
	 * enclosing ChannelModel and holds two strings, bannerImg and bannerClick.
	 */
	public class channelBannerList  {
		private String bannerImg;
		private String bannerClick;
		public void setBannerImg(String bannerImg){
			this.bannerImg = bannerImg;
		}
		public String getBannerImg(){
			return this.bannerImg;
		}
		public void setBannerClick(String bannerClick){
			this.bannerClick = bannerClick;
		}
		public String getBannerClick(){
			return this.bannerClick;
		}
	}

}
