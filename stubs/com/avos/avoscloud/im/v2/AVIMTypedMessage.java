// Stand-in for the LeanCloud IM SDK's typed message (see AVIMClient): a message with a reserved type.
package com.avos.avoscloud.im.v2;

public class AVIMTypedMessage extends AVIMMessage {

    private final int messageType;

    protected AVIMTypedMessage(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageType() {
        return messageType;
    }
}
