/*
 * Lets the user pick one of two payment rows and pay for the item whose id and price arrive as
 * extras, with animated entry and exit. Confirming asks PayApi for order details: getPayInfo when
 * the "type" extra is 1, getVideoPayInfo when it is 2. onResponse then sends a second request
 * chosen by the returned paytype: 0 leads to getPayContent and AliPay, 1 to getWxPayInfo and
 * WxPay. Both SDK payments report to paymentCallback, which navigates, shows a message and closes
 * the screen on success. onResponse tells the steps apart by the class of response.data, not by
 * request code.
 */
package com.dravitra.com.patient.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.PayContent;
import com.dravitra.com.bean.PayInfo;
import com.dravitra.com.bean.VideoPayInfo;
import com.dravitra.com.bean.WxPayInfo;
import com.dravitra.com.image.MoneyFormatter;
import com.dravitra.com.patient.address.PayApi;
import com.nineoldandroids.animation.Animator;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.social.Social;
import com.quanenix.social.pay.AliPay;
import com.quanenix.social.pay.WxPay;

public class ChoosePayActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {
    private ImageView weixinSelectImage, alipaySelectImage;
    private PayApi payPresenter;
    /**
     * Holds 0 for the alipay_rl row and 1 for the weixin_payment_rl row, and is sent to the server
     * as the pay method. It keeps its default of 0, the alipay_rl value, until a row is tapped.
     */
    private int payMethod;
    /**
     * Copied from the "type" extra. Only 1 and 2 trigger a request in submitPay and a navigation
     * in paymentCallback, so any other value, including the 0 a missing extra gives, makes
     * confirming do nothing.
     */
    private int payType;
    private String targetId;
    private TextView moneyView;

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.choose_pay_act);
    }

    @Override
    public void initViews() {
        weixinSelectImage = (ImageView) findViewById(R.id.weixin_select_image);
        alipaySelectImage = (ImageView) findViewById(R.id.alipay_select_image);
        moneyView = (TextView) findViewById(R.id.money_tv);
        findViewById(R.id.alipay_rl).setOnClickListener(this);
        findViewById(R.id.weixin_payment_rl).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.yes_btn).setOnClickListener(this);
    }

    /**
     * Extras are read here rather than in initViews; moneyView must already be looked up, so this
     * relies on initViews running first.
     */
    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing "money" extra reads as 0.0f and is shown formatted as such.
            moneyView.setText(MoneyFormatter.format(this, bundle.getFloat("money")));
            targetId = bundle.getString("id");
            payType = bundle.getInt("type");
        }
        payPresenter = new PayApi();
        // Results of every PayApi call made by this screen arrive in onResponse.
        payPresenter.setCallback(this);
    }

    /**
     * Nothing is sent while targetId is null or empty, so a launch without an "id" extra leaves the
     * confirm button inert.
     */
    private void submitPay() {
        if (!TextUtils.isEmpty(targetId)) {
            switch (payMethod) {
                case 0:
                    break;
                case 1:
                    break;
            }
            switch (payType) {
                case 1:
                    // The value passed to setRequestCode here matches the request.requestCode values checked
                    // in the other screens' onResponse, so it acts as a request tag, not a
                    // duration.
                    payPresenter.setRequestCode(1);
                    payPresenter.getPayInfo(targetId, payMethod);
                    break;
                case 2:
                    payPresenter.setRequestCode(3);
                    payPresenter.getVideoPayInfo(targetId, payMethod);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each row tap swaps the two check icons so exactly one row looks selected and payMethod
        // matches it; the two buttons either close the screen or start the payment.
        switch (v.getId()) {
            case R.id.alipay_rl:
                payMethod = 0;
                weixinSelectImage.setImageResource(R.mipmap.create_rule_not_check_ic);
                alipaySelectImage.setImageResource(R.mipmap.create_rule_check_ic);
                break;
            case R.id.weixin_payment_rl:
                payMethod = 1;
                weixinSelectImage.setImageResource(R.mipmap.create_rule_check_ic);
                alipaySelectImage.setImageResource(R.mipmap.create_rule_not_check_ic);
                break;
            case R.id.cancel_btn:
                exitWithAnimation();
                break;
            case R.id.yes_btn:
                submitPay();
                break;
        }
    }

    /**
     * onWindowFocusChanged runs on every focus gain and loss, so this flag limits the landing
     * animation to the first call.
     */
    private boolean animatePending = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (animatePending) {
            YoYo.with(Techniques.Landing)
                    .duration(1000)
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // content_rl is made visible only as the animation begins, so it first
                            // appears already moving.
                            findViewById(R.id.content_rl).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).playOn(findViewById(R.id.root_view));
            animatePending = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the take-off animation instead of finishing at once; every other key is
        // reported as unhandled.
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitWithAnimation();
                consumed = true;
                break;
        }
        return consumed;
    }

    /**
     * Defaults the type to 1, the plain order flow in submitPay.
     */
    public static void start(Activity context, String id, float money) {
        start(context, id, money, 1);
    }

    public static void start(Activity context, String id, float money, int type) {
        Intent intent = new Intent(context, ChoosePayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putFloat("money", money);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // Zero animation resources turn off the system transition, so only the YoYo landing
        // animation is seen.
        context.overridePendingTransition(0, 0);
    }

    /**
     * Set while the take-off animation plays so that further cancel or back presses start no
     * second exit; cleared once the activity has finished.
     */
    private boolean exiting = false;

    private void exitWithAnimation() {
        if (!exiting) {
            YoYo.with(Techniques.TakingOff)
                    .duration(1000)
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            exiting = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // finish waits for the animation end so the whole take-off is seen;
                            // the zero transition afterwards suppresses the system exit animation.
                            finish();
                            overridePendingTransition(0, 0);
                            exiting = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).playOn(findViewById(R.id.root_view));
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        // An error from any step only shows a toast and leaves the screen open, so the user can
        // confirm again.
        if (response.isError()) {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        } else {
            if (response.data instanceof PayInfo) {
                PayInfo payInfo = response.castData(PayInfo.class);
                // The server's paytype, not the local payMethod, decides which follow-up request
                // is sent; values other than 0 and 1 end the chain silently.
                switch (payInfo.paytype) {
                    case 0:
                        payPresenter.setRequestCode(2);
                        payPresenter.getPayContent(payInfo.payid);
                        break;
                    case 1:
                        payPresenter.setRequestCode(2);
                        payPresenter.getWxPayInfo(payInfo.payid);
                        break;
                }
            } else if (response.data instanceof PayContent) {
                PayContent content = response.castData(PayContent.class);
                AliPay pay = new AliPay(this);
                pay.setCallback(paymentCallback);
                // The order string from the server goes to the Alipay SDK as it stands; the
                // outcome comes back through paymentCallback.
                pay.pay(content.json);
            } else if (response.data instanceof VideoPayInfo) {
                // Video orders go through the same paytype branching as PayInfo above, with both
                // follow-ups tagged with request code 2.
                VideoPayInfo payInfo = response.castData(VideoPayInfo.class);
                switch (payInfo.paytype) {
                    case 0:
                        payPresenter.setRequestCode(2);
                        payPresenter.getPayContent(payInfo.payid);
                        break;
                    case 1:
                        payPresenter.setRequestCode(2);
                        payPresenter.getWxPayInfo(payInfo.payid);
                        break;
                }
            } else if (response.data instanceof WxPayInfo) {
                WxPayInfo wxPayInfo = response.castData(WxPayInfo.class);
                WxPay pay = new WxPay(this);
                pay.setCallback(paymentCallback);
                // The server reply is converted before it reaches WxPay.pay, and the outcome comes
                // back through paymentCallback.
                pay.pay(wxPayInfo.convert());
            }
        }
    }

    /**
     * Shared by both payment SDKs. On success it passes navigateTo a value picked by payType (8
     * for type 1, 16 for type 2), shows a fixed success toast and runs the exit animation. A
     * failure only shows the SDK's error text and keeps the screen open.
     */
    Social.Callback paymentCallback = new Social.Callback() {
        @Override
        public void onSuccess() {
            switch (payType) {
                case 1:
                    navigateTo(8);
                    break;
                case 2:
                    navigateTo(16);
                    break;
            }
            ToastUtils.show(App.getInstance(), "支付成功");
            exitWithAnimation();
        }

        @Override
        public void onFailure(String error) {
            ToastUtils.show(App.getInstance(), error);
        }
    };
}
