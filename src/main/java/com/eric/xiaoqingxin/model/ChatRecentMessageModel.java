/*
 * Recent message list response holding ChatRecentMessageListModel entries with its own error id
 * and message; it does not extend BaseModel, so its accessors are geterrorid and geterrormsg
 * rather than getErrorid and getErrormsg.
 */
package com.eric.xiaoqingxin.model;

import java.util.List;

public class ChatRecentMessageModel  
{
	private List<ChatRecentMessageListModel> userMessagelist;
	private int errorid;
	private String errormsg;
	public void setuserMessagelist(List<ChatRecentMessageListModel> userMessagelist){
		this.userMessagelist = userMessagelist;
	}
	public List<ChatRecentMessageListModel> getuserMessagelist(){
		return this.userMessagelist;
	}
	
	public void seterrormsg(String errormsg){
		this.errormsg = errormsg;
	}
	public String geterrormsg(){
		return this.errormsg;
	}
	public void seterrorid(int errorid){
		this.errorid = errorid;
	}
	public int geterrorid(){
		return this.errorid;
	}
}
