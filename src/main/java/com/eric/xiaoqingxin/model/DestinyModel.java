/*
 * Carries one user's online flag, nickname, id, VIP value, avatar URL and looked count. It
 * implements Android's Parcelable so it can be written to a Parcel and rebuilt from one.
 * writeToParcel and the Parcel constructor must handle the six fields in the same order. CREATOR
 * is the static entry point that Parcelable uses to rebuild instances.
 */
package com.eric.xiaoqingxin.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DestinyModel implements Parcelable{
  private boolean isOnline;
    private String userNickName;
    private String userId;
    private int isUserVip;
    private String userAvatarUrl;
    private int lookedCount;

    public boolean isOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIsUserVip() {
        return isUserVip;
    }

    public void setIsUserVip(int isUserVip) {
        this.isUserVip = isUserVip;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public int getLookedCount() {
        return lookedCount;
    }

    public void setLookedCount(int lookedCount) {
        this.lookedCount = lookedCount;
    }

    /**
     * This is the only constructor, and it reads fields in exactly the order writeToParcel writes
     * them. Adding or moving a field on one side without the other shifts every later read. The
     * online flag comes back true only for 1, so any other int, such as 0 or 2, gives false.
     */
    protected DestinyModel(Parcel in) {
        int online = in.readInt();
        if (online==1){
            isOnline = true;
        }else{
            isOnline = false;
        }
        userNickName = in.readString();
        userId = in.readString();
        isUserVip = in.readInt();
        userAvatarUrl = in.readString();
        lookedCount = in.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is sent as an int: true writes 1 and false writes 0, and the constructor
        // turns that back into the flag.
        dest.writeInt(isOnline ? 1 : 0);
        dest.writeString(userNickName);
        dest.writeString(userId);
        dest.writeInt(isUserVip);
        dest.writeString(userAvatarUrl);
        dest.writeInt(lookedCount);
    }

    public static final Parcelable.Creator<DestinyModel> CREATOR = new Parcelable.Creator<DestinyModel> (){
        @Override
        public DestinyModel createFromParcel(Parcel in) {
            return new DestinyModel(in);
        }

        @Override
        public DestinyModel[] newArray(int size) {
            return new DestinyModel[size];
        }
    };
}
