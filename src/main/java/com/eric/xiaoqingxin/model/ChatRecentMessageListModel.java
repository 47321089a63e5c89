/*
 * One entry in the recent message list: message text, a time kept as a String, an int message
 * type, ids for the message and the comment, the comment text, and two nested objects, the sending
 * user's ChatRecentMessageAuthorInfoModel and a ChatRecentMessageweicoItemModel. Accessors follow
 * the lowercase pattern setmessage and getmessage rather than setMessage and getMessage.
 */
package com.eric.xiaoqingxin.model;

public class ChatRecentMessageListModel   
{
	//消息内容
	private  String message;
	//消息时间
	private String messageTime;
	//消息类型
	private int messageType;
	//消息ID
	private String messageId;
	//评论或回复的内容
	private String commentContent;
	//评论ID
	private String  commentId;
	//发消息的用户数据
	private ChatRecentMessageAuthorInfoModel authorUserInfo;
	//个人新闻数据
	private ChatRecentMessageweicoItemModel weicoItem;
	public void setmessage(String  message){
		this.message = message;
	}
	public String getmessage(){
		return this.message;
	}
	public void setmessageTime(String  messageTime){
		this.messageTime = messageTime;
	}
	public String getmessageTime(){
		return this.messageTime;
	}
	public void setmessageType(int  messageType){
		this.messageType = messageType;
	}
	public int getmessageType(){
		return this.messageType;
	}
	public void setmessageId(String  messageId){
		this.messageId = messageId;
	}
	public String getmessageId(){
		return this.messageId;
	}
	public void setcommentContent(String  commentContent){
		this.commentContent = commentContent;
	}
	public String getcommentContent(){
		return this.commentContent;
	}
	public void setcommentId(String  commentId){
		this.commentId = commentId;
	}
	public String getcommentId(){
		return this.commentId;
	}
	/**
	 * Nested models stay null until set, so getauthorUserInfo and getweicoItem can return null.
	 */
	public void setauthorUserInfo(ChatRecentMessageAuthorInfoModel authorUserInfo){
		this.authorUserInfo = authorUserInfo;
	}
	public ChatRecentMessageAuthorInfoModel getauthorUserInfo(){
		return this.authorUserInfo;
	}
	public void setweicoItem(ChatRecentMessageweicoItemModel weicoItem){
		this.weicoItem = weicoItem;
	}
	public ChatRecentMessageweicoItemModel getweicoItem(){
		return this.weicoItem;
	}
}
