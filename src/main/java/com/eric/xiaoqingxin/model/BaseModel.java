/*
 * Base for response models, holding an int error id that defaults to 0 and an error message that
 * starts null; ChannelModel and ChannelDetailModel extend it.
 */
package com.eric.xiaoqingxin.model;

public class BaseModel
{
	private int errorid;
	private String errormsg;
	public void setErrorid(int errorid){
		this.errorid = errorid;
	}
	public int getErrorid(){
		return this.errorid;
	}
	public void setErrormsg(String errormsg){
		this.errormsg = errormsg;
	}
	public String getErrormsg(){
		return this.errormsg;
	}
}
