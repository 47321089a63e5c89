/*
 * Describes one user entry: gender, intro, id, content count, tags, small profile picture, VIP
 * value, name, attach flag, distanceDes, recommend reasons and age. Tags and reasons are lists of
 * two non-static inner classes, UserTagList and RecommendReasons. Each element is therefore bound
 * to an enclosing instance of this class. All members only store and return values.
 */
package com.eric.xiaoqingxin.model;

import java.util.List;

public class HomeTabPeopleUserListModel {

    /**
     * user_gender and is_vip are ints that default to 0, and their values are not checked here.
     */
    private int user_gender;
    private String user_intro;
    private String user_id;
    private int content_count;
    private List<UserTagList> user_tag_list;
    private String user_profile_small;
    private int is_vip;
    private String user_name;
    /**
     * is_attach is a Boolean object, not a primitive, so it is null until set. Unboxing it
     * directly into a boolean, as in an if test, throws NullPointerException while it is null, so
     * callers should check for null first.
     */
    private Boolean is_attach;
    private String distanceDes;
    private List<RecommendReasons> recommend_reasons;
    /**
     * user_age is a String, unlike the int counters, so no numeric range applies to it.
     */
    private String user_age;
    public void setUser_gender(int user_gender) {
        this.user_gender = user_gender;
    }

    public int getUser_gender() {
        return user_gender;
    }

    public void setUser_name(String username) {
        this.user_name = username;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setIs_attach(Boolean is_attach) {
        this.is_attach = is_attach;
    }

    public Boolean getIs_attach() {
        return is_attach;
    }

    public void setDistanceDes(String distanceDes) {
        this.distanceDes = distanceDes;
    }

    public String getDistanceDes() {
        return distanceDes;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setUser_profile_small(String user_profile_small) {
        this.user_profile_small = user_profile_small;
    }

    public String getUser_profile_small() {
        return user_profile_small;
    }

    public void setUser_intro(String user_intro) {
        this.user_intro = user_intro;
    }

    public String getUser_intro() {
        return user_intro;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_tag_list(List<UserTagList> user_tag_list) {
        this.user_tag_list = user_tag_list;
    }

    public List<UserTagList> getUser_tag_list() {
        return user_tag_list;
    }

    public void setContent_count(int content_count) {
        this.content_count = content_count;
    }

    public int getContent_count() {
        return content_count;
    }

    public void setRecommend_reasons(List<RecommendReasons> recommend_reasons) {
        this.recommend_reasons = recommend_reasons;
    }

    public List<RecommendReasons> getRecommend_reasons() {
        return recommend_reasons;
    }

    public void setUser_age(String user_age) {
        this.user_age = user_age;
    }

    public String getUser_age() {
        return user_age;
    }



    /**
     * Code outside this class creates one with outer.new RecommendReasons(). It pairs reason text
     * with a reasonKey that nothing here validates.
     */
    public class RecommendReasons {
        private String reason;
        private String reasonKey;
        public void setReasonKey(String reasonKey) {
            this.reasonKey = reasonKey;
        }

        public String getReasonKey() {
            return reasonKey;
        }

        public void setReason(String reasons) {
            this.reason = reasons;
        }

        public String getReason() {
            return reason;
        }
    }

    /**
     * This class is also non-static. tagLevel is an int that defaults to 0 and is stored without
     * any range check.
     */
    public class UserTagList {
        private String tagTitle;
        private int tagLevel;
        public void setTagLevel(int tagLevel) {
            this.tagLevel = tagLevel;
        }

        public int getTagLevel() {
            return tagLevel;
        }

        public void setTagTitle(String tagTitle) {
            this.tagTitle = tagTitle;
        }

        public String getTagTitle() {
            return tagTitle;
        }
    }



}
