/*
 * Splash screen that shows a background image and, one second after creation, hands off to the
 * next screen. The hand-off is carried by delayed messages on MyHandler, which onDestroy clears.
 * If mLoginName from the base class is empty, message 0 opens the login screen. Otherwise message
 * 1 reads the stored register step and opens either the user info editor or the main screen.
 * initView can also build a four-page guide pager whose last page has a button that calls the same
 * goJump.
 */
package com.eric.xiaoqingxin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.account.LoginActivity;
import com.eric.xiaoqingxin.activity.account.UserInfoEditorActivity;
import com.eric.xiaoqingxin.activity.base.BaseActivity;
import com.eric.xiaoqingxin.adapter.GuideViewPagerAdapter;
import com.eric.xiaoqingxin.helper.SharedHelper;
import com.eric.xiaoqingxin.utils.BitmapSize;
import com.eric.xiaoqingxin.utils.BitmapUtils;
import com.eric.xiaoqingxin.view.GuideViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LoadingActivity extends BaseActivity {
    private GuideViewPager vp;
    private GuideViewPagerAdapter vpAdapter;
    private List<View> views;
    private Button loading_login_btn;
    /**
     * Set in onCreate from SharedHelper using the guide version as its key.
     */
    private boolean isAppFirstIn = true;
    /**
     * Turned into the string "1" and passed to SharedHelper.isAppFirstStart as the first-start
     * key.
     */
    private static final int GUIDE_VERSION = 1;
    /**
     * The four bitmaps hold the decoded guide backgrounds, filled only on API 16 and above.
     */
    private Bitmap bgBitmap1;
    private Bitmap bgBitmap2;
    private Bitmap bgBitmap3;
    private Bitmap bgBitmap4;
    private ImageView ivLoginBg;
    /**
     * Created in onCreate before goJump runs, because goJump posts its delayed message to this
     * handler.
     */
    private MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new MyHandler(this);
        // 获取首次登陆标识
        isAppFirstIn = SharedHelper.isAppFirstStart(this, Integer.toString(GUIDE_VERSION));

        setContentView(R.layout.activity_loading);
        ivLoginBg = (ImageView) findViewById(R.id.ivLoginBg);

        // 加载背景图片
        ImageLoader.getInstance().displayImage("drawable://2130837883", ivLoginBg);

        // Queues the one-second jump right away, so the loading screen stays visible for about a
        // second.
        goJump();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving during the one-second wait cancels the hand-over to the next screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 加载滑动引导页图片
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        views = new ArrayList<View>();
        // 初始化引导图片列表
        View view1 = inflater.inflate(R.layout.guide_image_layout, null);
        views.add(view1);

        // The screen size in pixels becomes the target size for each sampled decode below, so
        // every guide image is decoded against the display dimensions.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        BitmapSize targetSize = new BitmapSize(width, height);

        ImageView iv_guide_1 = (ImageView) view1.findViewById(R.id.iv_guide);
        // View.setBackground(Drawable) exists only from API 16, so newer devices get a sampled
        // bitmap kept in a field, and older ones set the resource directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bgBitmap1 = BitmapUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.guide_1, targetSize, null);
            iv_guide_1.setBackground(new BitmapDrawable(getResources(), bgBitmap1));
        } else {
            iv_guide_1.setBackgroundResource(R.drawable.guide_1);
        }

        // 初始化引导图片列表
        View view2 = inflater.inflate(R.layout.guide_image_layout, null);
        views.add(view2);
        ImageView iv_guide_2 = (ImageView) view2.findViewById(R.id.iv_guide);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bgBitmap2 = BitmapUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.guide_2, targetSize, null);
            iv_guide_2.setBackground(new BitmapDrawable(getResources(), bgBitmap2));
        } else {
            iv_guide_2.setBackgroundResource(R.drawable.guide_2);
        }
        // 初始化引导图片列表
        View view3 = inflater.inflate(R.layout.guide_image_layout, null);
        views.add(view3);
        ImageView iv_guide_3 = (ImageView) view3.findViewById(R.id.iv_guide);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bgBitmap3 = BitmapUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.guide_3, targetSize, null);
            iv_guide_3.setBackground(new BitmapDrawable(getResources(), bgBitmap3));
        } else {
            iv_guide_3.setBackgroundResource(R.drawable.guide_3);
        }
        // 初始化引导图片列表
        View view4 = inflater.inflate(R.layout.guide_image_four_layout, null);
        views.add(view4);
        ImageView iv_guide_4 = (ImageView) view4.findViewById(R.id.iv_guide);
        loading_login_btn = (Button) view4.findViewById(R.id.loading_login_btn);
        // Tapping the button calls goJump, which queues another delayed message exactly as
        // onCreate does.
        loading_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goJump();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bgBitmap4 = BitmapUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.guide_4, targetSize, null);
            iv_guide_4.setBackground(new BitmapDrawable(getResources(), bgBitmap4));
        } else {
            iv_guide_4.setBackgroundResource(R.drawable.guide_4);
        }
        // 初始化Adapter
        vp = (GuideViewPager) findViewById(R.id.viewpager);
        // The adapter gets both the page list and the pager it will serve.
        vpAdapter = new GuideViewPagerAdapter(views, vp);
        vp.setAdapter(vpAdapter);
        // 绑定回调
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 3 is the fourth and last page, so the button is shown only there and
                // hidden on pages 0 to 2.
                if (position == 3) {
                    loading_login_btn.setVisibility(View.VISIBLE);
                } else {
                    loading_login_btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 调转界面
     */
    private void goJump() {
        // 如果用户未登录,跳转到引导界面
        if (TextUtils.isEmpty(mLoginName)) {
            // Message 0 reaches handleMessage after 1000 ms and opens the login screen.
            mHandler.sendEmptyMessageDelayed(0, 1000);
        } else { // 跳转到填写用户信息界面 or 跳转到主界面
            // Message 1 reaches handleMessage after the same 1000 ms and chooses between the
            // editor and the main screen.
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }

    }

    /**
     * A static nested class holding no implicit outer reference. It stores the activity both as a
     * WeakReference and in mContext, which is resolved once at construction and used by
     * handleMessage.
     */
    private static class MyHandler extends Handler {
        WeakReference<LoadingActivity> mActivity;
        LoadingActivity mContext;

        public MyHandler(LoadingActivity activity) {
            mActivity = new WeakReference<LoadingActivity>(activity);
            mContext = mActivity.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 0 and 1 are the two values goJump sends, and any other value is ignored.
            switch (msg.what) {
                case 0:
                    // 未登录
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    // Finishing removes the loading screen from the back stack, so pressing back
                    // from the login screen does not return here.
                    mContext.finish();
                    break;
                case 1:
                    // 填写用户信息 or 跳转到主界面
                    String userRegisterStep = SharedHelper.getUserRegistStep(mContext);
                    // A stored step equal to "100" opens the editor in registration mode, and any
                    // other value opens the main screen.
                    if (userRegisterStep.equals("100")) {
                        Intent intent = new Intent(mContext, UserInfoEditorActivity.class);
                        // Tells the editor, through the "Register" extra with value "isRegisting",
                        // that it was opened from this registration path.
                        intent.putExtra("Register", "isRegisting");
                        mContext.startActivity(intent);
                        mContext.finish();
                    } else {
                        mContext.startActivity(new Intent(mContext, MainActivity.class));
                        mContext.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
