// Stand-in for the LeanCloud IM SDK's message manager (see AVIMClient): holds the app's handler.
package com.avos.avoscloud.im.v2;

public class AVIMMessageManager {

    static AVIMMessageHandler defaultHandler;

    public static void registerDefaultMessageHandler(AVIMMessageHandler handler) {
        defaultHandler = handler;
    }
}
