package com.eric.xiaoqingxin.activity.conversation;

/**
 * A lazily created singleton holding one conversation id, null until set. It is not synchronized.
 */
public class ChatingID {
    private String conversationID;
    private static ChatingID chatingID;

    public static ChatingID getInstance() {
        if (chatingID == null) {
            chatingID = new ChatingID();
        }
        return chatingID;
    }

    public void setConversationID(String conversationID) {
        this.conversationID = conversationID;
    }

    public String getConversationID() {
        return conversationID;
    }
}
