package com.eric.xiaoqingxin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.eric.xiaoqingxin.activity.conversation.ChatingID;
import com.eric.xiaoqingxin.activity.conversation.RoomsTable;
import com.eric.xiaoqingxin.emoji.EmojiManager;
import com.eric.xiaoqingxin.fragment.ChatFragment;
import com.eric.xiaoqingxin.helper.SharedHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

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
				Intent intent = new Intent(ChatFragment.BROADCAST_ACTION);
				intent.putExtra("message", message);
				sendBroadcast(intent);
				sendBroadcast(new Intent("com.eric.xiaoqingxin.activity.totalunread"));
			}
		});
	}

	/** 登录名, 为空表示未登录 */
	public String getMineModel(Context context) {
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
