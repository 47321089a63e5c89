/*
 * Full-screen viewer for one image passed in the url extra. Values starting with http load through
 * Universal Image Loader with memory and disk caching, and the loading callbacks show a progress
 * overlay while it runs. Any other value is parsed as a URL whose path names a local file, decoded
 * into mBitmap and recycled in onDestroy. Tapping the image or pressing back closes the screen
 * with a zoom_out exit animation.
 */
package com.eric.xiaoqingxin.activity.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.base.BaseActionBarActivity;
import com.eric.xiaoqingxin.utils.PhotoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.net.MalformedURLException;
import java.net.URL;

public class BigImageActivity extends BaseActionBarActivity {
    ImageView mBigImg;
    Bitmap mBitmap ;
    View layoutProgress;
    ProgressBar progress;
    TextView progressStep ;

    ImageLoadingProgressListener progressListener = new ImageLoadingProgressListener() {

        @Override
        public void onProgressUpdate(String imageUrl, View view, int current, int total) {
        }
    };
    ImageLoadingListener imageLoadListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String arg0, View arg1) {
            layoutProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            layoutProgress.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
            // The progress overlay is shown when loading starts and hidden when it completes,
            // fails or is cancelled.
            layoutProgress.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingCancelled(String arg0, View arg1) {
            layoutProgress.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        getSupportActionBar().hide();
        mBigImg = (ImageView) findViewById(R.id.big_img);
        layoutProgress = findViewById(R.id.layout_progress);
        progress = (ProgressBar) findViewById(R.id.progress);
        progressStep = (TextView) findViewById(R.id.progress_step);
        layoutProgress.setVisibility(View.GONE);
        String url = getIntent().getStringExtra("url");
        if (url.startsWith("http")) {
            // resetViewBeforeLoading clears the view first, so no earlier image shows while this
            // one loads.
            DisplayImageOptions mOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                    .build();
            ImageLoader.getInstance().displayImage(url, mBigImg, mOptions, imageLoadListener, progressListener);
        } else {
            // 本地图片
            String filePath = null;
            try {
                filePath = new URL(url).getPath();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // Asks PhotoUtils to decode the file against a 1080 by 1080 bound.
            mBitmap = PhotoUtils.decodeBitmap(filePath, 1080, 1080);
            mBigImg.setImageBitmap(mBitmap);
        }

        mBigImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Set right after finish: no enter animation for the screen beneath, and zoom_out
                // for this one leaving.
                overridePendingTransition(0, R.anim.zoom_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.zoom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the locally decoded bitmap is kept in mBitmap, so only it is recycled here; nulling
        // the field keeps it from being recycled twice.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;

        }

    }
}
