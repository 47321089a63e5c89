// Stand-in for the LeanCloud IM SDK's text message (see AVIMClient): its content is its text.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMTextMessage extends AVIMTypedMessage {

    public AVIMTextMessage() {
        super(AVIMReservedMessageType.TextMessageType.getType());
    }

    public String getText() {
        return getContent();
    }

    public void setText(String text) {
        setContent(text);
    }
}
