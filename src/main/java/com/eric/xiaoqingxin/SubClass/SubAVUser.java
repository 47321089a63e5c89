/*
 * Adds a string field stored under the key userRegisterStep to the cloud user object, read and
 * written through the object's own put and getString, and reuses AVObject's shared Parcelable
 * creator.
 */
package com.eric.xiaoqingxin.SubClass;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

/**
 * Description : 带注册状态字段的用户类。
 */
public class SubAVUser extends AVUser {

    /**
     * 设置用户当前注册状态。
     */
    public void setUserRegisterStep(String result) {
        put("userRegisterStep", result);
    }

    /**
     * 获取用户当前注册状态。
     */
    public String getUserRegisterStep() {
        return getString("userRegisterStep");
    }

    public SubAVUser() {

    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final Parcelable.Creator CREATOR = AVObject.AVObjectCreator.instance;


    /**
     * Restores a user from a Parcel by delegating entirely to AVUser, so the extra field travels
     * with the parent's data.
     */
    public SubAVUser(Parcel in) {
        super(in);
    }
}
