/*
 * Base activity whose content slides up from below its own height, while an optional fade view
 * fades in, on the first window focus. On leaving, the content slides back down and fades out
 * before finishing. The enter animation records contentHeight, and the exit animation reuses it as
 * its slide distance. The back key, finishActivity and finishWithResult all go through
 * runExitAnimation, which calls finish only when the animation ends, first setting RESULT_OK when
 * it has an intent.
 */
package com.dravitra.com.base;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.quanenix.lib.activity.BaseActivity;

public abstract class BaseAnimationActivity extends BaseActivity {
    /**
     * Cleared after the first run, so later focus changes do not replay the enter animation.
     */
    private boolean animateOnFocus = true;
    /**
     * Set by runEnterAnimation; if the exit runs before that, the value is still 0 and the exit
     * only fades.
     */
    private int contentHeight;
    private int animDuration = 250;

    protected abstract View getContentView();

    protected View getFadeView() {
        return null;
    }

    protected int getStartDelay() {
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; every other key returns false without calling the
        // superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:          
                finishOnBack();
                return true;
        }
        return false;
    }

    @Override
    public void finishActivity(int requestCode) {
        if (null != getContentView()) {
            Intent intent = new Intent();
            // The request code travels in the "data" extra; the back key passes 234243 this way.
            intent.putExtra("data", requestCode);
            runExitAnimation(intent, getContentView(), getFadeView());
        } else {
            // getContentView() is null here, so runExitAnimation finishes at once, with no result.
            runExitAnimation(null, getContentView(), getFadeView());
        }
    }

    public void finishWithResult(Intent intent) {
        if (null != getContentView()) {
            runExitAnimation(intent, getContentView(), getFadeView());
        } else {
            runExitAnimation(null, getContentView(), getFadeView());
        }
    }

    protected void finishOnBack() {
        finishActivity(234243);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        if (animateOnFocus && null != getContentView()) {
            runEnterAnimation(getContentView(), getFadeView());
            animateOnFocus = false;
        }
    }

    protected void runExitAnimation(final Intent intent, final View contentView,
            final View fadeView) {
        AnimationSet animationSet = new AnimationSet(true);
        // Uses absolute pixel deltas: y moves from 0 to contentHeight (for example 0 to 800 for an
        // 800 px view) while alpha goes from 1 to 0, both over 250 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE,
                0f, TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, contentHeight);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0F);
        animationSet.addAnimation(translateAnimation);
        // Fill-after keeps the content at its hidden end state until the finish takes effect.
        animationSet.setFillAfter(true);
        animationSet.setDuration(animDuration);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (null != intent) {
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
                // Passing zero resources suppresses the system window transition, so only this
                // animation is seen.
                overridePendingTransition(0, 0);
            }
        });
        if (null != contentView) {
            contentView.startAnimation(animationSet);
        } else {
            // Nothing to slide out: finish at once.
            finish();
        }

        // The fade view fades out in parallel over the same duration, and it has no bearing on
        // when finish runs.
        if (null != fadeView) {
            AlphaAnimation dismissAlphaAnim = new AlphaAnimation(1F, 0F);
            dismissAlphaAnim.setFillAfter(true);
            dismissAlphaAnim.setDuration(animDuration);
            getFadeView().startAnimation(dismissAlphaAnim);
        }
    }

    protected void runEnterAnimation(final View contentView, final View fadeView) {
        // The body runs later on the UI thread, after getStartDelay milliseconds, and reads the
        // content height only at that point.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentHeight = getContentView().getHeight();
                // The content starts shifted down by its own height and moves to 0, so it slides
                // up into place.
                TranslateAnimation translateAnim = new TranslateAnimation(0, 0, contentHeight,
                        0);
                translateAnim.setFillAfter(true);
                translateAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The views are made visible only when the animation starts, so a layout
                        // can keep them hidden until then.
                        if (null != contentView) {
                            contentView.setVisibility(View.VISIBLE);
                        }
                        if (null != fadeView) {
                            fadeView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                translateAnim.setDuration(animDuration);
                contentView.startAnimation(translateAnim);

                if (null != fadeView) {
                    AlphaAnimation alphaAnim = new AlphaAnimation(0F, 1F);
                    alphaAnim.setDuration(animDuration);
                    alphaAnim.setFillAfter(true);
                    fadeView.startAnimation(alphaAnim);
                }
            }
        }, getStartDelay());
    }

}
