/*
 * Shows a bottom sheet of share targets over a transparent window and hands the chosen target to
 * ShareManager. start() packs a Shareable into the intent, and initData() turns it into a
 * ShareContent. The sheet slides up on the first window focus. A target button or the shadow area
 * starts the share (buttons only) and then runs hideWithAnimation(), which fades the root and
 * slides the sheet down before finishing. Results delivered back to this activity are forwarded to
 * the ShareManager handle kept from the last share, so the outcome reaches shareCallback.
 */
package com.dravitra.com.patient.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.dravitra.com.R;
import com.dravitra.com.share.Shareable;
import com.dravitra.com.app.App;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.utils.LogUtil;
import com.quanenix.lib.utils.ViewMeasureUtil;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.social.ShareManager;
import com.quanenix.social.model.ShareContent;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private Shareable shareInfo;
    private View bottomLayout;
    private boolean firstFocus = true;
    /**
     * Set once the closing animation starts, so repeated taps or back presses during the 300 ms
     * animation do nothing.
     */
    private boolean finishing = false;
    /**
     * Handle returned by the last ShareManager.share call; onActivityResult forwards to it and
     * does nothing while it is null.
     */
    private ShareManager shareApi;
    private ShareContent shareContent;

    /**
     * Reports the share outcome as a toast through the application context, which stays valid
     * after this activity has finished; the failure message is also logged.
     */
    private ShareManager.ShareListener shareCallback = new ShareManager.ShareListener() {
        @Override
        public void onSuccess(int type) {
            ToastUtils.show(App.getInstance(), "分享成功");
        }

        @Override
        public void onFailure(int type, String message) {
            ToastUtils.show(App.getInstance(), "分享失败");
            LogUtil.info(getClass(), "message = " + message);
        }
    };

    @Override
    public void onRestore(Bundle savedInstanceState, String restoreKey) {
        // The transparent window background lets the calling screen show through around the sheet.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.share);
    }

    @Override
    public void initViews() {
        bottomLayout = findViewById(R.id.bottom_ll);
        findViewById(R.id.weixin_tv).setOnClickListener(this);
        findViewById(R.id.circle_tv).setOnClickListener(this);
        findViewById(R.id.qq_tv).setOnClickListener(this);
        findViewById(R.id.weibo_tv).setOnClickListener(this);
        ViewMeasureUtil.measureView(bottomLayout);
        // Tapping the shadow outside the sheet closes it without marking a share result.
        findViewById(R.id.shadow_ll).setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle extrasBundle = getIntent().getExtras();
        // If the key is missing, the activity finishes at once. If the key is present but holds
        // null, the activity stays open with shareContent null, and target buttons only close the
        // sheet.
        if (extrasBundle != null && extrasBundle.containsKey("extra:share_key")) {
            shareInfo = (Shareable) extrasBundle.get("extra:share_key");
            if (shareInfo != null) {
                shareContent = new ShareContent.Builder()
                        .setTargetUrl(shareInfo.getShareUrl())
                        .setTitle(shareInfo.getShareTitle())
                        .setText(shareInfo.getShareContent())
                        .setIcon(shareInfo.getSharePic()).build();
            }

        } else {
            this.finish();
        }
    }

    /**
     * Passes the Shareable as a Serializable extra, so its implementation must be serializable.
     */
    public static void start(Activity activity, Shareable shareInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra:share_key", shareInfo);
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // Zero enter and exit animations make the sheet's own slide the only visible transition.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * A share-button close passes true, so the caller receives RESULT_OK. Shadow taps and back
     * presses pass false and leave the default result. The activity finishes only when the
     * slide-down ends.
     */
    private void hideWithAnimation(boolean shareAction) {
        if (!finishing) {
            if (shareAction) {
                setResult(RESULT_OK);
            }

            finishing = true;

            AlphaAnimation alphaAnimation = new AlphaAnimation(1.f, 0.f);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(300);
            findViewById(R.id.root_view).startAnimation(alphaAnimation);

            // Moves the sheet from its place down by its own height, e.g. a 400 px sheet ends 400
            // px lower, fully off its bottom edge.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, bottomLayout.getHeight());
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Finishing waits for the animation to end so the slide is seen, and the zero
                    // transition stops a second system animation from playing on top.
                    bottomLayout.setVisibility(View.GONE);
                    ShareActivity.this.finish();
                    ShareActivity.this.overridePendingTransition(0, 0);
                }
            });
            translateAnimation.setDuration(300);
            bottomLayout.startAnimation(translateAnimation);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once. The sheet's height is read here, after the window gains focus and layout has
        // set the height. It slides up from one height below (e.g. 400 → 0).
        if (firstFocus) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, bottomLayout.getHeight(), 0);
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            translateAnimation.setDuration(300);
            bottomLayout.startAnimation(translateAnimation);
            firstFocus = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shadow_ll:
                hideWithAnimation(false);
                break;
            case R.id.weibo_tv:
                // Each target first checks that the content was built, then closes the sheet
                // whether or not a share was started.
                if (shareInfo != null && shareContent != null) {
                    // Each button passes its ShareManager platform constant; the
                    // sheet closes right after the share is started.
                    shareApi = ShareManager.share(this, ShareManager.WEIBO, shareContent, shareCallback);
                }
                hideWithAnimation(true);
                break;
            case R.id.qq_tv:
                if (shareInfo != null && shareContent != null) {
                    shareApi = ShareManager.share(this, ShareManager.QQ, shareContent, shareCallback);
                }
                hideWithAnimation(true);
                break;
            case R.id.weixin_tv:
                if (shareInfo != null && shareContent != null) {
                    shareApi = ShareManager.share(this, ShareManager.WEIXIN, shareContent, shareCallback);
                }
                hideWithAnimation(true);
                break;
            case R.id.circle_tv:
                if (shareInfo != null) {
                    shareApi = ShareManager.share(this, ShareManager.WEIXIN_TIMELINE, shareContent, shareCallback);
                }
                hideWithAnimation(true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retVal = false;
        switch (keyCode) {
            // Back is consumed so the sheet slides away instead of the activity closing at once;
            // other keys return false.
            case KeyEvent.KEYCODE_BACK:
                hideWithAnimation(false);
                retVal = true;
                break;
            default:
                break;
        }
        return retVal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results from the share platforms so the listener passed to ShareManager.share
        // gets its callback.
        if (shareApi != null) {
            shareApi.onActivityResult(requestCode, resultCode, data);
        }
    }
}
