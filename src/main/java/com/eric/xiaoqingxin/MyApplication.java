package com.eric.xiaoqingxin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.eric.xiaoqingxin.activity.conversation.ChatManager;
import com.eric.xiaoqingxin.activity.conversation.ChatingID;
import com.eric.xiaoqingxin.activity.conversation.RoomsTable;
import com.eric.xiaoqingxin.emoji.EmojiManager;
import com.eric.xiaoqingxin.fragment.ChatFragment;
import com.eric.xiaoqingxin.helper.SharedHelper;
import com.eric.xiaoqingxin.http.MyHttpParamsWithToken;
import com.eric.xiaoqingxin.model.UserCenterModel;
import com.eric.xiaoqingxin.utils.GsonUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Date;

/**
 * Process-wide set-up (image loader, emoji, LeanCloud, IM message handler) and the login state
 * that the base activities read.
 */
public class MyApplication extends Application {

	/** 当前 App 是否在前台(激活) */
	private boolean isActived;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		EmojiManager.init(this);
		AVOSCloud.initialize(this, "xiaoqingxin-app-id", "xiaoqingxin-app-key");
		AVIMMessageManager.registerDefaultMessageHandler(new AVIMMessageHandler() {
			@Override
			public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
				String convId = conversation.getConversationId();
				// A message of the conversation that is open counts as read.
				if (!convId.equals(ChatingID.getInstance().getConversationID())) {
					RoomsTable.getInstanceByUserId(MyApplication.this, SharedHelper.getUserId(MyApplication.this))
							.increaseUnreadCount(convId);
				}
				// The message becomes its row's last message; a conversation not yet listed joins.
				if (!ChatManager.getInstance().setLastMessage(convId, message)) {
					addConversationUser(message);
				}
				Intent intent = new Intent(ChatFragment.BROADCAST_ACTION);
				intent.putExtra("message", message);
				sendBroadcast(intent);
				sendBroadcast(new Intent("com.eric.xiaoqingxin.activity.totalunread"));
			}
		});
	}

	/**
	 * Lists the conversation that another user started: the sender's nickname, avatar and VIP flag
	 * from user_center_api, the message as its last message; the messages tab then reloads.
	 */
	private void addConversationUser(final AVIMMessage message) {
		MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(this);
		parameters.put("watchUserLOId", message.getFrom());
		AVCloud.callFunctionInBackground("user_center_api", parameters.getRequestParams(), new FunctionCallback() {
			@Override
			public void done(Object object, AVException e) {
				// A second message may have come while the sender was fetched.
				if (e != null || object == null || ChatManager.getInstance().setLastMessage(message.getConversationId(), message)) {
					return;
				}
				UserCenterModel model = new Gson().fromJson(GsonUtils.toJson(object), UserCenterModel.class);
				ChatManager.getInstance().addUserInfoList(message.getFrom(), message.getConversationId(), model.isVipStatus() ? 1 : 0,
						model.getUserInfo().getUserProfileSmall(), model.getUserInfo().getUserNickname(), message, new Date(message.getTimestamp()));
				sendBroadcast(new Intent("com.eric.xiaoqingxin.activity.conversation.create"));
			}
		});
	}

	/** 登录名, 为空表示未登录 */
	public String getLoginName(Context context) {
		return SharedHelper.getLoginName(context);
	}

	public String getUserId(Context context) {
		return SharedHelper.getUserId(context);
	}

	/**
	 * 检查当前 App 是否启用(激活): true when a screen resumes, false after it pauses. There is no
	 * activation server, so only the foreground state is kept.
	 */
	public void checkActived(boolean actived) {
		isActived = actived;
	}

	/** IM 登出后清除本地的登录数据 */
	public void doLogOutClearDisk() {
		AVUser.logOut();
		SharedHelper.clear(this);
		SharedHelper.setUserId(this, "");
		SharedHelper.setSessionToken(this, "");
		SharedHelper.setLoginName(this, "");
	}
}
