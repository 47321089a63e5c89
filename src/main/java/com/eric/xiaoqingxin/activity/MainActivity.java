/*
 * Main screen that keeps five fragments in one container and switches them from a bottom tab bar.
 * The arrays fragments, imagebuttons and textviews share one tab index held in currentTabIndex. On
 * creation it logs the current user in again in the background with the saved password, reopens
 * the chat client, and builds the hidden action bar and the tabs. It then registers a receiver for
 * unread-count and progress-dialog broadcasts and calls the latest_login_api cloud function to
 * feed VipStatusHelper. Five seconds later it calls android_update_api and may start an update
 * dialog. Pressing back twice within two seconds ends the process.
 */
package com.eric.xiaoqingxin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.activity.conversation.ChatManager;
import com.eric.xiaoqingxin.activity.conversation.RoomsTable;
import com.eric.xiaoqingxin.alipay.VipStatusHelper;
import com.eric.xiaoqingxin.fragment.FateFragment;
import com.eric.xiaoqingxin.fragment.HomeFragment;
import com.eric.xiaoqingxin.fragment.HomeTabFragment;
import com.eric.xiaoqingxin.fragment.MessageNewFragment;
import com.eric.xiaoqingxin.fragment.MineFragment;
import com.eric.xiaoqingxin.helper.SharedHelper;
import com.eric.xiaoqingxin.http.MyHttpParamsWithToken;
import com.eric.xiaoqingxin.model.LastLoginModel;
import com.eric.xiaoqingxin.model.UpdateInfoModel;
import com.eric.xiaoqingxin.utils.AppUtils;
import com.eric.xiaoqingxin.utils.GsonUtils;
import com.eric.xiaoqingxin.utils.NetworkUtils;
import com.eric.xiaoqingxin.utils.ToastUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.model.UpdateParser;
import org.lzh.framework.updatepluginlib.strategy.UpdateStrategy;

public class MainActivity extends BaseActionBarActivity implements View.OnClickListener {
    private TextView mTitle;
    /**
     * Tab index 0, shown when the screen opens.
     */
    public HomeTabFragment homeTabFragment;
    private FateFragment fateFragment;
    private MessageNewFragment messageFragment;
    private MineFragment mineFragment;
    private HomeFragment homeFragment;

    private ImageView mRight;

    // 当前的tab索引
    private int currentTabIndex;
    // 底部导航
    private ImageView[] imagebuttons;
    private RelativeLayout re_home;
    private RelativeLayout re_find;
    private RelativeLayout re_message;
    private RelativeLayout re_profile;
    private RelativeLayout re_love;
    private TextView unreadFindLable;
    /**
     * The tab picked by the last click, read by setSelectTab and then copied into currentTabIndex.
     */
    private int index;
    private Fragment[] fragments;
    private TextView[] textviews;
    private BroadcastReceiver receiver;
    private TextView unreadAddressLable;

    private TextView unreadMsgLabel;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;

    // 最后一次登陆信息
    private LastLoginModel mModel;

    // 更新
    private UpdateInfoModel updateModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Relogin and chat reconnect are started before any view setup. Their results arrive later
        // through callbacks.
        logininbackgroud();
        initActionBar(false);
        initTabView();
        // Must run after initTabView, because the receiver calls showUnreadFindLable, which uses
        // unreadFindLable found there.
        initUnRead();

        getvipinfo();

        // The posted task runs on the main thread 5000 ms after creation and starts the update
        // check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkUpdate();
                if (NetworkUtils.isWifiAvailable(mContext)) {
                }
            }
        }, 5000);
    }

    private void logininbackgroud() {
        final AVUser currentUser = AVUser.getCurrentUser();
        // Logs in again with the current user's name and the password kept in SharedHelper to
        // fetch fresh account data.
        currentUser.logInInBackground(currentUser.getUsername(), SharedHelper.getUserPassword(mContext), new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException error) {
                if (user != null) {
                    try {
                        // Refreshes both the returned user and the cached current user, and any
                        // exception from either refresh is ignored.
                        user.refresh();
                        currentUser.refresh();
                    } catch (Exception e) {

                    }

                } else {
                    // 获取最新用户信息失败
                    ToastUtils.show(mContext,
                            error.getMessage().toString() + ",获取最新用户数据失败,请退出后重试", Toast.LENGTH_LONG);
                }
            }
        });

        // 重新连接LeanCloud服务器
        ChatManager.getInstance().openClient(mContext, SharedHelper.getUserId(mContext), new AVIMClientCallback() {
            @Override
            public void done(AVIMClient arg0, AVIMException arg1) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initTabView() {
        unreadMsgLabel = (TextView) findViewById(R.id.unread_msg_number);
        unreadAddressLable = (TextView) findViewById(R.id.unread_address_number);
        unreadFindLable = (TextView) findViewById(R.id.unread_find_number);

        // Fills the unread badge once at startup, and later updates come from the totalunread
        // broadcast.
        showUnreadFindLable();

        // Replaces the mRight set in initActionBar with the view found by this lookup and hides
        // it.
        mRight = (ImageView) findViewById(R.id.right_img);
        mRight.setVisibility(View.GONE);
        homeTabFragment = new HomeTabFragment();
        fateFragment = new FateFragment();
        mineFragment = new MineFragment();
        messageFragment = new MessageNewFragment();
        homeFragment = new HomeFragment();
        // The array order fixes the tab indexes: 0 homeTab, 1 fate, 2 message, 3 mine and 4 home.
        fragments = new Fragment[]{homeTabFragment, fateFragment, messageFragment, mineFragment, homeFragment};

        re_home = (RelativeLayout) findViewById(R.id.re_home);
        re_find = (RelativeLayout) findViewById(R.id.re_find);
        re_message = (RelativeLayout) findViewById(R.id.re_message);
        re_profile = (RelativeLayout) findViewById(R.id.re_profile);
        re_love = (RelativeLayout) findViewById(R.id.re_love);

        re_home.setOnClickListener(this);
        re_find.setOnClickListener(this);
        re_message.setOnClickListener(this);
        re_profile.setOnClickListener(this);
        re_love.setOnClickListener(this);

        imagebuttons = new ImageView[5];
        imagebuttons[0] = (ImageView) findViewById(R.id.ib_weixin);
        imagebuttons[1] = (ImageView) findViewById(R.id.ib_contact_list);
        imagebuttons[2] = (ImageView) findViewById(R.id.ib_find);
        imagebuttons[3] = (ImageView) findViewById(R.id.ib_profile);
        imagebuttons[4] = (ImageView) findViewById(R.id.ib_love);
        // Tab 0 starts selected, in line with currentTabIndex being 0.
        imagebuttons[0].setSelected(true);
        textviews = new TextView[5];
        textviews[0] = (TextView) findViewById(R.id.tv_weixin);
        textviews[1] = (TextView) findViewById(R.id.tv_contact_list);
        textviews[2] = (TextView) findViewById(R.id.tv_find);
        textviews[3] = (TextView) findViewById(R.id.tv_profile);
        textviews[4] = (TextView) findViewById(R.id.tv_love);

        textviews[0].setTextColor(getResources().getColor(R.color.tab_pressed));

        // 添加显示第一个fragment
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, homeTabFragment)
                .add(R.id.fragment_container, fateFragment)
                .add(R.id.fragment_container, messageFragment)
                .add(R.id.fragment_container, mineFragment)
                .add(R.id.fragment_container, homeFragment)
                .hide(fateFragment)
                .hide(messageFragment).hide(mineFragment).hide(homeFragment)
                .show(homeTabFragment).commit();
    }

    private void initActionBar(boolean isshow) {
        ActionBar actionBar = getSupportActionBar();
        View view = View.inflate(mContext, R.layout.action_bar_hearder_layout, null);
        // The custom action bar view fills the bar and is centred vertically.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER_VERTICAL);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view, lp);
        mTitle = (TextView) view.findViewById(R.id.title);
        // onCreate passes false, so the bar is hidden even though its custom view has been set.
        if (isshow) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
        mRight = (ImageView) view.findViewById(R.id.right_img);
        mRight.setVisibility(View.VISIBLE);
        // Clicks on this image reach onClick, which has no case for its id and so does nothing.
        mRight.setOnClickListener(this);
    }

    private void initUnRead() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast action maps to one reaction: refresh the badge, show the loading
                // dialog or hide it.
                if (intent.getAction().equals("com.eric.xiaoqingxin.activity.totalunread")) {
                    showUnreadFindLable();
                } else if (intent.getAction().equals("com.eric.xiaoqingxin.activity.progressbar.show")) {
                    showLoadingDialog("", true);
                } else if (intent.getAction().equals("com.eric.xiaoqingxin.activity.progressbar.hide")) {
                    hideLoadingDialog(true);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.eric.xiaoqingxin.activity.totalunread");  //更新总未读
        intentFilter.addAction("com.eric.xiaoqingxin.activity.progressbar.show");  //显示网络加载进度条
        intentFilter.addAction("com.eric.xiaoqingxin.activity.progressbar.hide");  //隐藏网络加载进度条
        // Registered on mContext and unregistered in onDestroy.
        mContext.registerReceiver(receiver, intentFilter);
    }

    /**
     * 发现未读总数
     */
    private void showUnreadFindLable() {
        // Counts unread messages over all rooms stored for the current user id.
        int unreadCount = RoomsTable.getInstanceByUserId(mContext, SharedHelper.getUserId(mContext)).getTotalUnreadCount();

        // A count of 0 hides the badge, and any other count such as 5 shows it as the text "5".
        if (unreadCount == 0) {
            unreadFindLable.setVisibility(View.GONE);
        } else {
            unreadFindLable.setVisibility(View.VISIBLE);
            unreadFindLable.setText(unreadCount + "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initUnRead.
        unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The ids map to tab indexes 0 home, 1 find, 4 love, 2 message and 3 profile, matching
            // the order of the fragments array.
            case R.id.re_home:
                index = 0;
                setSelectTab();
                break;
            case R.id.re_find:
                index = 1;
                setSelectTab();
                break;
            case R.id.re_love:
                index = 4;
                setSelectTab();
                break;
            case R.id.re_message:
                index = 2;
                setSelectTab();
                break;
            case R.id.re_profile:
                index = 3;
                setSelectTab();
                break;
            default:
        }
    }

    private void setSelectTab() {
        // Clicking the current tab skips the transaction, but the icon and label below are still
        // set for that tab.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // Adds the fragment only if it is not already attached, guarding against adding it
            // twice.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        imagebuttons[currentTabIndex].setSelected(false);
        imagebuttons[index].setSelected(true);

        textviews[currentTabIndex].setTextColor(getResources().getColor(R.color.tab_normal));
        textviews[index].setTextColor(getResources().getColor(R.color.tab_pressed));
        // Updated last because the lines above still need the old index to clear the previous tab.
        currentTabIndex = index;
    }

    private void getvipinfo() {
        // The request parameters come from MyHttpParamsWithToken built on this context.
        MyHttpParamsWithToken parameters = new MyHttpParamsWithToken(mContext);
        Map<String, Object> map = parameters.getRequestParams();
        AVCloud.callFunctionInBackground("latest_login_api", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                // Errors are dropped silently, so the VIP status is then left unset by this call.
                if (e == null) {
                    // 获得返回值并进行解析
                    processResponse(o);
                }
            }
        });

    }

    private void processResponse(Object object) {
        if (object != null) {

            // Turns the cloud result into JSON text and then parses it into LastLoginModel. Any
            // parse or helper failure is only printed.
            String dataStr = GsonUtils.toJson(object);

            try {
                mModel = new Gson().fromJson(dataStr, LastLoginModel.class);

                // 获取用户的会员信息。
                VipStatusHelper.getInstance().setVipStatus(mModel);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to exitProgram instead of the superclass, so back never reaches the superclass
        // handling here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitProgram();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exitProgram() {
        // If the first press comes at time t, exitTime becomes t. A second press at t+1500 (1500 ≤
        // 2000) finishes and exits. A press at t+2500 shows the toast again and resets exitTime.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.show(mContext, "再次点击退出程序", Toast.LENGTH_SHORT);
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            // Ends the whole process after finishing, not just this activity.
            System.exit(0);
        }
    }

    private void checkUpdate() {
        // 声明Map
        Map<String, Object> map = new HashMap<String, Object>();
        // 放入参数进行上传的控制。
        map.put("versionName", AppUtils.getVersionName(mContext));

        // 调用android_update_api
        AVCloud.callFunctionInBackground("android_update_api", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                // A failed call is ignored, and no update dialog appears.
                if (e == null) {
                    // 调用成功
                    processUpdateResponse(o);
                }
            }
        });
    }

    private void processUpdateResponse(Object o) {
        if (o != null) {

            String dataStr = GsonUtils.toJson(o);

            try {
                updateModel = new Gson().fromJson(dataStr, UpdateInfoModel.class);

                // A null error message means the response is usable. isUpdate 1 starts an optional
                // update, 2 starts a forced one, and other values do nothing.
                if (updateModel.getErrormsg() == null) {
                    if (updateModel.getisUpdate() == 1) { // 自动更新，但是不强制
                        // Both branches pass a fixed versionCode of 2 and differ only in isForced.
                        autoUpdate(updateModel.getApkUrl(), 2, updateModel.getVersionName(), updateModel.getUpdateDes(), false);
                    } else if (updateModel.getisUpdate() == 2) { // 强制更新
                        autoUpdate(updateModel.getApkUrl(), 2, updateModel.getVersionName(), updateModel.getUpdateDes(), true);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void autoUpdate(final String apkUrl, final int versionCode, final String versionName, final String updateContent, final boolean isForced) {
        // The parser wraps the HTTP response in Update but fills the URL, version, description and
        // forced flag from the values passed in from the cloud response.
        UpdateBuilder.create().jsonParser(new UpdateParser() {
            @Override
            public Update parse(String httpResponse) {
                Update update = new Update(httpResponse);
                update.setUpdateTime(System.currentTimeMillis());
                update.setUpdateUrl(apkUrl);
                update.setVersionCode(versionCode);
                update.setVersionName(versionName);
                update.setUpdateContent(updateContent);
                update.setForced(isForced);
                update.setIgnore(false);
                return update;
            }
        }).strategy(new UpdateStrategy() {
            @Override
            public boolean isShowUpdateDialog(Update update) {
                return true;
            }

            @Override
            public boolean isAutoInstall() {
                return true;
            }

            @Override
            public boolean isShowDownloadDialog() {
                return false;
            }
        }).check(this);
    }
}
