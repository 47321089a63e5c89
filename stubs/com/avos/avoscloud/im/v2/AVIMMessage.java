// Stand-in for the LeanCloud IM SDK's message (see AVIMClient). AVIMConversation.sendMessage fills in
// its id, time, sender and conversation. Parcelled and read back, a text message stays a text message.
package com.avos.avoscloud.im.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

public class AVIMMessage implements Parcelable {

    String conversationId;
    String content;
    String from;
    String messageId;
    long timestamp;

    public AVIMMessage() {
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getContent() {
        return content;
    }

    protected void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this instanceof AVIMTypedMessage ? ((AVIMTypedMessage) this).getMessageType() : 0);
        dest.writeString(conversationId);
        dest.writeString(content);
        dest.writeString(from);
        dest.writeString(messageId);
        dest.writeLong(timestamp);
    }

    public static final Creator<AVIMMessage> CREATOR = new Creator<AVIMMessage>() {
        @Override
        public AVIMMessage createFromParcel(Parcel in) {
            // Only the text type is rebuilt as its own class; any other written type, including
            // the 0 written for an untyped message, reads back as a plain AVIMMessage.
            AVIMMessage message = in.readInt() == AVIMReservedMessageType.TextMessageType.getType()
                    ? new AVIMTextMessage() : new AVIMMessage();
            message.conversationId = in.readString();
            message.content = in.readString();
            message.from = in.readString();
            message.messageId = in.readString();
            message.timestamp = in.readLong();
            return message;
        }

        @Override
        public AVIMMessage[] newArray(int size) {
            return new AVIMMessage[size];
        }
    };
}
