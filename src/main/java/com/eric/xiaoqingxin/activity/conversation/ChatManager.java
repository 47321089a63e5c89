package com.eric.xiaoqingxin.activity.conversation;

import android.content.Context;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.eric.xiaoqingxin.model.ConversationUserInfoModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One shared instance holds the IM client, the user id and the rooms table for the user currently
 * signed in.
 */
public class ChatManager {

    private volatile AVIMClient imClient;
    private volatile String selfId;

    private List<ConversationUserInfoModel> userInfoList;
    private RoomsTable roomsTable;

    private static ChatManager chatManager;

    private ChatManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static ChatManager getInstance() {
        if (null == chatManager) {
            chatManager = new ChatManager();
        }
        return chatManager;
    }


    public void openClient(Context context, String userId, final AVIMClientCallback callback) {
        this.selfId = userId;
        // Calling openClient again replaces selfId, roomsTable and imClient with the new user's.
        roomsTable = RoomsTable.getInstanceByUserId(context, userId);
        imClient = AVIMClient.getInstance(selfId);
        // This is a static switch, so it applies to every AVIMClient, not just this one.
        AVIMClient.setMessageQueryCacheEnable(true);
        imClient.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (null != callback) {
                    callback.done(avimClient, e);
                }
            }
        });
    }

    public void closeWithCallback(final AVIMClientCallback callback) {
        // Fields are cleared right after close is requested, before its callback runs. Until
        // openClient runs again, any method that uses imClient will throw.
        imClient.close(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (null != callback) {
                    callback.done(avimClient, e);
                }
            }
        });
        imClient = null;
        selfId = null;
    }

    public String getSelfId() {
        return selfId;
    }

    public RoomsTable getRoomsTable() {
        return this.roomsTable;
    }

    public AVIMConversationQuery getConversationQuery() {
        return imClient.getQuery();
    }

    public void setUserInfoList(List<ConversationUserInfoModel> userInfoList) {
        this.userInfoList = userInfoList;
    }

    public List<ConversationUserInfoModel> getUserInfoList() {
        return userInfoList;
    }

    public void createSingleConversation(String member, AVIMConversationCreatedCallback callback) {
        List<String> members = new ArrayList<String>();
        // The member list is always two entries: this user first, then the other user.
        members.add(selfId);
        members.add(member);
        imClient.createConversation(members, "", null, false, true, callback);
    }

    public void addUserInfoList(String userID, String convid, int isVip, String avatar, String nickName, AVIMMessage lastMessage, Date lastMessageAt) {
        List<ConversationUserInfoModel> newUserInfoList = new ArrayList<>();
        ConversationUserInfoModel userInfo = new ConversationUserInfoModel();
        userInfo.setUserId(userID);
        userInfo.setConversationId(convid);
        userInfo.setIsUserVip(isVip);
        userInfo.setUserAvatar(avatar);
        userInfo.setUserNickname(nickName);
        userInfo.setUserLastMessage(lastMessage);
        userInfo.setUserLastMessageAt(lastMessageAt);
        newUserInfoList.add(userInfo);
        // The list is created on first use. Nothing checks for duplicates, so call isUserIDinList
        // first to avoid a second entry for the same user.
        if (this.userInfoList == null) {
            this.userInfoList = newUserInfoList;
        } else {
            this.userInfoList.addAll(newUserInfoList);
        }
    }

    /**
     * The row of convid takes message as its last message, at the message's time. Returns false
     * when no row holds convid.
     */
    public boolean setLastMessage(String convid, AVIMMessage message) {
        boolean isIn = false;
        for (int i = 0; userInfoList != null && i < userInfoList.size(); i++) {
            if (convid.equals(userInfoList.get(i).getConversationId())) {
                userInfoList.get(i).setUserLastMessage(message);
                userInfoList.get(i).setUserLastMessageAt(new Date(message.getTimestamp()));
                isIn = true;
            }
        }
        return isIn;
    }

    public boolean isUserIDinList(String userID) {
        boolean isIn = false;
        if (this.userInfoList == null || this.userInfoList.size() == 0) {
            return isIn;
        } else {
            for (int i = 0; i < userInfoList.size(); i++) {
                // userID must not be null. The loop always scans the whole list.
                if (userID.equals(userInfoList.get(i).getUserId())) {
                    isIn = true;
                }
            }
        }
        return isIn;
    }

    public String getConvIDbyUserID(String userID) {
        String convid = null;
        // Throws if the list was never set. It returns the conversation id of the last matching
        // entry, or null if none match.
        for (int i = 0; i < userInfoList.size(); i++) {
            if (userID.equals(userInfoList.get(i).getUserId())) {
                convid = userInfoList.get(i).getConversationId();
            }
        }
        return convid;
    }
}
