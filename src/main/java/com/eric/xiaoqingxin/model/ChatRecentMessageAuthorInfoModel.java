/*
 * Author data for a recent chat message: user id, nickname, avatar URL and an int VIP marker.
 * Accessors use lowercase prefixes such as getauthorUserId and setisUserVip rather than standard
 * bean names.
 */
package com.eric.xiaoqingxin.model;

public class ChatRecentMessageAuthorInfoModel  
{
	//用户ID
	private String authorUserId;
	//用户昵称
	private String authorNickname;
	//用户头像，url
	private String authorAvatar;
	private int isUserVip;
	public void setauthorUserId(String authorUserId){
		this.authorUserId = authorUserId;
	}
	public String getauthorUserId(){
		return this.authorUserId;
	}
	public void setauthorNickname(String authorNickname){
		this.authorNickname = authorNickname;
	}
	public String getauthorNickname(){
		return this.authorNickname;
	}
	
	public void setauthorAvatar(String authorAvatar){
		this.authorAvatar = authorAvatar;
	}
	public String getauthorAvatar(){
		return this.authorAvatar;
	}
	
	public void setisUserVip(int isUserVip){
		this.isUserVip = isUserVip;
	}
	public int getisUserVip(){
		return this.isUserVip;
	}
}
