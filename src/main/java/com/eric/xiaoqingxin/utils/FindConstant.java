/*
 * Holds app-wide constants for lookup, square, schedule, file and dynamic-list features, plus a
 * few mutable static fields that any screen can read and overwrite as shared process state.
 * Several integer codes repeat across unrelated groups: 2 is PHONE_FROM, DELETE_CACHE and
 * FROM_GROUP_ANNOUNCEMENT, and 3 is QUESTION_FROM and FROM_GROUP_SHARE. A value therefore has
 * meaning only within the group it is compared against. Some string tags also coincide, such as
 * SQUARE_ANNOUNCEMENT with GROUP_ANNOUNCEMENT and SQUARE_SHARE with GROUP_SHARE.
 */
package com.eric.xiaoqingxin.utils;

import android.os.Build;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 查找用到的相关常量
 * 包括：查找排序的邮箱
 */
public class FindConstant {
	public static final String SPECIAL_SYMBOL = "_";
	public static final String TOPIC_FROM_MY = "MINE";
	public static final String TOPIC_FROM_OTHER = "OTHER";

	// 进度框显示和消失标示
	public static final int PROGRESSDIALOG_SHOW = 1;// 显示
	public static final int PROGRESSDIALOG_HIDE = 0;// 消失

	public static final int DATABASE_MAX = 1000;// 每次从数据取出的数据条数
	public static final int DELETE_CACHE = 2;
	/**
	 * Negative sentinels; -1 and -2 differ, so the two can be told apart.
	 */
	public static final int ALL_ID = -1;
	public static final int HEAD_ID = -2;

	public static final String LABEL_USER = "USER";
	public static final String LABEL_GROUP = "GROUP";
	public static final String LABEL_SQUARE = "SQUARE";
	public static final String LABEL_TASK = "TASK";

	// 查找首字母排序的邮箱
	public static final int EMAIL_FROM = 1;
	public static final int PHONE_FROM = 2;
	public static final String FIND_LOOK = "first_info";
	/**
	 * Same text as SQUARE_NEWS, so a check against either string matches both.
	 */
	public static final String FIND_COMPANY_TYPE = "NEWS";

	// 评论的第一级
	public static final int QUESTION_FROM = 3;

	// 群公告
	public static final int FROM_GROUP_ANNOUNCEMENT = 2;
	// 群分享
	public static final int FROM_GROUP_SHARE = 3;
	// 查找
	public static final int FROM_FIND = 1;
	public static final int FROM_CHAT = 4;

	/**
	 * 点击的范围是哪里，1-是查找，2-是公告，3-是分享
	 */
	public static int FROM_WHERE = 1;

	/**
	 * 特殊头像，默认为没个性化
	 */
	public static int THE_SPECIAL_WAY;
	/**
	 * Schedule int codes: -1 here and -2, -3 and -4 below (SCHEDULE_NO_END_DATE, SCHEDULE_TONGBU,
	 * SCHEDULE_DONE) are distinct from each other and from 0 and SCHEDULE_OTHER's 1.
	 */
	public static final int SCHEDULE_DELAY = -1;
	public static final int SCHEDULE_NO_APPRISE = 0;

	/**
	 * 2 * 60 * 60 is computed as int 7200, then widened by the long 1000L, giving 7,200,000 ms
	 * (two hours) as a boxed Long.
	 */
	public static final Long USE_TIME = 2 * 60 * 60 * 1000L;
	/**
	 * Mutable flag shared across the process; starts false and keeps whatever value was last
	 * assigned.
	 */
	public static boolean SUCCESS_SEND = false;

	// 广场话题
	public static final String SQUARE_ACTIVITY = "ACTIVITY";
	/**
	 * Same string as GROUP_ANNOUNCEMENT below; SQUARE_ANNOUNMNT is a different tag.
	 */
	public static final String SQUARE_ANNOUNCEMENT = "GROUP_ANNOUNCEMENT";
	public static final String SQUARE_ANNOUNMNT = "ANNOUNMNT";
	public static final String SQUARE_ARTICLE = "ARTICLE";
	public static final String SQUARE_CD = "CD";
	public static final String SQUARE_COLLECTION = "COLLECTION";
	public static final String SQUARE_COMPANY = "COMPANY";
	public static final String SQUARE_COMPANY_APP = "COMPANY_APP";
	public static final String SQUARE_DT = "DT";
	public static final String SQUARE_EXTEND = "EXTEND";
	public static final String SQUARE_IMAGE = "IMAGE";
	public static final String SQUARE_LA = "LA";
	public static final String SQUARE_MEDAL = "MEDAL";
	public static final String SQUARE_SCAN = "SCAN";
	/**
	 * Same string as GROUP_SHARE below.
	 */
	public static final String SQUARE_SHARE = "GROUP_SHARE";
	public static final String SQUARE_SURVEY = "SURVEY";
	public static final String SQUARE_EXTAPP = "EXTAPP";
	public static final String SQUARE_LINK = "LINK";
	public static final String SQUARE_INDIVIDUAL = "INDIVIDUAL";
	public static final String SQUARE_NEWS = "NEWS";
	public static final String SQUARE_TECHNOLOGY = "TECHNOLOGY";
	public static final String SQUARE_SYSTEM = "SYSTEM";

	/**
	 * 日程会用到
	 */
	public static final String SCHEDULE_PROCEED = "includeProceed";
	public static final String SCHEDULE_AS_CREATOR = "asCreator";
	public static final String SCHEDULE_AS_LEADER = "asLeader";
	public static final String SCHEDULE_AS_MEMBER = "asMember";
	public static final String SCHEDULE_ALL = "all";
	public static final String SCHEDULE_EXCLUDE_DONE = "excludeDone";
	public static final String SCHEDULE_INCLUDE_DONE = "includeDone";
	public static final String SCHEDULE_INCLUDE_URGENT = "includeUrgent";
	public static final int SCHEDULE_NO_END_DATE = -2;
	public static final String SCHEDULE_INCLUDE_NO_END_DATE = "includeNoEndDate";
	public static final String SCHEDULE_INCLUDE_OUT_OF_DATE = "includeOutOfDate";
	public static final int SCHEDULE_OTHER = 1;
	public static final int SCHEDULE_TONGBU = -3;
	public static final int SCHEDULE_DONE = -4;


	public static final String FIND_LOOK_ALL_MODELS = "find_look_all_models";
	/**
	 * Not final, unlike most tags here, so an assignment elsewhere changes the value every later
	 * reader gets.
	 */
	public static String FIND_READ_OPTIONALL = "ALL";
	public static String FIND_READ_OPTIONREAD = "ONLY_READ";

	/** 广场主页标记 **/
	public static String FROM_SQUARE = "FIND";
	public static String FROM_COLLECT = "COLLOCT";

	/** 全局动态标记 **/
	public static final String GLOBAL_DYNAMIC = "global_dynamic";
	/** 广播动态标记 **/
	public static final String BROAD_DYNAMIC_FLAG = "broad_dynamic_list";
	/** 自己动态标记 **/
	public static final String MINE_DYNAMIC = "mine_dynamic";

	/** 文件夹 **/
	public static final String TYPE_FILE = "FILE";
	public static final String TYPE_VOICE = "VOICE";
	public static final String TYPE_OTHER = "其他";

	/** 判断活动是否过期 **/
	public static final Long ONE_WEEK = 7L * 24 * 3600 * 1000;
	/**
	 * The leading 30L and 60L force long arithmetic: 30 days is 2,592,000,000 ms, past int's
	 * maximum of 2,147,483,647, so int math would overflow.
	 */
	public static final Long ONE_MONTH = 30L * 24 * 3600 * 1000;
	public static final Long TWO_MONTH = 60L * 24 * 3600 * 1000;

	/** 群公告标记 **/
	public static final String GROUP_ANNOUNCEMENT = "GROUP_ANNOUNCEMENT";

	/** 群分享标记 **/
	public static final String GROUP_SHARE = "GROUP_SHARE";

	public static final int FROM_TALK = 5;

	/** 是否发表公告 **/
	public static boolean IS_ANNOUNCEMENT = false;

	/**
	 * Mutable flag like IS_ANNOUNCEMENT; nothing in this class resets it.
	 */
	public static boolean IS_EDIT = false;

	/** 文件夹 **/
	public static String MUST_FILE = "MustFiles";
	/** 附件 **/
	public static String FILE = "file";
	/** 音频 **/
	public static String AUDIO = "audio";
	/** 图片 **/
	public static String PICTURE = "picture";

	/** 其他文件夹 **/
	public static String OTHER = "other";

	/** 裁剪图片 **/
	public static String CROPPER = "cropper";

	/** 临时文件夹 **/
	public static String TEMP = "temp";
	/**
	 * 频道消息ID
	 */
	public static final String TALK_MENU_ID = "8ac97acd90cb4d2cb720aae5b8385c80";


	/**
	 * 提示错误信息
	 */
	public static HashMap<String, String> MSG_MAP = new HashMap<String, String>();
	static {
		// Filled once in the static initializer; keys are error codes, values the message text for
		// each. The map is a plain mutable HashMap, so entries can still be added or replaced.
		MSG_MAP.put("must-540001", "您没有权限阅读该帖子");
		MSG_MAP.put("must-540002", "该帖子不存在或者已被删除，请返回");
	}

	/**
	 * 评论的第一级
	 */
	public static TextView replyTextView;

	/** 当前手机的版本号 */
	public static int CURRENT_API_VERSION = Build.VERSION.SDK_INT;

	/** 手机屏幕高宽 **/
	public static int PHONE_HEIGHT = 0;
	/**
	 * Both start at 0 and stay 0 until some caller stores the screen size, so readers must handle
	 * 0.
	 */
	public static int PHONE_WIDTH = 0;



}
