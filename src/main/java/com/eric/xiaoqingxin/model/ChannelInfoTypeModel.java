/*
 * Pairs a channel info type string with its name; the fields and accessors keep the underscore
 * form, as in getChannel_info_type.
 */
package com.eric.xiaoqingxin.model;

public class ChannelInfoTypeModel {

	private String channel_info_type;
	
	private String channel_info_name;

	public String getChannel_info_type() {
		return channel_info_type;
	}

	public void setChannel_info_type(String channel_info_type) {
		this.channel_info_type = channel_info_type;
	}

	public String getChannel_info_name() {
		return channel_info_name;
	}

	public void setChannel_info_name(String channel_info_name) {
		this.channel_info_name = channel_info_name;
	}
	
	
}
