package com.eric.xiaoqingxin.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.utils.LogUtils;
import com.eric.xiaoqingxin.view.SmoothImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 需要原始加载的大图url:mUrl和mOriUrl，默认加载mOriUrl，加载完成后替换为mUrl
 */
public class SmoothImageActivity extends BaseActionBarActivity {
    SmoothImageView mBigImg;
    SmoothImageView mBigImgOri;
    Bitmap mBitmap;
    private DisplayImageOptions mOptions;

    private int mLocationX;//查看的大头像View的x坐标
    private int mLocationY;//查看的大头像View的y坐标
    private int mWidth;//查看的大头像View的宽
    private int mHeight;//查看的大头像View的高
    private String mUrl;//加载的原始大图
    private String mOriUrl;//加载的屏幕大图

    private FrameLayout layout;

    /**
     * Counts calls to hideAnimtorView. It is fed by two events: mBigImg finishing a transform with
     * mode 0, and mUrl finishing its load into mBigImgOri. Either can come first.
     */
    private final AtomicInteger mAtomicInteger = new AtomicInteger();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden so the two image views fill the whole screen.
        getSupportActionBar().hide();

        Intent it = getIntent();
        // Missing extras default to 0, so both views get a zero-size origin at the top-left
        // corner.
        mLocationX = it.getIntExtra("locationX", 0);
        mLocationY = it.getIntExtra("locationY", 0);
        mWidth = it.getIntExtra("width", 0);
        mHeight = it.getIntExtra("height", 0);
        mUrl = it.getStringExtra("url");
        mOriUrl = it.getStringExtra("oriUrl");

        //大图imageview
        mBigImg = new SmoothImageView(this);
        // Both views get the same origin rectangle, so either one can run transformOut back to the
        // same place.
        mBigImg.setOriginalInfo(mWidth, mHeight, mLocationX, mLocationY);//初始化原始数据
        mBigImg.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Only mBigImg gets FIT_CENTER. mBigImgOri keeps the view's default scale type.
        mBigImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mBigImgOri = new SmoothImageView(this);
        mBigImgOri.setOriginalInfo(mWidth, mHeight, mLocationX, mLocationY);
        mBigImgOri.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        layout = new FrameLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The FrameLayout draws children in the order they are added. mBigImg goes last, so it
        // sits on top of mBigImgOri.
        layout.addView(mBigImgOri);
        layout.addView(mBigImg);

        setContentView(layout);
        //加载图片（列表加载完成图片，以异步加载方式读取显示图片）
        mOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // mOriUrl goes into mBigImg and mUrl goes into mBigImgOri. The second load completing is
        // one of the two signals for the swap.
        doInitImage();
        doLoadBigImage();

        mBigImgOri.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps only act when getState() is 0. In any other state the tap is ignored, so it
                // does not start a second transformOut.
                if (mBigImgOri.getState() == 0) {
                    mBigImgOri.transformOut();
                }
            }
        });

        mBigImgOri.setOnTransformListener(new SmoothImageView.TransformListener() {
            @Override
            public void onTransformComplete(int mode) {
                // On mBigImgOri only mode 2 has an effect. Other modes do not count toward the
                // swap.
                if (mode == 2) {
                    finish();
                }
            }
        });

        mBigImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBigImg.getState() == 0) {
                    mBigImg.transformOut();
                }
            }
        });
        mBigImg.setOnTransformListener(new SmoothImageView.TransformListener() {
            @Override
            public void onTransformComplete(int mode) {
                // Mode 0 on mBigImg counts as one of the two signals for the swap.
                if (mode == 2) {
                    finish();
                } else if (mode == 0) {
                    hideAnimtorView();
                }
            }
        });

        // mBigImgOri stays GONE during transformIn. Only hideAnimtorView makes it visible.
        mBigImgOri.setInitTransform(true);
        mBigImgOri.setVisibility(View.GONE);
        mBigImg.transformIn();
    }

    protected void doLoadBigImage() {
          LogUtils.i("SmoothImageView doLoadBigImage:");

        // A failed or cancelled load never calls hideAnimtorView. The counter then stays at 1 and
        // mBigImg stays on screen.
        ImageLoader.getInstance().displayImage(mUrl, mBigImgOri, mOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                hideAnimtorView();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    // Swaps to the full image once both the enter animation and the big image load have finished
    private void hideAnimtorView() {
        mAtomicInteger.getAndAdd(1);
        // The swap runs on the second call. The count does not record which event called, so two
        // calls from the same event also trigger it. The reset lets a later pair of calls swap
        // again.
        if (mAtomicInteger.get() == 2) {
            mAtomicInteger.set(0);
            mBigImgOri.setVisibility(View.VISIBLE);
            mBigImg.setVisibility(View.GONE);
        }
    }

    protected void doInitImage() {
        // With a null or empty mOriUrl nothing is loaded into mBigImg.
        if (!TextUtils.isEmpty(mOriUrl)) {
            ImageLoader.getInstance().displayImage(mOriUrl, mBigImg, mOptions);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Enter animation 0 means none. Only zoom_out plays as this screen leaves.
        overridePendingTransition(0, R.anim.zoom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
