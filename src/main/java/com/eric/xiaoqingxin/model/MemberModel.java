/*
 * Describes one contact entry, which is either a real person or a built-in pseudo entry such as
 * the group, new-message, organisation, company-management, service or admin rows. The static
 * factories build the pseudo entries with reserved negative or word ids, and most of them use the
 * letter "↑". Instances can cross Android component boundaries as a Parcel and can be copied field
 * by field. Two models are equal by id alone. Sorting goes first by index letter and then by a
 * locale-aware comparison of names.
 */
package com.eric.xiaoqingxin.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.eric.xiaoqingxin.utils.ImageUtils;
import com.eric.xiaoqingxin.utils.StringUtils;

import java.text.Collator;
import java.util.Locale;

/**
 * Parcelable so it can ride in Intents and Bundles, and Comparable so lists of contacts can be
 * sorted by letter and then by name.
 */
public class MemberModel implements Parcelable, Comparable<MemberModel> {

    private String id;
    private String letter;
    private String email;
    private String name;
    private String displayName;
    private String avatar;
    private String avatarUrl;
    private String label;
    private String commentName;
    private String lastName;
    private String phone;
    private String companyId;
    private String companyName;
    private int star;        // 是否是星标人
    /**
     * Starts as TYPE_OLD_FRIEND (0), so a freshly built model counts as an existing friend until
     * setFriend says otherwise.
     */
    private int friend = TYPE_OLD_FRIEND;        // 是否是新朋友,1是0否
    /**
     * Starts at -1, a value outside the 0/1 flag pair, so "not set" can be told apart from an
     * explicit 0.
     */
    private int colleague = -1;        // 是否是同事朋友
    private String sameCompanyIds;
    private String coverUrl;
    private String realLetter;
    private int gender;  //性别
    private String department;   //部门
    private String jobTitle; //职位
    private String sign;     //个性签名
    /**
     * The default is the string "-1" (MEMBER_STATE_UNINSTALL), and every state is a String, so
     * checks must use equals against the MEMBER_STATE_* constants.
     */
    private String onLineState = MEMBER_STATE_UNINSTALL;// 在线状态 0:离线；1：在线；-1：未安装
    private int leaveOffice;//是否离职
    private long lastUpdateDate;
    private String accountType;// 是否是公众号:普通用户:ORDINARY 公众号:PUBLIC_NUMBER 公司服务号:COMPANY_SERVICE
    // 必关服务号:MUST_SERVICE
    private int msCanDelete;// 公众号是否可以取消绑定
    /**
     * Online states are kept as strings; MEMBER_STATE_LEAVEOFFICE ("2") is a value beyond the
     * three listed in the field comment.
     */
    public static final String MEMBER_STATE_OFFLINE = "0";
    public static final String MEMBER_STATE_ONLINE = "1";
    public static final String MEMBER_STATE_UNINSTALL = "-1";
    public static final String MEMBER_STATE_LEAVEOFFICE = "2";
    public final static String TYPE_ORDINARY = "ORDINARY";// 普通用户
    public final static String TYPE_PUBLIC_NUMBER = "PUBLIC_NUMBER";// 公众号
    public final static String TYPE_SERVICE_COMPANY = "COMPANY_SERVICE";// 公司服务号
    public final static String TYPE_SERVICE_MUST = "MUST_SERVICE";// 必关服务号


    public static final int TYPE_OLD_FRIEND = 0;
    public static final int TYPE_NEW_FRIEND = 1;

    public static final String STAR = "★";

    /**
     * Word ids that cannot clash with the numeric-string ids used by the constants below.
     */
    public static final String DELETE_ID = "minus";
    public static final String ADD_ID = "plus";

    /**
     * Reserved negative ids mark the pseudo entries built by the factories below, and
     * equals/hashCode compare these ids like any other.
     */
    public static final String GROUP_ID = "-9999";
    public static final String NEW_FRIEND_ID = "-9998";
    public static final String ORG_GROUP_ID = "-9997";
    public static final String ORG_COMPANY_ID = "-9996";
    public static final String AT_ALL_ID = "-9995";

    public static final String SERVICE_ID = "-9994";

    public static final String TW_SYS_ADMIN_ID = "-1";

    /**
     * Clears only the relationship data (remark name, star flag, friend flag) and keeps identity,
     * profile and state fields as they are.
     */
    public void reset() {
        this.commentName = "";
        this.star = 0;
        this.friend = TYPE_OLD_FRIEND;
    }


    /**
     * The pseudo entries share the letter "↑", so compareTo sees equal letters and orders them
     * among themselves by their names through the Collator branch.
     */
    public static MemberModel getGroupModel() {
        MemberModel m = new MemberModel();
        m.setLetter("↑");
        m.setName("群组");
        m.setId(MemberModel.GROUP_ID);
        return m;
    }

    public static MemberModel getNewFriendModel() {
        MemberModel m = new MemberModel();
        m.setLetter("↑");
        m.setName("新的消息");
        m.setId(MemberModel.NEW_FRIEND_ID);
        return m;
    }

    public static MemberModel getColleagueModel() {
        MemberModel m = new MemberModel();
        m.setLetter("↑");
        m.setName("组织");
        m.setId(MemberModel.ORG_GROUP_ID);
        return m;
    }

    public static MemberModel getCompanyManageModel() {
        MemberModel m = new MemberModel();
        m.setLetter("↑");
        m.setName("公司管理");
        m.setId(MemberModel.ORG_COMPANY_ID);
        return m;
    }

    /**
     * No letter is set, so when this model is the receiver, compareTo returns -1 for it.
     */
    public static MemberModel getTWSysAdminModel() {
        MemberModel m = new MemberModel();
        m.setId(TW_SYS_ADMIN_ID);
        m.setName("Admin");
        m.setCommentName("Admin");
        m.setFriend(TYPE_OLD_FRIEND);
        return m;
    }

    /**
     * Calling equals on the constant means a null id simply yields false.
     */
    public static boolean isSysAdminId(String id) {
        return TW_SYS_ADMIN_ID.equals(id);
    }

    /**
     * Only the id and the letter "↑" are set, so getShowName returns null for this entry.
     */
    public static MemberModel getAtAllModel(Context ctx) {
        MemberModel m = new MemberModel();
        m.setId(MemberModel.AT_ALL_ID);
        m.setLetter("↑");
        return m;
    }

    /**
     * 服务号
     */
    public static MemberModel getServiceModel() {
        MemberModel m = new MemberModel();
        m.setId(MemberModel.SERVICE_ID);
        m.setLetter("↑");
        m.setName("服务号");
        return m;
    }

    /**
     * Only the reserved "plus" id is set; because the letter is empty, compareTo on this model
     * always returns -1.
     */
    public static MemberModel ADD() {
        MemberModel m = new MemberModel();
        m.setId(MemberModel.ADD_ID);
        return m;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCommentName() {
        return commentName;
    }

    public void setCommentName(String commentName) {
        this.commentName = commentName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Prefers the user's remark name and falls back to the account name. For example, commentName
     * "" and name "Lin" give "Lin"; a null name with no remark gives null.
     */
    public String getShowName() {
        String show = getCommentName();
        if (TextUtils.isEmpty(show)) {
            show = getName();
        }
        return show;
    }

    /**
     * avatarUrl and avatar are separate fields, each with its own thumbnail/original helpers; the
     * size variant is produced by ImageUtils.
     */
    public String getThumbAvatarUrl() {
        return ImageUtils.thumUrl(avatarUrl);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getOriAvatarUrl() {
        return ImageUtils.oriUrl(avatarUrl);
    }

    public String getOriAvatar() {
        return ImageUtils.oriUrl(avatar);
    }


    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * A lastName that is null or empty returns name alone. Otherwise a space is added: name "Anna"
     * and lastName "Lee" give "Anna Lee". A null name with a lastName concatenates to "null Lee".
     */
    public String getFullName() {
        return TextUtils.isEmpty(lastName) ? name : name + " " + lastName;
    }

    public String getLetter() {
        return letter;
    }

    /**
     * Returns the first UTF-16 char of letter, so "AB" gives "A" and a null or empty letter gives
     * "". A character outside the BMP would be cut to half of its surrogate pair.
     */
    public String getFirstLetter() {
        return TextUtils.isEmpty(letter) ? "" : letter.substring(0, 1);
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getThumbAvatar() {
        return ImageUtils.thumUrl(avatar);
    }

    public String getMidAvatar() {
        return ImageUtils.midUrl(avatar);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * State accessors read and write onLineState, using the MEMBER_STATE_* string values.
     */
    public String getState() {
        return onLineState;
    }

    public void setState(String state) {
        this.onLineState = state;
    }

    public long getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(long lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }


    /**
     * 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads all 28 fields in exactly the order writeToParcel wrote them, not in declaration order
     * (coverUrl comes after sign, for example). Any mismatch in order or type shifts every later
     * read.
     */
    protected MemberModel(Parcel in) {
        id = in.readString();
        letter = in.readString();
        email = in.readString();
        name = in.readString();
        displayName = in.readString();
        avatar = in.readString();
        avatarUrl = in.readString();
        label = in.readString();
        commentName = in.readString();
        lastName = in.readString();
        phone = in.readString();
        companyId = in.readString();
        companyName = in.readString();
        star = in.readInt();
        friend = in.readInt();
        colleague = in.readInt();
        sameCompanyIds = in.readString();
        realLetter = in.readString();
        gender = in.readInt();
        department = in.readString();
        jobTitle = in.readString();
        sign = in.readString();
        coverUrl = in.readString();
        onLineState = in.readString();
        leaveOffice = in.readInt();
        lastUpdateDate = in.readLong();
        accountType = in.readString();
        msCanDelete = in.readInt();
    }

    /**
     * The Parcelable machinery needs this static CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<MemberModel> CREATOR = new Creator<MemberModel>() {
        @Override
        public MemberModel createFromParcel(Parcel in) {
            return new MemberModel(in);
        }

        @Override
        public MemberModel[] newArray(int size) {
            return new MemberModel[size];
        }
    };

    /**
     * Any new field must be written here, read at the same position in the Parcel constructor, and
     * copied in the copy constructor, or it is lost when the model is passed between components.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(letter);
        dest.writeString(email);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(avatar);
        dest.writeString(avatarUrl);
        dest.writeString(label);
        dest.writeString(commentName);
        dest.writeString(lastName);
        dest.writeString(phone);
        dest.writeString(companyId);
        dest.writeString(companyName);
        dest.writeInt(star);
        dest.writeInt(friend);
        dest.writeInt(colleague);
        dest.writeString(sameCompanyIds);
        dest.writeString(realLetter);
        dest.writeInt(gender);
        dest.writeString(department);
        dest.writeString(jobTitle);
        dest.writeString(sign);
        dest.writeString(coverUrl);
        dest.writeString(onLineState);
        dest.writeInt(leaveOffice);
        dest.writeLong(lastUpdateDate);
        dest.writeString(accountType);
        dest.writeInt(msCanDelete);

    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getFriend() {
        return friend;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getLeaveOffice() {
        return leaveOffice;
    }

    public void setLeaveOffice(int leaveOffice) {
        this.leaveOffice = leaveOffice;
    }

    public int getMsCanDelete() {
        return msCanDelete;
    }

    public void setMsCanDelete(int msCanDelete) {
        this.msCanDelete = msCanDelete;
    }

    /**
     * Copies every field through its getter. The fields are all Strings or primitives, so the copy
     * shares no mutable state with the source. A null argument throws NullPointerException on the
     * first getter.
     */
    public MemberModel(MemberModel m) {
        this.id = m.getId();
        this.letter = m.getLetter();
        this.email = m.getEmail();
        this.name = m.getName();
        this.displayName = m.getDisplayName();
        this.avatar = m.getAvatar();
        this.avatarUrl = m.getAvatarUrl();
        this.label = m.getLabel();
        this.commentName = m.getCommentName();
        this.lastName = m.getLastName();
        this.phone = m.getPhone();
        this.companyId = m.getCompanyId();
        this.companyName = m.getCompanyName();
        this.star = m.getStar();
        this.friend = m.getFriend();
        this.colleague = m.getColleague();
        this.sameCompanyIds = m.getSameCompanyIds();
        this.realLetter = m.getRealLetter();
        this.gender = m.getGender();
        this.department = m.getDepartment();
        this.jobTitle = m.getJobTitle();
        this.sign = m.getSign();
        this.coverUrl = m.getCoverUrl();
        this.onLineState = m.getState();
        this.leaveOffice = m.getLeaveOffice();
        this.lastUpdateDate = m.getLastUpdateDate();
        this.accountType = m.getAccountType();
        this.msCanDelete = m.getMsCanDelete();
    }

    /**
     * Leaves the declared defaults in place: friend 0, colleague -1, onLineState "-1", and null or
     * 0 everywhere else.
     */
    public MemberModel() {

    }

    public int getColleague() {
        return colleague;
    }

    public void setColleague(int colleague) {
        this.colleague = colleague;
    }

    public String getSameCompanyIds() {
        return sameCompanyIds;
    }

    public void setSameCompanyIds(String sameCompanyId) {
        this.sameCompanyIds = sameCompanyId;
    }

    public String getRealLetter() {
        return realLetter;
    }

    public void setRealLetter(String realLetter) {
        this.realLetter = realLetter;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Only id counts: the result is true when this id is non-null and equals the other model's id.
     * A null argument, or a null id on this side, gives false, so two id-less models are never
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        MemberModel model = (MemberModel) o;
        return id != null && model != null ? id.equals(model.getId()) : false;
    }

    /**
     * Matches equals by hashing only the id, with 0 for a null id, so copies sharing an id land in
     * the same hash bucket.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }


    /**
     * Debug text covering most fields; avatarUrl, accountType and msCanDelete do not appear in it.
     */
    @Override
    public String toString() {
        return "MemberModel{" +
                "id='" + id + '\'' +
                ", letter='" + letter + '\'' +
                ", email='" + email + '\'' +
                ", name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", label='" + label + '\'' +
                ", commentName='" + commentName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", gender=" + gender +
                ", department='" + department + '\'' +
                ", jobTitle='" + jobTitle + '\'' +
                ", sign='" + sign + '\'' +
                ", phone='" + phone + '\'' +
                ", companyId='" + companyId + '\'' +
                ", companyName='" + companyName + '\'' +
                ", star=" + star +
                ", friend=" + friend +
                ", colleague=" + colleague +
                ", sameCompanyIds='" + sameCompanyIds + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", realLetter='" + realLetter + '\'' +
                ", onLineState='" + onLineState + '\'' +
                ", leaveOffice=" + leaveOffice +
                ", lastUpdateDate=" + lastUpdateDate +
                '}';
    }

    @Override
    public int compareTo(MemberModel another) {
        // An empty letter on this side, or a null argument, ends the comparison at -1 before any
        // names are looked at.
        if (TextUtils.isEmpty(letter) || another == null)
            return -1;
        // Same letter: names are compared with a Collator for the device's default locale, so the
        // order follows local rules rather than raw char codes. A null name (the @-all entry)
        // counts as "".
        if (letter.equals(another.getLetter())) {
            Collator collator = Collator.getInstance(Locale.getDefault());
            return collator.compare(StringUtils.checkNull(name), StringUtils.checkNull(another.getName()));
        } else {
            return StringUtils.compare(letter, another.getLetter());
        }
    }

}
