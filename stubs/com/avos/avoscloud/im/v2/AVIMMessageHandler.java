// Stand-in for the LeanCloud IM SDK's message handler (see AVIMClient): called on the main thread,
// on the receiving member's open client.
package com.avos.avoscloud.im.v2;

public abstract class AVIMMessageHandler {

    public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
    }
}
