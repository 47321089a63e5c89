// Stand-in for the LeanCloud IM SDK's conversation (see AVIMClient): one client's view of a
// conversation kept in this process, with its members and its messages, oldest first.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVIMConversation {

    /**
     * Every conversation of the process, by id. All of it is guarded by AVIMConversation.class.
     */
    private static final Map<String, Room> rooms = new HashMap<String, Room>();

    static class Room {
        final String id;
        final List<String> members;
        final List<AVIMMessage> messages = new ArrayList<AVIMMessage>();
        Date updatedAt = new Date();

        Room(String id, List<String> members) {
            this.id = id;
            this.members = members;
        }
    }

    private final AVIMClient client;
    private final Room room;

    AVIMConversation(AVIMClient client, Room room) {
        this.client = client;
        this.room = room;
    }

    static synchronized Room create(List<String> members, boolean isUnique) {
        if (isUnique) {
            for (Room room : rooms.values()) {
                if (new HashSet<String>(room.members).equals(new HashSet<String>(members))) {
                    return room;
                }
            }
        }
        Room room = new Room(newId(), new ArrayList<String>(members));
        rooms.put(room.id, room);
        return room;
    }

    static synchronized Room find(String id) {
        Room room = rooms.get(id);
        if (room == null) {
            room = new Room(id, new ArrayList<String>());
            rooms.put(id, room);
        }
        return room;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    public String getConversationId() {
        return room.id;
    }

    public List<String> getMembers() {
        return room.members;
    }

    public Date getUpdatedAt() {
        return room.updatedAt;
    }

    /**
     * The latest limit messages.
     */
    public void queryMessages(int limit, AVIMMessagesQueryCallback callback) {
        synchronized (AVIMConversation.class) {
            answer(room.messages.size(), limit, callback);
        }
    }

    /**
     * The limit messages before the given one, found by its id, else by its time.
     */
    public void queryMessages(String msgId, long timestamp, int limit, AVIMMessagesQueryCallback callback) {
        synchronized (AVIMConversation.class) {
            int end = 0;
            while (end < room.messages.size() && !room.messages.get(end).messageId.equals(msgId)
                    && room.messages.get(end).timestamp <= timestamp) {
                end++;
            }
            answer(end, limit, callback);
        }
    }

    private void answer(int end, int limit, final AVIMMessagesQueryCallback callback) {
        final List<AVIMMessage> list = new ArrayList<AVIMMessage>(room.messages.subList(Math.max(0, end - limit), end));
        AVIMClient.post(new Runnable() {
            @Override
            public void run() {
                callback.done(list, null);
            }
        });
    }

    /**
     * Stores the message as sent by this client, then hands it to each other member whose client
     * is open. A closed client can't send.
     */
    public void sendMessage(final AVIMMessage message, final AVIMConversationCallback callback) {
        if (!client.opened) {
            AVIMClient.post(new Runnable() {
                @Override
                public void run() {
                    callback.done(new AVIMException("client " + client.clientId + " is not open"));
                }
            });
            return;
        }
        synchronized (AVIMConversation.class) {
            message.messageId = newId();
            message.timestamp = System.currentTimeMillis();
            message.from = client.clientId;
            message.conversationId = room.id;
            room.messages.add(message);
            // updatedAt here follows the time of the latest message, while in the LeanCloud SDK a
            // message leaves updatedAt alone and its time goes to a separate lastMessageAt.
            room.updatedAt = new Date(message.timestamp);
        }
        AVIMClient.post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
                AVIMMessageHandler handler = AVIMMessageManager.defaultHandler;
                for (String member : room.members) {
                    AVIMClient receiver = AVIMClient.getInstance(member);
                    // A member whose client is closed, or was never made, gets no onMessage for
                    // this message, even after opening later, and can only find it through
                    // queryMessages, whereas the LeanCloud service delivers messages sent while a
                    // client was offline once it logs in again.
                    if (handler != null && !member.equals(client.clientId) && receiver.opened) {
                        handler.onMessage(message, new AVIMConversation(receiver, room), receiver);
                    }
                }
            }
        });
    }
}
