/*
 * Lets the user crop an image named by a file path and returns the path of the saved crop.
 * onCreate inflates the layout, finds the clip view and calls init, which reads the "path", "type"
 * and "bundle" extras and shows a downsampled bitmap in the zoom view. The done menu item clips
 * the visible area, writes it as a JPEG into the picture directory and hands the file path back
 * under "avatar". onDestroy recycles the bitmaps once the activity is gone.
 */
package com.eric.xiaoqingxin.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.utils.BitmapUtils;
import com.eric.xiaoqingxin.utils.DateUtils;
import com.eric.xiaoqingxin.utils.FileUtils;
import com.eric.xiaoqingxin.utils.PxUtils;
import com.eric.xiaoqingxin.utils.ToastUtils;
import com.eric.xiaoqingxin.view.ClipImageView.ClipImageLayout;

import java.io.File;

/**
 * 介绍：裁剪界面
 */
public class NewPicCropperActivity extends BaseActionBarActivity {

    /**
     * Decoded source image shown in the clip view; this activity owns it and recycles it in
     * onDestroy.
     */
    private Bitmap originBitmap;

    /**
     * Gate for the done action: the crop and save run only while this is true.
     */
    private boolean isCropFinish = true;

    /**
     头像类型：我的头像
     */
    public static final int MY_AVATER=0;

    /**
     头像类型：群组头像
     */
    public static final int GROUP_AVATER=1;

    /**
     头像类型：公司头像
     */
    public static final int COMPANY_AVATER=2;

    /**
     本地图片展示，主要是为了回收图片Bitmap
     */
    private Bitmap bitmap = null;

    /**
     剪切图片的类型
     */
    private int mType;

    /**
     传值Bundle
     */
    private Bundle mBundle;

    private ClipImageLayout clipImageLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper);
        getSupportActionBar().setTitle(R.string.crop_pic);
        clipImageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);

        init();
    }

    public void init() {
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        mType=intent.getIntExtra("type",0);
        mBundle=intent.getBundleExtra("bundle");
        // With no path the zoom view is left without an image and no padding is set.
        if (!TextUtils.isEmpty(path)) {
            // The decode is asked for with a 400dp by 400dp target converted to pixels, so the
            // bitmap's size follows screen density rather than the file's full resolution.
            originBitmap=BitmapUtils.decodeShowBigBitmap(path,PxUtils.dip2px(mContext,400),PxUtils.dip2px(mContext,400));
            clipImageLayout.getZoomImageView().setImageBitmap(originBitmap);
            clipImageLayout.setHorizontalPadding(20);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.done_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandler;
        int id = item.getItemId();

        switch (id) {
            case R.id.action_done:
                // 裁剪并保存图片，成功后返回图片路径
                if (isCropFinish) {
                    Bitmap bitmap = clipImageLayout.clip();
                    // The file name is "MUST_" followed by a date-based string, giving a distinct
                    // name per save.
                    String clipFileName = "MUST_"+ DateUtils.getFormatDateFileName()+".jpg";
                    String outPath=FileUtils.getPicturePath()+File.separator+clipFileName;
                    if(FileUtils.saveBitmap(bitmap, outPath)){
                        // The launching intent is reused as the result, so the caller gets back
                        // its own extras along with the new "avatar" path.
                        Intent data = getIntent();
                        data.putExtra("avatar",outPath);
                        setResult(RESULT_OK,data);
                        finish();
                    }else{
                        // On a failed save the activity stays open and only shows a toast, so the
                        // user can try again.
                        ToastUtils.show(mContext, "保存图片识别", Toast.LENGTH_SHORT);
                    }
                }
                isHandler=false;
                break;
            default:
                isHandler=super.onOptionsItemSelected(item);
                break;
        }
        return isHandler;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Recycled after super.onDestroy so the views are torn down before their bitmaps are
        // freed.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        if (originBitmap != null && !originBitmap.isRecycled()) {
            originBitmap.recycle();
        }
    }
}
