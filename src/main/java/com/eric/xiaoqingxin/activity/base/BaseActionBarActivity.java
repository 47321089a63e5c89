/*
 * Base class for action-bar screens that ties app-wide work to the activity lifecycle. onCreate
 * caches the login name and user id from MyApplication and turns on the home-as-up button. It also
 * registers two logout receivers, which onDestroy unregisters. onResume records a start time and
 * onPause an end time; onPause then passes the difference to a background thread that writes an
 * operate log and records this screen as the previous page for the next screen's log. Bitmaps
 * registered through putSoftBitmap are dropped from the ImageLoader memory cache and recycled in
 * onDestroy. Subclasses can supply getOperationId and dialog creation, and they share the
 * loading-dialog helpers.
 */
package com.eric.xiaoqingxin.activity.base;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.avos.avoscloud.AVAnalytics;
import com.eric.xiaoqingxin.MyApplication;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.fragment.MyDialogFragment;
import com.eric.xiaoqingxin.utils.LogUtils;
import com.eric.xiaoqingxin.utils.UpLoadLogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseActionBarActivity extends ActionBarActivity {

    /**
     * Dialog ids for showMyDialog. The IM logout receiver uses DIALOG_HINT_LOGOUT, and
     * onCreateDialog here returns null for every id, so a subclass has to build the dialogs.
     */
    protected static final int DIALOG_HINT_NORMAL = 0;
    protected static final int DIALOG_HINT_FINISH = 1;
    protected static final int DIALOG_HINT_LOGOUT = 2;
    protected Context mContext;
    protected MyApplication mApp;
    protected String mLoginName;
    /** 缓存软引用的bitmap，便于在生命周期里进行回收 */
    public Map<String, WeakReference<Bitmap>> softBitmapMap = new HashMap<String, WeakReference<Bitmap>>();

    /** 获取用户id */
    protected String mUserId = "";

    /** 用于延迟检查 App 是否激活 */
    Handler mHandler = new Handler();
    /**
     * True between onResume and onPause, so subclasses can tell whether the screen is in the
     * foreground.
     */
    protected boolean isResumed;

    /** 页面停留时间对象 */
    private Long startPageTime;
    private Long endPageTime;
    /**
     * Computed on the logging thread as endPageTime minus startPageTime, e.g. a resume at 1000 ms
     * and a pause at 6500 ms gives 5500.
     */
    private long stayPageTime;
    /**
     * Class name without its package, used as the page name in every log entry this screen writes.
     */
    private String currentClassName;

    /** 将更新检查的间隔时间设置为1小时 */
    private static final long UPDATE_CHECK_PERIOD = 60 * 60 * 1000;

    /** 将PING检查的间隔时间设置为1小时 */
    private static final long PING_CHECK_PERIOD = 60 * 60 * 1000;

    /**
     * Set the first time the IM logout dialog is shown. While it stays true, later broadcasts
     * neither show another dialog nor clear data again.
     */
    private boolean isDialogShowing;
    /**
     * The most recent loading dialog added by showLoadingDialog; hideLoadingDialog can dismiss
     * only this one.
     */
    private MyDialogFragment mdf;

    /** IM 登出时提示并清除本地数据 */
    BroadcastReceiver mImLogoutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("this is imLogoutReceiver");
            String msg = intent.getStringExtra("msg");
            // A missing or empty "msg" extra falls back to the failed_login string.
            if (TextUtils.isEmpty(msg)) {
                msg = getResources().getString(R.string.failed_login);
            }
            if (!isDialogShowing) {
                isDialogShowing = true;
                Bundle b = new Bundle();
                b.putString("message", msg);
                // showMyDialog shows nothing once the activity is finishing, but local data is
                // still cleared on the next line.
                showMyDialog(DIALOG_HINT_LOGOUT, b);
                mApp.doLogOutClearDisk();
            }
        }
    };

    BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("this is twLogoutReceiver");
            // Any screen built on this class closes when this broadcast arrives.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mApp = (MyApplication) getApplication();
        mLoginName = mApp.getLoginName(mContext);
        mUserId = mApp.getUserId(mContext);
        // The up arrow this enables is mapped to onBackPressed in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        currentClassName = this.getCurrentActivtyName();
        AVAnalytics.trackAppOpened(getIntent());
        // Paired with unregisterReceiver in onDestroy, as in BaseActivity.
        registerReceiver(mLogoutReceiver, new IntentFilter("precom.ztgame.mine.logout"));
        registerReceiver(mImLogoutReceiver, new IntentFilter("precom.ztgame.im.logout"));
    }

    /**
     * 获取当前所在Activity名
     * 
     * @return
     */
    private String getCurrentActivtyName() {
        // Keeps the text after the last dot. A name with no dot returns whole, because lastIndexOf
        // gives -1 and the substring starts at 0.
        String titleName = this.getClass().getName();
        titleName = titleName.substring(titleName.lastIndexOf(".") + 1,
                titleName.length());
        return titleName;
    }

    /** 页面恢复 */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        isResumed = true;

        // The start time pairs with endPageTime taken in onPause. The next line asks MyApplication
        // to check activation with true right away.
        startPageTime = System.currentTimeMillis();

        // 发出一个请求, 检查当前 App 是否启用(激活)
        mApp.checkActived(true);
    }

    /** 页面暂停 */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isResumed = false;

        // The end time is taken here, before the logging thread starts, and is read by that
        // thread.
        endPageTime = System.currentTimeMillis();
        // null unless a subclass overrides getOperationId to attach an object id to the log entry.
        String operationId = getOperationId();
        toWriteLog(operationId);
        // The activation check with false runs 100 ms after the pause, posted on mHandler, whereas
        // onResume makes its check at once.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // 发出一个请求, 检查当前 App 是否启用(激活)
                mApp.checkActived(false);
            }
        }, 100);

    }

    /**
     * 获取OperateId
     * 
     * @return 当前activity的OperateId
     */
    protected String getOperationId() {
        // Default: no object id, so the log entry is written with null.
        return null;
    }

    /**
     * 写日志
     * 
     * @param objectId
     */
    private void toWriteLog(final String objectId) {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on its own thread, so the duration uses whatever values the two time
                    // fields hold when it runs.
                    stayPageTime = endPageTime - startPageTime;
                    UpLoadLogUtils.toWriteOperateLog(mContext, currentClassName,
                            UpLoadLogUtils.PREVIOUS_ACTIVITY_NAME,
                            String.valueOf(stayPageTime), objectId, null);
                    // Updated only after the write, so this entry names the earlier page and the
                    // next entry will name this one.
                    UpLoadLogUtils.PREVIOUS_ACTIVITY_NAME = currentClassName;
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/up behaves like Back and reports the item as handled; other items return the
        // superclass's result.
        boolean ret = true;

        switch (item.getItemId()) {

            case android.R.id.home :
                onBackPressed();
                break;

            default :
                ret = super.onOptionsItemSelected(item);
                break;

        }

        return ret;
    }

    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mLogoutReceiver);
        unregisterReceiver(mImLogoutReceiver);
        // Runs after the receivers are gone, as the last step of teardown.
        this.recycledSoftBitmap();

    }

    /**
     * 对软引用的bitmap进行回收
     * */
    private void recycledSoftBitmap()

    {
        // A null or empty map means nothing was registered through putSoftBitmap.
        if (null == softBitmapMap || softBitmapMap.size() <= 0)
            return;
        Iterator<String> iterator = softBitmapMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // The weak reference may already be cleared. Only live bitmaps that are not yet
            // recycled get recycled, and leave the ImageLoader memory cache first so no other
            // screen draws them.
            ImageLoader.getInstance().getMemoryCache().remove(key);
            Bitmap bm = softBitmapMap.get(key).get();
            if (null != bm && !bm.isRecycled()) {
                bm.recycle();
            }
        }
    }

    /**
     * 缓存bitmap，便于在生命周期里进行回收
     * 
     * @param key
     *            图片url
     * @param value
     */
    public void putSoftBitmap(final String key, final Bitmap value) {
        // The map is public, so it is rebuilt here if something set it to null.
        if (null == softBitmapMap) {
            softBitmapMap = new HashMap<String, WeakReference<Bitmap>>();
        }
        // Stored twice under the same key: weakly here, so onDestroy can recycle it, and in the
        // ImageLoader memory cache until then.
        softBitmapMap.put(key, new WeakReference<Bitmap>(value));
        ImageLoader.getInstance().getMemoryCache().put(key, value);
    }

    public MyApplication getApp() {

        return mApp;
    }

    /**
     * 页面未结束时显示对话框
     * 
     * @param id
     * @param bundle
     * @return
     *         true success
     */
    public boolean showMyDialog(int id, Bundle bundle) {
        // Returns false and shows nothing while the activity is finishing, so a broadcast that
        // arrives during finish shows no dialog.
        boolean isSuc = false;
        if (!isFinishing()) {
            showDialog(id, bundle);
            isSuc = true;
        }
        return isSuc;
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {

        // No dialog for any id here; subclasses override this to create them.
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 显示加载gif
     * 
     * @param showLodingDailog
     *            控制是否显示loading
     */
    public void showLoadingDialog(String dialogMessage,
            boolean showLodingDailog) {
        // When the flag is false nothing is shown, so callers can pass one flag to both show and
        // hide.
        if (showLodingDailog) {
            if (TextUtils.isEmpty(dialogMessage)) {
                dialogMessage = this.getString(R.string.loading);
            }

            // Each call adds a new fragment tagged "df" and replaces mdf, so only the latest one
            // can be hidden through hideLoadingDialog.
            mdf = MyDialogFragment.newInstance(this,
                    this.getString(R.string.app_name), dialogMessage, true,
                    true);
            FragmentTransaction ft = this.getFragmentManager()
                    .beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.add(mdf, "df");
            // commitAllowingStateLoss does not throw when called after the state is saved, but the
            // fragment may then not be restored.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 消失gif
     * 
     * @param showLodingDailog
     *            控制是否显示loading
     */
    public void hideLoadingDialog(boolean showLodingDailog) {
        if (mdf != null && showLodingDailog) {
            mdf.dismissAllowingStateLoss();
        }
    }
}
