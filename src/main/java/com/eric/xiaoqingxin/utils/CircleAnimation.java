/*
 * Starts animations that rotate an image about its own centre: a one-off turn whose end angle is
 * kept, and an endless spin that runs until stopRotateAnimation clears it.
 */
package com.eric.xiaoqingxin.utils;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Rotations of the pull-to-refresh circle, around its centre.
 */
public class CircleAnimation {

	/** 顺时针从 fromDegrees 转到 toDegrees, and stays there */
	public static void startCWAnimation(ImageView view, int fromDegrees, int toDegrees) {
		// RELATIVE_TO_SELF at 0.5 puts the pivot at the middle of the view.
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	/** 加载时不停地旋转 */
	public static void startRotateAnimation(ImageView view) {
		RotateAnimation animation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(800);
		animation.setRepeatCount(Animation.INFINITE);
		// Linear interpolation keeps the speed even across repeats, at one full turn every 800 ms.
		animation.setInterpolator(new LinearInterpolator());
		view.startAnimation(animation);
	}

	public static void stopRotateAnimation(ImageView view) {
		// Removes whatever animation the view is running, including the endless spin.
		view.clearAnimation();
	}
}
