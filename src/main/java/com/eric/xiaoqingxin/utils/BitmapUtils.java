/*
 * Decodes local or cached image files into size-limited, orientation-corrected bitmaps and JPEG
 * byte streams for upload or display. The upload path runs inputStreamBitmap, then
 * decodeUploadBitmap, then getResizedBitmap. getResizedBitmap asks computeFineSize for a target
 * size from the file's bounds and rotation angle, loads the image through the shared ImageLoader
 * at that size and rotates it. compressImage then encodes it as JPEG at quality 70 and recycles
 * it. Remote URLs are first fetched synchronously into ImageLoader's disk cache, so the same
 * file-based path applies. Other helpers choose sample sizes, decode resources and stretch
 * bitmaps.
 */
package com.eric.xiaoqingxin.utils;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.webkit.URLUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 图片的处理工具类
 */
public class BitmapUtils {

    public static final int IMAGE_MAX_ALLOCATION = 1024 * 1;
    /**
     * JPEG quality passed to Bitmap.compress, on its 0–100 scale. IMAGE_MIN_LENGTH below works out
     * to 320 * 3 = 960 pixels and is the short-edge target in computeFineSize.
     */
    public static final int IMAGE_CC = 70;
    //比例
    public static final int IMAGE_SCALE = 3;
    //最大
    public static final int IMAGE_MAX_LENGTH = 1280;
    //最小
    public static final int IMAGE_MIN_LENGTH = 320 * IMAGE_SCALE;
    TypedArray ta;

    public static InputStream inputStreamBitmap(String pathName) {
        return inputStreamBitmap(pathName, null);
    }

    public static InputStream inputStreamBitmap(String pathName, BitmapSize size) {
        InputStream inputStream = null;
        try {
            final ByteArrayOutputStream baOutputStream = decodeUploadBitmap(pathName.replaceFirst("file://", ""), size);
            if (baOutputStream != null) {
                inputStream = new ByteArrayInputStream(baOutputStream.toByteArray());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    public static InputStream getImageInputStreamSync(String url) {
        return getImageInputStreamSync(url, null);
    }

    /**
     * Blocks the calling thread while ImageLoader loads the URL, which lets it place the file in
     * its disk cache; the cached file is then decoded like a local path. Returns null when the
     * disk cache has no entry for the URL.
     */
    public static InputStream getImageInputStreamSync(String url, BitmapSize size) {
        ImageLoader.getInstance().loadImageSync(url);
        File pathFile = ImageLoader.getInstance().getDiskCache().get(url);
        if (pathFile != null) {
            return inputStreamBitmap(pathFile.getAbsolutePath(), size);
        }
        return null;
    }

    public static InputStream getImageInputStreamSync2(String url) {
        return getImageInputStreamSync2(url, null);
    }
    public static InputStream getImageInputStreamSync2(String url, BitmapSize size) {
        String imgPath;
        if (URLUtil.isNetworkUrl(url)) {
            ImageLoader.getInstance().loadImageSync(url);
            File pathFile = ImageLoader.getInstance().getDiskCache().get(url);
            if (pathFile == null) {
                return null;
            }
            imgPath = pathFile.getAbsolutePath();
        } else {
            imgPath = url;
        }

        return inputStreamBitmap(imgPath, size);
    }

    /**
     * 解码上传图片的大小
     */
    public static ByteArrayOutputStream decodeUploadBitmap(String path, BitmapSize size) {
        ByteArrayOutputStream baOutputStream = null;
        try {
            Bitmap bitmap = getResizedBitmap(path, size);
            if (bitmap != null) {
                baOutputStream = compressImage(bitmap);
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return baOutputStream;
    }

    public static Bitmap getResizedBitmap(String path) {
        return getResizedBitmap(path, null);
    }

    public static Bitmap getResizedBitmap(String path, BitmapSize size) {
        Bitmap bitmap = null;
        try {
            String pathName;
            if (path.startsWith("file://")) {
                pathName = path.replace("file://", "");
            } else {
                pathName = path;
            }
            BitmapSize computeSize = computeFineSize(pathName);
            if (computeSize == null) {
                return null;
            }
            bitmap = getNewBitmap("file:///" + pathName, computeSize.getWidth(), computeSize.getHeight());
            if (bitmap != null) {
                LogUtils.e("压缩后=====" + bitmap.getWidth());
                LogUtils.e("压缩后=====" + bitmap.getHeight());

                if (size != null) {
                    size.setHeight(computeSize.getHeight());
                    size.setWidth(computeSize.getWidth());
                }
                // A non-zero angle replaces the bitmap with a rotated copy. For 90 or 270 degrees
                // the copy's width and height are swapped.
                if (computeSize.getDegree() != 0) {
                    Matrix m = new Matrix();
                    m.postRotate(computeSize.getDegree());
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Returns null only when decodeOptions finds no file. Otherwise it returns a target width,
     * height and the rotation angle, with the dimensions already in upright orientation.
     */
    public static BitmapSize computeFineSize(String pathName) {
        BitmapFactory.Options mOptions = decodeOptions(pathName);
        if (mOptions == null) {
            return null;
        }
        /*
         * 计算图片的压缩值：
         *  ①先去读取图片的角度，
         *  ②宽高都超过IMAGE_MIN_LENGTH时按比例把短边压到IMAGE_MIN_LENGTH，
         *  否则直接用图片原始的宽高
         */
        int degree;
        int bmImageWidth, bmImageHeight;
        degree = PhotoUtils.readPictureDegree(pathName);
        bmImageWidth = mOptions.outWidth;
        bmImageHeight = mOptions.outHeight;
        {
            LogUtils.e("压缩前=====" + bmImageWidth);
            LogUtils.e("压缩前=====" + bmImageHeight);
            LogUtils.e("压缩角度==========" + degree);
        }
        // Swaps the bounds for quarter-turn angles, so the short-edge rule and the output work on
        // the image as it will be displayed.
        if (degree == 90 || degree == 270) {
            bmImageWidth = bmImageHeight;
            bmImageHeight = mOptions.outWidth;
        }
        int width = bmImageWidth;
        int height = bmImageHeight;
        // Scales only when both sides exceed 960, bringing the shorter side to 960 and keeping the
        // aspect ratio with integer math. For example, 4000x3000 with angle 90 becomes 3000x4000;
        // width is the shorter side, so width = 960 and height = 4000 * 960 / 3000 = 1280. A
        // 1200x800 image stays 1200x800, because 800 is not above 960.
        if (width > IMAGE_MIN_LENGTH && height > IMAGE_MIN_LENGTH) { //图片超过一定尺寸比例时才使用压缩图片
            {
                if (width >= height) {
                    height = IMAGE_MIN_LENGTH;
                    width = bmImageWidth * height / bmImageHeight;
                } else {
                    width = IMAGE_MIN_LENGTH;
                    height = bmImageHeight * width / bmImageWidth;
                }
            }
        }
        {
            LogUtils.e("计算值=====" + width);
            LogUtils.e("计算值=====" + height);
        }
        return new BitmapSize(width, height, degree);
    }

    /** 图片质量压缩到70% */
    public static ByteArrayOutputStream compressImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_CC, byteArrayOutputStream);
        LogUtils.e("anl", "byteArrayOutputStream.toByteArray().length ====="
                + byteArrayOutputStream.toByteArray().length / 1024);
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        }
        return byteArrayOutputStream;
    }

    /**
     * Caps each axis at the screen size independently, without keeping the aspect ratio. For
     * example, a 3000x2000 file on a 1080x1920 screen requests 1080x1920. Unlike computeFineSize,
     * the bounds are not swapped for the angle before the request. Returns null for a missing
     * file, on OutOfMemoryError or on any exception.
     */
    public static Bitmap decodeShowBigBitmap(String path, float mScreenW,
                                             float mScreenH) {
        String pathName;
        if (path.startsWith("file://")) {
            pathName = path.replace("file://", "");
        } else {
            pathName = path;
        }
        try {
            BitmapFactory.Options mOptions = decodeOptions(pathName);
            if (mOptions == null) {
                return null;
            }
            int betweenW = mOptions.outWidth;
            int betweenH = mOptions.outHeight;
            if (betweenW >= mScreenW) {
                betweenW = (int) mScreenW;
            }
            if (betweenH >= mScreenH) {
                betweenH = (int) mScreenH;
            }

            Bitmap bitmap = getNewBitmap("file:///" + pathName, betweenW, betweenH);
            int degree = PhotoUtils.readPictureDegree(pathName);
            if (degree != 0) {
                Matrix m = new Matrix();
                m.postRotate(degree); // 旋转degree度
                Bitmap tmpBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // The unrotated original is recycled only after the rotated copy exists, because
                // createBitmap reads from it.
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                bitmap = tmpBitmap;
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Bounds-only decoding fills outWidth and outHeight without allocating pixels. In this mode
     * decodeFile returns null, so the recycle branch normally does nothing. Returns null only when
     * the file is absent.
     */
    public static Options decodeOptions(String pathName) {
        Options mOptions = null;
        if (FileUtils.fileExists(pathName)) {
            mOptions = new Options();
            mOptions.inJustDecodeBounds = true;
            Bitmap tempBitmap = null;
            try {
                tempBitmap = BitmapFactory.decodeFile(pathName, mOptions);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (tempBitmap != null) {
                if (!tempBitmap.isRecycled()) {
                    tempBitmap.recycle();
                }
            }
        }
        return mOptions;
    }

    /**
     * Decodes the full image at roughly 1/simpleSize per axis; for example, 2 turns 4000x3000 into
     * 2000x1500. Returns null when the file is missing, decoding fails or memory runs out.
     */
    public static Bitmap decodeScaleBitmap(String pathName, int simpleSize) {
        Bitmap mBitmap = null;
        if (FileUtils.fileExists(pathName)) {
            Options mOptions = new Options();
            mOptions.inJustDecodeBounds = false;
            mOptions.inSampleSize = simpleSize;
            try {
                mBitmap = BitmapFactory.decodeFile(pathName, mOptions);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return mBitmap;
    }

    public static Bitmap getNewBitmap(String path, int width, int height) {
        LogUtils.e("anl", "pathName222222222=====" + path);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        return ImageLoader.getInstance().loadImageSync(path,
                new ImageSize(width, height), options);

    }

    /**
     * Decodes in two passes: a bounds-only pass to choose inSampleSize against maxSize, then the
     * real decode. maxSize must be non-null. Any Throwable from the second decode,
     * OutOfMemoryError included, is logged and gives null.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, BitmapSize maxSize, Bitmap.Config preferredConfig) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        options.inPurgeable = true;
        options.inInputShareable = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, maxSize.getWidth(), maxSize.getHeight());
        options.inJustDecodeBounds = false;
        if (preferredConfig != null) {
            options.inPreferredConfig = preferredConfig;
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeResource(res, resId, options);
        } catch (Throwable e) {
            LogUtils.e(e.getMessage(), e);
            bitmap = null;
        }
        return bitmap;

    }

    /**
     * Example: 4000x3000 against a 1000x1000 limit. Width is greater, so the ratio uses the
     * height: round(3000 / 1000) = 3. Then 12,000,000 / 9 ≈ 1,333,333 is within the cap of
     * 2,000,000, so 3 is returned. An image within both limits gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int maxWidth, int maxHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (width > maxWidth || height > maxHeight) {
            // Calculate ratios of height and width to requested height and
            // width
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) maxHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) maxWidth);
            }
            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into the memory of the current
            // process.
            // this ensure the total pixels in the sampled bitmap is no larger
            // than twice that of the requested size
            final float totalPixels = width * height;

            final float totalReqPixelsCap = maxWidth * maxHeight * 2;

            // When the rounded ratio is 0, for example 1500x400 against 1000x1000, the float
            // division by 0 is infinite, so the loop raises the size to at least 1.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Stretches each axis independently to exactly w by h. For example, 200x100 to 100x100 uses
     * factors 0.5 and 1.0. The source bitmap is left to the caller.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
    }
}
