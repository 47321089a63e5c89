/*
 * Helpers for images loaded through Universal Image Loader: rounded-corner drawables, saving a
 * remote image to a cache folder as JPEG, opening SmoothImageActivity with a view's screen
 * position, and building sized image URLs. Most URL helpers convert a dp size to pixels through
 * PxUtils and pass it to genUrl. genUrl appends an "@<w>w_<h>h_..." suffix unless the URL ends in
 * ".png". paneUrl and bigUrl instead append a width-only suffix, even to ".png" URLs. The
 * overloads without a Context return null for an empty URL, while most Context overloads expect a
 * non-null one.
 */
package com.eric.xiaoqingxin.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.common.SmoothImageActivity;
import com.eric.xiaoqingxin.view.RoundedDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static final String LOCAL_IMAGE_PATH = "tw_images";

    public enum ImageRadius {
        SMALL,
        MIDDLE,
        BIG;
    }

    private static final float TW_IMAGE_RADIUS_SMALL = 6f;
    private static final float TW_IMAGE_RADIUS_MIDDLE = 10f;
    private static final float TW_IMAGE_RADIUS_BIG = 14f;

    public static Drawable getTWSmallDrawable(Bitmap bitmap) {
        return getRoundDrawable(bitmap, TW_IMAGE_RADIUS_SMALL);
    }

    public static Drawable getTWMiddleDrawable(Bitmap bitmap) {
        return getRoundDrawable(bitmap, TW_IMAGE_RADIUS_MIDDLE);
    }

    public static Drawable getTWBigDrawable(Bitmap bitmap) {
        return getRoundDrawable(bitmap, TW_IMAGE_RADIUS_BIG);
    }

    /**
     * A null bitmap yields null; otherwise the bitmap is stretched to the bounds (FIT_XY) and
     * drawn with the given corner radius.
     */
    private static Drawable getRoundDrawable(Bitmap bitmap, float corner) {
        if (bitmap == null) {
            return null;
        } else {
            return RoundedDrawable.fromBitmap(bitmap).setCornerRadius(corner).setScaleType(
                    ImageView.ScaleType.FIT_XY);
        }
    }

    public static Bitmap getBitmapFromUrl(String url) {
        // Synchronous load; the result can be null, which saveAs checks.
        return ImageLoader.getInstance().loadImageSync(url);
    }

    public static String saveAs(Context context, String url) {
        File cachePath = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            String[] urlTemp = url.split("/");
            // The last path segment becomes the file name, e.g. "a/b/c.jpg" gives "c.jpg", so two
            // URLs ending in the same name share one cache file.
            String filename = urlTemp[urlTemp.length - 1];
            cachePath = new File(StorageUtils.getIndividualCacheDirectory(context, LOCAL_IMAGE_PATH),
                    filename);
            FileOutputStream fOut = null;
            try {
                // Any earlier file of that name is deleted first, so the file holds only this
                // download.
                if(cachePath.exists()){
                    cachePath.delete();
                }
                cachePath.createNewFile();
                fOut = new FileOutputStream(cachePath);
                Bitmap bitmap = ImageUtils.getBitmapFromUrl(url);
                if (bitmap != null) {
                    // Re-encoded as JPEG at quality 100, whatever the source format.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                }
                if (fOut != null) {
                    fOut.flush();
                    fOut.close();
                }
                // Nothing was downloaded: no path.
                if (bitmap == null) {
                    return null;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // Reached only when a bitmap was written; returns the file's absolute path.
            return cachePath.getAbsolutePath();
        }
    }

    public static ImageLoadingListener getImageLoadingListener() {
        ImageLoadingListener imageLoadListener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
            }

            // The view must be an ImageView; the loaded bitmap is shown with the small corner
            // radius.
            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                ((ImageView) view).setImageDrawable(ImageUtils
                        .getTWSmallDrawable(loadedImage));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };
        return imageLoadListener;
    }

    /**
     * 扫描大图和原图
     *
     * @param context
     * @param v
     * @param bigUrl
     * @param oriUrl
     */
    public static void scanBigImage(Context context, View v, String bigUrl, String oriUrl) {
        // Both URLs are required; if either is empty, nothing is started.
        if (TextUtils.isEmpty(bigUrl) || TextUtils.isEmpty(oriUrl)) {
            return;
        }
        Intent intent = new Intent(context, SmoothImageActivity.class);
        intent.putExtra("url", bigUrl);
        intent.putExtra("oriUrl", oriUrl);
        int[] location = new int[2];
        // getLocationOnScreen fills location with x, then y, in screen pixels.
        v.getLocationOnScreen(location);
        intent.putExtra("locationX", location[0]);// 必须
        intent.putExtra("locationY", location[1]);// 必须

        intent.putExtra("width", v.getWidth());// 必须
        intent.putExtra("height", v.getHeight());// 必须
        context.startActivity(intent);
    }

    private static String urlSuffix(int w, int h) {
        // Example: w = 80, h = 60 gives "@80w_60h_1e_1c_90Q".
        return new StringBuilder().append("@").append(w).append("w").append("_")
                .append(h).append("h").append("_1e_1c_90Q")
                .toString();
    }

    /**
     * 取图片原图地址
     *
     * @param url
     * @return
     */
    public static String oriUrl(String url) {

        // A ".png" URL is returned as is; any other gets "@100Q" appended. url must be non-null.
        if (!url.endsWith(".png")) {

            return url + "@100Q";

        } else {
            return url;
        }
    }

    public static String thumUrl(Context context, String url) {
        // 40 dp square through genUrl; url must be non-null here, unlike the overload below.
        int dimen = PxUtils.dip2px(context,40);

        return genUrl(url, dimen, dimen);
    }

    public static String thumUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int dimen = PxUtils.dip2px(40);

        return genUrl(url, dimen, dimen);
    }

    public static String midUrl(Context context, String url) {
        int dimen = PxUtils.dip2px(context,100);
        return genUrl(url, dimen, dimen);
    }

    public static String midUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int dimen = PxUtils.dip2px(100);
        return genUrl(url, dimen, dimen);
    }

    public static String edgeUrl(Context context, String url) {
        // 66 dp wide by 50 dp high.
        int dimen1 = PxUtils.dip2px(context, (float) 66.0);
        int dimen2 = PxUtils.dip2px(context, 50);
        return genUrl(url, dimen1, dimen2);
    }
    public static String edgeUrl( String url) {
        if(TextUtils.isEmpty(url)){return null;}
        int dimen1 = PxUtils.dip2px((float) 66.0);
        int dimen2 = PxUtils.dip2px( 50);
        return genUrl(url, dimen1, dimen2);
    }

    public static String coverUrl(Context context, String url) {
        // 300 dp wide by 166 dp high.
        int dimen1 = PxUtils.dip2px(context, 300);
        int dimen2 = PxUtils.dip2px(context, 166);
        return genUrl(url, dimen1, dimen2);
    }

    public static String coverUrl(String url) {
        if(TextUtils.isEmpty(url)){return null;}
        int dimen1 = PxUtils.dip2px( 300);
        int dimen2 = PxUtils.dip2px( 166);
        return genUrl(url, dimen1, dimen2);
    }

    public static String paneUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int dimen = PxUtils.dip2px(context, 200);
        // Width-only suffix, applied even to ".png" URLs, unlike genUrl.
        return url + urlSuffix(dimen);
    }


    public static String bigUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int dimen = PxUtils.dip2px(context, 300);
        return url + urlSuffix(dimen);
    }

    public static String bigUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int dimen = PxUtils.dip2px( 300);
        return url + urlSuffix(dimen);
    }

    public static String squaresUrl(Context context, String url) {
        int deviceWidth = PxUtils.getDeviceWidth();
        // Three images per row after subtracting dp15 twice. E.g. a 1080 px device with dp15 = 45
        // px gives (1080 - 90) / 3 = 330; integer division drops any remainder.
        int imgWidth = (deviceWidth - context.getResources().getDimensionPixelSize(R.dimen.dp15) * 2) / 3;
        return url + urlSuffix(imgWidth, imgWidth);
    }

    public static String genUrl(String url, int w, int h) {
        // ".png" URLs are returned unchanged; url must be non-null.
        if (url.endsWith(".png")) {
            return url;
        } else {
            return url + urlSuffix(w, h);
        }
    }

    private static String urlSuffix(int w) {
        // Example: w = 600 gives "@600w_1l_90Q".
        return new StringBuilder().append("@").append(w).append("w").append("_")
                .append("1l_90Q")
                .toString();
    }
}
