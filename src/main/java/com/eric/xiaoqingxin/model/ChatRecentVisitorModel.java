/*
 * Holds an error id and message, a hasMore flag and a list of visitorList entries, each describing
 * one user. Setters and getters only store and return values. hasMore defaults to false and the
 * list to null until they are set.
 */
package com.eric.xiaoqingxin.model;

import java.util.List;

public class ChatRecentVisitorModel {
    private int errorid;
    private String errormsg;
    private boolean hasMore;
    /**
     * The field vistorList holds elements of the inner class visitorList. The list reference
     * passes through setvistorList and getvistorList without being copied.
     */
    private List<visitorList> vistorList;
    public void sethasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
    public boolean gethasMore() {
        return hasMore;
    }

    public void seterrorid(int errorid) {
        this.errorid = errorid;
    }
    public int geterrorid() {
        return errorid;
    }

    public void seterrormsg(String errormsg) {
        this.errormsg = errormsg;
    }
    public String geterrormsg() {
        return errormsg;
    }

    public void setvistorList(List<visitorList> vistorList) {
        this.vistorList = vistorList;
    }
    public List<visitorList> getvistorList() {
        return vistorList;
    }
    /**
     * As a non-static inner class, every instance is bound to an enclosing ChatRecentVisitorModel.
     * Code outside it creates one with outer.new visitorList().
     */
    public class visitorList{
        private String userNickName;
        private String userId;
        /**
         * isGovernment and isOnline are booleans that default to false, while isUserVip is an int
         * that defaults to 0. Callers therefore compare isUserVip as a number rather than test it
         * as a flag.
         */
        private boolean isGovernment;
        private int lookedCount;
        /**
         * userAge and watchTime are kept as Strings, so no parsing or range check happens here.
         */
        private String userAge;
        private int isUserVip;
        private String userAvatarUrl;
        private String watchTime;
        private boolean isOnline;

        public void setisOnline(boolean isOnline){
            this.isOnline = isOnline;
        }
        public boolean getisOnline(){
            return this.isOnline;
        }

        public void setwatchTime(String watchTime){
            this.watchTime = watchTime;
        }
        public String getwatchTime(){
            return this.watchTime;
        }

        public void setuserAvatarUrl(String userAvatarUrl){
            this.userAvatarUrl = userAvatarUrl;
        }
        public String getuserAvatarUrl(){
            return this.userAvatarUrl;
        }

        public void setuserId(String userId){
            this.userId = userId;
        }
        public String getuserId(){
            return this.userId;
        }

        public void setisGovernment(boolean isGovernment){
            this.isGovernment = isGovernment;
        }
        public boolean getisGovernment(){
            return this.isGovernment;
        }

        public void setlookedCount(int lookedCount){
            this.lookedCount = lookedCount;
        }
        public int getlookedCount(){
            return this.lookedCount;
        }

        public void setuserAge(String userAge){
            this.userAge = userAge;
        }
        public String getuserAge(){
            return this.userAge;
        }

        public void setisUserVip(int isUserVip){
            this.isUserVip = isUserVip;
        }
        public int getisUserVip(){
            return this.isUserVip;
        }

        public void setuserNickName(String userNickName){
            this.userNickName = userNickName;
        }
        public String getuserNickName(){
            return this.userNickName;
        }
    }
}
