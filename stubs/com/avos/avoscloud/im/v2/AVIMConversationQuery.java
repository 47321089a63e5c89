// Stand-in for the LeanCloud IM SDK's conversation query (see AVIMClient); the app only holds it.
package com.avos.avoscloud.im.v2;

public class AVIMConversationQuery {

    AVIMConversationQuery() {
    }
}
