// Stand-in for the LeanCloud IM SDK (im.v2), which the app's one-to-one chat runs on: a small
// in-process IM service. One client per user id; the conversations and their messages are kept in
// memory for the life of the process (see AVIMConversation), and a message sent in a conversation
// reaches the other members' open clients through the handler given to AVIMMessageManager.
// Callbacks run on the main thread, as the SDK's do.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMClient {

    private static final Map<String, AVIMClient> clients = new HashMap<String, AVIMClient>();

    final String clientId;
    volatile boolean opened;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static synchronized AVIMClient getInstance(String clientId) {
        AVIMClient client = clients.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            clients.put(clientId, client);
        }
        return client;
    }

    /**
     * Messages are kept in memory anyway, so there is nothing to switch.
     */
    public static void setMessageQueryCacheEnable(boolean enable) {
    }

    public void open(final AVIMClientCallback callback) {
        opened = true;
        post(new Runnable() {
            @Override
            public void run() {
                callback.done(AVIMClient.this, null);
            }
        });
    }

    public void close(final AVIMClientCallback callback) {
        opened = false;
        post(new Runnable() {
            @Override
            public void run() {
                callback.done(AVIMClient.this, null);
            }
        });
    }

    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery();
    }

    /**
     * When unique, the conversation that has exactly these members is given back if there is one.
     * The name and attributes are not kept: nothing reads them.
     */
    public void createConversation(List<String> members, String name, Map<String, Object> attributes,
                                   boolean isTransient, boolean isUnique, final AVIMConversationCreatedCallback callback) {
        final AVIMConversation conversation = new AVIMConversation(this, AVIMConversation.create(members, isUnique));
        post(new Runnable() {
            @Override
            public void run() {
                callback.done(conversation, null);
            }
        });
    }

    /**
     * An id that this process never made gives an empty conversation without members.
     */
    public AVIMConversation getConversation(String conversationId) {
        return new AVIMConversation(this, AVIMConversation.find(conversationId));
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
