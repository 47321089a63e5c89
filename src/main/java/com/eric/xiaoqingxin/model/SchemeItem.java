/*
 * Carries a content string and an optional type string inside an Intent aimed at the scheme
 * activity action. getIntent wraps both in a new SchemeItem and stores it as a Serializable extra
 * under EXTRA, ready for the receiver to read back.
 */
package com.eric.xiaoqingxin.model;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class SchemeItem implements Serializable {

    /**
     * A fixed serial version keeps the serialized form readable by the receiver across builds.
     */
    private static final long serialVersionUID = -412148671485659451L;
    public static String EXTRA = "extra";
    public static final String ACTIVITY_ACTION = "com.eric.xiaoqingxin.activity.scheme";
    public String content;
    public String type;

    public SchemeItem(String content, String type) {
        this.content = content;
        this.type = type;
    }

    /**
     * Leaves type null.
     */
    public SchemeItem(String content) {
        this.content = content;
    }

    /**
     * The Intent names no component, so delivery depends on whichever component declares
     * ACTIVITY_ACTION; the item travels through Java serialization.
     */
    public static Intent getIntent(Context ctx, String content, String contentType) {
        Intent intent = new Intent();
        intent.setAction(SchemeItem.ACTIVITY_ACTION);
        intent.putExtra(SchemeItem.EXTRA, new SchemeItem(content, contentType));
        return intent;
    }
}
