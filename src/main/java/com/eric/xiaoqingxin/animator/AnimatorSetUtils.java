/*
 * Factory helpers that build ObjectAnimators for a view's position, alpha, scale and rotation. The
 * position, alpha and scale builders add a DecelerateInterpolator; the rotation ones keep the
 * default interpolator. These builders return unstarted animators, so callers must start them or
 * add them to an AnimatorSet. addScaleAnimation shrinks a view, swaps its background and grows it
 * back. addBackgroundAnimation animates a background colour through ArgbBgShareEvaluator; both of
 * these start immediately.
 */
package com.eric.xiaoqingxin.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class AnimatorSetUtils {

    public static ObjectAnimator getTranslationXAnimator(View view, float startValue, float endValue, long duration) {
        // "X" drives View.setX, an absolute position (left plus translationX), not translationX
        // itself. So startValue 0 and endValue 200 move the view's left edge from 0 to 200 in its
        // parent, decelerating near the end.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "X", startValue, endValue);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(duration);
        return anim;
    }

    public static ObjectAnimator getTranslationYAnimator(View view, float startValue, float endValue, long duration) {
        // Same as above on the vertical axis: the values are absolute top positions set through
        // setY.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "Y", startValue, endValue);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(duration);
        return anim;
    }

    public static ObjectAnimator getAlphaAnimator(View view, float startValue, float endValue, long duration) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", startValue, endValue);
        alpha.setDuration(duration);
        alpha.setInterpolator(new DecelerateInterpolator());
        return alpha;
    }

    public static ObjectAnimator getScaleYAnimator(View view, float startValue, float endValue, long duration) {
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", startValue, endValue);
        scaleY.setDuration(duration);
        scaleY.setInterpolator(new DecelerateInterpolator());
        return scaleY;
    }

    public static ObjectAnimator getScaleXAnimator(View view, float startValue, float endValue, long duration) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", startValue, endValue);
        scaleX.setDuration(duration);
        scaleX.setInterpolator(new DecelerateInterpolator());
        return scaleX;
    }

    public static ObjectAnimator getRotationXAnimator(View view, float startValue, float endValue, long duration) {
        // No interpolator is set, so the animator's default applies rather than the deceleration
        // used by the builders above.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotationX", startValue, endValue);
        anim.setDuration(duration);
        return anim;
    }
    public static ObjectAnimator getRotationYAnimator(View view, float startValue, float endValue, long duration) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotationY", startValue, endValue);
        anim.setDuration(duration);
        return anim;
    }

    /**
     * Runs two 60 ms phases, 120 ms in total. Both axes first scale from 1.0 to 0.5 together; when
     * that ends, the background becomes resId and the view scales back from 0.5 to 1.0. The image
     * swap therefore happens while the view is at its smallest.
     */
    public static void addScaleAnimation(final View view, final int resId){
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 0.5F);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 0.5F);
        set.play(animX).with(animY);
        set.setDuration(60);
        set.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                view.setBackgroundResource(resId);
                                // A new set is needed here because this runs after the first set
                                // has finished; this local shadows the outer variable.
                                AnimatorSet set = new AnimatorSet();
                                ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", 0.5F, 1.0F);
                                ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", 0.5F, 1.0F);
                                set.play(animX).with(animY);
                                set.setDuration(60);
                                set.start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }
                        }

        );
        set.start();
    }
    /**
     * Animating "backgroundColor" calls setBackgroundColor on every frame for 100 ms. The
     * evaluator jumps straight to its two known end colours, and for any other end colour it
     * interpolates alpha only.
     */
    public static void addBackgroundAnimation(final Context mContext, final View view, int startValue, final int endValue){
        ObjectAnimator anim = ObjectAnimator.ofInt(view, "backgroundColor", startValue, endValue);
        anim.setDuration(100);
        anim.setEvaluator(new ArgbBgShareEvaluator(mContext));
        anim.start();
    }
}
