/*
 * Computes downscale factors for uploading, sending and showing images, relative to the 960 by
 * 1280 limits or to the screen size, and turns a factor into a power-of-two sample size.
 */
package com.eric.xiaoqingxin.utils;

public class ScaleUtils {
    /** 上传的图片的长和宽 */
    private static final int UPLOAD_BITMAP_W = 960;
    private static final int UPLOAD_BITMAP_H = 1280;

    /** 大图切图时候的长宽比 */
    private static final int SHOW_BIG_SCALE = 3;

    /**
     * 获得上传的图片的压缩比
     *
     * @param bmW
     * @param bmH
     * @return
     */
    public static float upLoadScale(float bmW, float bmH) {
        float scale;
        // Scales only when both sides exceed the limits, then uses the smaller ratio; e.g. 1920 by
        // 2560 gives min(2, 2) = 2, while 900 by 4000 stays 1.
        if (bmW <= UPLOAD_BITMAP_W || bmH <= UPLOAD_BITMAP_H) {
            scale = 1;
        } else {
            float w_scale = bmW / UPLOAD_BITMAP_W;
            float h_scale = bmH / UPLOAD_BITMAP_H;
            scale = Math.min(w_scale, h_scale);
        }

        return scale;
    }

    /**
     * 发送图片 确定缩放关系
     *
     * @param bmW
     * @param bmH
     * @return
     */
    public static float upSendScale(float bmW, float bmH) {
        float scale = 1;
        float length_long = Math.max(bmW, bmH);
        float length_short = Math.min(bmW, bmH);
        // An aspect below 3 fits the long side to 1280; longer strips fit the short side to 960.
        // E.g. 2000 by 1000 gives 1.5625, and 4000 by 1000 gives about 1.04.
        if (length_long / length_short < SHOW_BIG_SCALE) {
            if (length_long > UPLOAD_BITMAP_H) {
                scale = length_long / UPLOAD_BITMAP_H;
            }
        } else {
            if (length_short > UPLOAD_BITMAP_W) {
                scale = length_short / UPLOAD_BITMAP_W;
            }
        }
        return scale;
    }

    /**
     * 确定长图切图
     *
     * @param bmW
     * @param bmH
     * @param mScreenW
     * @param mScreenH
     * @param isRotate
     * @return
     */
    public static float showBigScale(float bmW, float bmH, float mScreenW,
                                     float mScreenH, boolean isRotate) {
        float scale = 1;
        float hscale = 1;
        float wscale = 1;
        float offset = 0;
        if (isRotate) {// 确保图片是横着的
            wscale = bmH / mScreenW;
            hscale = bmW / mScreenH;
        } else {
            wscale = bmW / mScreenW;
            hscale = bmH / mScreenH;
        }

        // One ratio at or below 1 with the other above 1 leaves the scale at 1; a ratio of exactly
        // 1 paired with one below 1 falls through to 1 as well.
        if (wscale <= 1 && hscale > 1) { // 适中型
            return scale;
        } else if (wscale > 1 && hscale <= 1) { // 矮胖型
            return scale;
        } else if (wscale > 1 && hscale > 1) { // 超大型
            // Both above 1: take the smaller ratio, plus 1 when the two differ by more than 1;
            // e.g. ratios 4 and 1.2 give 1.2 + 1 = 2.2.
            if (Math.abs(wscale - hscale) > 1) {
                offset = 1;
            }
            scale = wscale > hscale ? hscale : wscale;
            scale += offset;
        } else if (wscale < 1 && hscale < 1) { // 肚子圆
            // Both below 1: take the larger ratio, never less than 1/3.
            scale = wscale < hscale ? hscale : wscale;
            if (scale < 0.333333333F) {
                scale = 1 / 3f;
            }
            return scale;
        }
        return scale;
    }

    /**
     * 根据缩放比计算采样率（2的幂）
     * @param scale
     * @return
     */
    public static int inSampleSize(float scale) {
        int log = 0;
        // Finds the largest power of two not above the truncated scale; e.g. 5.7 truncates to 5,
        // log reaches 2, giving 4. Any scale below 2 gives 1.
        while ((((int) scale) >> log) > 1) {
            log = log + 1;
        }
        return 1 << log;
    }

}
