/*
 * Base class for plain Activity screens without an action bar. It does a smaller share of the
 * lifecycle work done in BaseActionBarActivity. onCreate caches MyApplication and the login name
 * and registers a logout receiver that finishes the screen; onDestroy unregisters it. onResume and
 * onPause mark the time on screen, and onPause hands it to a background thread that writes an
 * operate log with no object id and records this screen as the previous page. It offers the same
 * pair of loading-dialog show and hide helpers.
 */
package com.eric.xiaoqingxin.activity.base;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.avos.avoscloud.AVAnalytics;
import com.eric.xiaoqingxin.MyApplication;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.fragment.MyDialogFragment;
import com.eric.xiaoqingxin.utils.LogUtils;
import com.eric.xiaoqingxin.utils.UpLoadLogUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
    protected Context mContext;
    protected MyApplication mApp;
    protected String mLoginName;

    private Long startPageTime;
    private Long endPageTime;
    private long stayPageTime;
    private String currentClassName;
    private String logContents = "";

    private MyDialogFragment mdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mApp = (MyApplication) getApplication();
        mLoginName = mApp.getLoginName(mContext);
        // Same action string as BaseActionBarActivity's logout receiver, so one broadcast closes
        // screens of both kinds.
        mContext.registerReceiver(mLogoutReceiver, new IntentFilter("precom.ztgame.mine.logout"));
        // Package-free class name, used as the page name in each log entry.
        currentClassName = this.getCurrentActivtyName();

        AVAnalytics.trackAppOpened(getIntent());
    }

    /**
     * 获取当前所在Activity名
     *
     * @return
     */
    private String getCurrentActivtyName() {
        String titleName = this.getClass().getName();
        titleName = titleName.substring(titleName.lastIndexOf(".") + 1, titleName.length());
        return titleName;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Paired with endPageTime from onPause to give the time on screen.
        startPageTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        /** 计算页面停留时间、记录日志 */
        endPageTime = System.currentTimeMillis();
        toWriteLog();
    }

    /**
     * 写日志
     */
    private void toWriteLog() {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Computed on the logging thread, e.g. a resume at 2000 ms and a pause at 9000
                    // ms logs "7000".
                    stayPageTime = endPageTime - startPageTime;
                    UpLoadLogUtils.toWriteOperateLog(mContext, currentClassName,
                            UpLoadLogUtils.PREVIOUS_ACTIVITY_NAME,
                            String.valueOf(stayPageTime), null, null);
                    // Set after the write, so the next screen's entry names this one as its
                    // predecessor.
                    UpLoadLogUtils.PREVIOUS_ACTIVITY_NAME = currentClassName;
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 页面销毁 */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must stay paired with the registration in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        mContext.unregisterReceiver(mLogoutReceiver);
    }

    BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("this is twLogoutReceiver");
            finish();
        }
    };

    /**
     * 显示加载gif
     * @param showLodingDailog
     *            控制是否显示loading
     */
    public void showLoadingDialog(String dialogMessage, boolean showLodingDailog) {
        // A false flag shows nothing; an empty message falls back to the loading string.
        if (showLodingDailog) {
            if (TextUtils.isEmpty(dialogMessage)) {
                dialogMessage = this.getString(R.string.loading);
            }

            // A new fragment replaces mdf on every call, so hideLoadingDialog reaches only the
            // latest one.
            mdf = MyDialogFragment.newInstance(this, this.getString(R.string.app_name), dialogMessage, true, true);
            FragmentTransaction ft = this.getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.add(mdf, "df");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 消失gif
     * @param showLodingDailog
     *            控制是否显示loading
     */
    public void hideLoadingDialog(boolean showLodingDailog) {
        if (mdf != null && showLodingDailog) {
            mdf.dismissAllowingStateLoss();
        }
    }
}
