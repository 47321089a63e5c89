/*
 * Stores and reads app settings and user session values in shared preferences, mostly through
 * SharedUtils under the fixed keys declared below. Login info is kept as a JSON string, and
 * getLoginInfoModel turns it into a LoginModel with Gson. Home page data is cached in its own
 * "home_page" preferences file with one entry per fragment name. In that cache an empty string
 * means no data: saving skips empty input, deleting writes an empty string, and reading turns an
 * empty string into null.
 */
package com.eric.xiaoqingxin.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.eric.xiaoqingxin.model.LoginModel;
import com.eric.xiaoqingxin.utils.SharedUtils;
import com.google.gson.Gson;

/**
 *
 * 用SharedPreference工具类简单封装一些常用功能的方法 SharedUtils的另一个封装
 */
public class SharedHelper {

    public final static String USER_REGIST_STEP = "user_regist_step";
    public final static String USER_PROFILE = "user_profile";
    public final static String USER_PROFILE_SMALL = "user_profile_small";

    public final static String HOME_PAGE = "home_page";
    public final static String APP_VERSION = "app_version";
    public final static String USER_ID = "user_id";
    public final static String USER_PASSWORD = "user_password";
    public final static String HOME_PAGE_DATA = "home_page_data";

    public final static String LOGIN_INFO = "login_info";
    public final static String LOGIN_NAME = "login_name";
    public final static String SESSION_TOKEN = "session_token";

    private static final String APP_TOKEN = "app_token";

    /**
     * Prefix for per-activity first-start flags; the activity name is appended, so "MainActivity"
     * gives the key "is_app_first_in_MainActivity".
     */
    public final static String IS_APP_FIRST_IN = "is_app_first_in_";


    /**
     * Removes only the login info and app token entries; login name, user id, password, session
     * token and profile values stay stored.
     */
    public static void clear(Context context) {
        SharedUtils.remove(context, LOGIN_INFO);
        SharedUtils.remove(context, APP_TOKEN);
    }

    public static boolean isAppFirstStart(Context context, String activityName) {
        // Defaults to true, so an activity counts as started for the first time until
        // setAppFirstStart stores false for its name.
        return SharedUtils.getBoolean(context, IS_APP_FIRST_IN + activityName, true);
    }

    public static void setAppFirstStart(Context context, String activityName,
            boolean isFirstIn) {
        SharedUtils.setBoolean(context, IS_APP_FIRST_IN + activityName, isFirstIn);
    }

    public static void setLoginInfo(Context context, String loginInfo) {
        SharedUtils.setString(context, LOGIN_INFO, loginInfo);
    }

    public static String getLoginInfo(Context context) {
        return SharedUtils.getString(context, LOGIN_INFO);
    }

    public static LoginModel getLoginInfoModel(Context context) {
        LoginModel model = null;
        String loginInfo = SharedUtils.getString(context, LOGIN_INFO);
        // An empty stored value returns null without parsing; a non-empty string that is not valid
        // JSON makes Gson's fromJson throw.
        if (!TextUtils.isEmpty(loginInfo)) {
            Gson gson = new Gson();
            model = gson.fromJson(loginInfo, LoginModel.class);
        }
        return model;
    }

    public static void setLoginName(Context context, String loginName) {
        SharedUtils.setString(context, LOGIN_NAME, loginName);
    }

    public static String getLoginName(Context context) {
        return SharedUtils.getString(context, LOGIN_NAME);
    }

    public static void setUserId(Context context, String userId) {
        SharedUtils.setString(context, USER_ID, userId);
    }

    public static String getUserId(Context context) {
        return SharedUtils.getString(context, USER_ID);
    }

    public static void setUserPassword(Context context, String userpassword) {
        SharedUtils.setString(context, USER_PASSWORD, userpassword);
    }

    public static String getUserPassword(Context context) {
        return SharedUtils.getString(context, USER_PASSWORD);
    }


    public static void setRegistStep(Context context, String registStep) {
        SharedUtils.setString(context, USER_REGIST_STEP, registStep);
    }

    public static String getUserRegistStep(Context context) {
        return SharedUtils.getString(context, USER_REGIST_STEP);
    }


    public static void setUserProfile(Context context, String userProfile) {
        SharedUtils.setString(context, USER_PROFILE, userProfile);
    }

    public static String getUserProfile(Context context) {
        return SharedUtils.getString(context, USER_PROFILE);
    }

    public static void setUserProfileSmall(Context context, String userProfileSmall) {
        SharedUtils.setString(context, USER_PROFILE_SMALL, userProfileSmall);
    }

    public static String getUserProfileSmall(Context context) {
        return SharedUtils.getString(context, USER_PROFILE_SMALL);
    }


    /**
     * 设置用户session token
     *
     * @param context
     * @param sessionToken
     */
    public static void setSessionToken(Context context, String sessionToken) {
        SharedUtils.setString(context, SESSION_TOKEN, sessionToken);
    }

    /**
     * 获取用户session token
     *
     * @param context
     * @return
     */
    public static String getSessionToken(Context context) {
        return SharedUtils.getString(context, SESSION_TOKEN);
    }

    /**
     * 保存首页数据到文件
     *
     * @param bean
     * @param context
     * @param fragmentName
     */
    public static void saveHomePageDataToSp(String bean, Context context,
                                            String fragmentName) {
        // Empty or null input writes nothing, so any cache already stored for this fragment is
        // kept.
        if (!TextUtils.isEmpty(bean)) {
            SharedPreferences appSharedPreferences = context
                    .getSharedPreferences(HOME_PAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appSharedPreferences.edit();
            editor.putString(fragmentName, bean);
            // commit writes synchronously and blocks the calling thread until the write finishes;
            // its boolean result is ignored.
            editor.commit();
        }
    }

    /**
     * 从文件读取首页数据值
     *
     * @param context
     * @param fragmentName
     */
    public static String getHomePageCacheData(Context context, String fragmentName) {
        String result = context.getSharedPreferences(HOME_PAGE, Context.MODE_PRIVATE).getString(fragmentName, "");
        // "" is both the default for a missing key and the value toDeleteHomePageSp writes, so
        // both cases return null.
        if ("".equals(result)) {
            result = null;
        }
        return result;
    }

    public static void toDeleteHomePageSp(Context context, String fragmentName) {
        SharedPreferences appSharedPreferences = context.getSharedPreferences(HOME_PAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSharedPreferences.edit();
        // Writes "" rather than removing the key, which getHomePageCacheData then reports as null.
        editor.putString(fragmentName, "");
        editor.commit();
    }

}
