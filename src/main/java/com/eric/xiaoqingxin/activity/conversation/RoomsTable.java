package com.eric.xiaoqingxin.activity.conversation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The unread message count of each conversation of one user, kept on the device in that user's
 * own SQLite database. One instance per user id.
 */
public class RoomsTable extends SQLiteOpenHelper {

    private static final String TABLE = "rooms";
    private static final Map<String, RoomsTable> roomsTables = new HashMap<String, RoomsTable>();

    private RoomsTable(Context context, String userId) {
        super(context.getApplicationContext(), "rooms_" + userId + ".db", null, 1);
    }

    public synchronized static RoomsTable getInstanceByUserId(Context context, String userId) {
        RoomsTable roomsTable = roomsTables.get(userId);
        if (roomsTable == null) {
            roomsTable = new RoomsTable(context, userId);
            roomsTables.put(userId, roomsTable);
        }
        return roomsTable;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (conversation_id TEXT PRIMARY KEY, unread_count INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int getUnreadCount(String conversationId) {
        return queryInt("SELECT unread_count FROM " + TABLE + " WHERE conversation_id = ?", new String[]{conversationId});
    }

    public int getTotalUnreadCount() {
        return queryInt("SELECT SUM(unread_count) FROM " + TABLE, null);
    }

    public synchronized void increaseUnreadCount(String conversationId) {
        SQLiteDatabase db = getWritableDatabase();
        Object[] args = new Object[]{conversationId};
        db.execSQL("INSERT OR IGNORE INTO " + TABLE + " (conversation_id) VALUES (?)", args);
        db.execSQL("UPDATE " + TABLE + " SET unread_count = unread_count + 1 WHERE conversation_id = ?", args);
    }

    public synchronized void clearUnread(String conversationId) {
        ContentValues values = new ContentValues();
        values.put("unread_count", 0);
        getWritableDatabase().update(TABLE, values, "conversation_id = ?", new String[]{conversationId});
    }

    /** The first column of the first row, 0 when there is no row or the value is NULL. */
    private int queryInt(String sql, String[] args) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
