/*
 * Shows one order, fetched by the id in the launching intent, and offers the actions its state
 * allows. initData requests the detail under tag 1. onResponse binds it, and bindOrderDetail sets
 * both buttons' labels, colours, clickability and tags from orderDetail.state. The click handlers
 * read that tag back to choose between booking cancel (tag 3), order cancel (tag 4), finishing
 * service (tag 2), paying and commenting. Replies then change the held state or close the screen,
 * and broadcasts 7 and 8 trigger a reload.
 */
package com.dravitra.com.patient.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.refactor.lib.colordialog.ColorDialog;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.OrderDetail;
import com.dravitra.com.config.SampleDataFactory;
import com.dravitra.com.image.ImageOptions;
import com.dravitra.com.image.MoneyFormatter;
import com.dravitra.com.patient.address.OrderApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.TimeUtil;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.CircleImageView;

public class OrderDetailActivity extends BaseActivity implements ResponseCallback {

    private CircleImageView avatarImage;
    private TextView doctorNameText, jobsText, timeText, moneyText, addressText, orderIdText, levelText, hospitalText,
                     infoText, phoneText, orderMoneyText, cancelButton, couponsText;
    private Button submitButton;

    @Override
    public void onRestore(Bundle savedInstanceState, String restoreTitle) {
       setContentView(R.layout.order_detail);
    }

    @Override
    public void initViews() {
        couponsText = (TextView) findViewById(R.id.coupons_name_tv);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        // Reads the state that bindOrderDetail stored as this view's tag. State 0 cancels a
        // booking by bespeakid, and states 1 and 2 cancel the order by orderid, each after a
        // confirmation dialog. Other states do nothing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int state = Integer.parseInt(String.valueOf(view.getTag()));
                if (orderDetail != null) {
                    switch (state) {
                        case 0:
                            // Without a bespeakid no dialog is shown and the tap has no effect.
                            if (!TextUtils.isEmpty(orderDetail.bespeakid)) {
                                ColorDialog dialog = new ColorDialog(OrderDetailActivity.this);
                                dialog.setColor(getResources().getColor(R.color.common_color));
                                dialog.setTitle("取消预约");
                                dialog.setAnimationEnable(true);
                                dialog.setContentText("是否取消此预约?");
                                dialog.setNegativeListener(getString(R.string.cancel), new ColorDialog.OnNegativeListener() {
                                    @Override
                                    public void onClick(ColorDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveListener(getString(R.string.yes), new ColorDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(ColorDialog dialog) {
                                        // Tag 3 routes the reply to the booking-cancel branch of
                                        // onResponse, which marks the order cancelled and closes
                                        // the screen.
                                        orderPresenter.setRequestCode(3);
                                        orderPresenter.cancelBespeak(orderDetail.bespeakid);
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                            break;
                        case 1: //待支付
                        case 2: //待服务
                            ColorDialog dialog = new ColorDialog(OrderDetailActivity.this);
                            dialog.setColor(getResources().getColor(R.color.common_color));
                            dialog.setTitle("取消订单");
                            dialog.setAnimationEnable(true);
                            dialog.setContentText("是否取消此订单?");
                            dialog.setNegativeListener(getString(R.string.cancel), new ColorDialog.OnNegativeListener() {
                                @Override
                                public void onClick(ColorDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).setPositiveListener(getString(R.string.yes), new ColorDialog.OnPositiveListener() {
                                @Override
                                public void onClick(ColorDialog dialog) {
                                    orderPresenter.setRequestCode(4);
                                    // Cancelling an unpaid or waiting order calls cancelOrder with
                                    // tag 4, while ending service in state 3 calls finishOrder
                                    // with tag 2.
                                    orderPresenter.cancelOrder(orderDetail.orderid);
                                    dialog.dismiss();
                                }
                            }).show();
                            break;
                    }
                }
            }
        });
        avatarImage = (CircleImageView) findViewById(R.id.avatar_image);
        doctorNameText = (TextView) findViewById(R.id.doctor_name_tv);
        levelText = (TextView) findViewById(R.id.level_tv);
        jobsText = (TextView) findViewById(R.id.jobs_tv);
        hospitalText = (TextView) findViewById(R.id.hospital_tv);
        infoText = (TextView) findViewById(R.id.info_tv);
        orderIdText = (TextView) findViewById(R.id.order_id_tv);
        orderMoneyText = (TextView) findViewById(R.id.order_money_tv);
        addressText = (TextView) findViewById(R.id.address_tv);
        phoneText = (TextView) findViewById(R.id.phone_tv);
        timeText = (TextView) findViewById(R.id.time_tv);
        moneyText = (TextView) findViewById(R.id.money_tv);
        submitButton = (Button) findViewById(R.id.submit_btn);
        // Content and action button stay hidden until bindOrderDetail has an order to show.
        findViewById(R.id.content_scrollView).setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        // bindOrderDetail makes this button clickable only for state 1, state 3 and an unrated
        // state 4. The switch mirrors those cases: pay, finish service under tag 2, or open the
        // comment screen with 0.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int state = Integer.parseInt(String.valueOf(view.getTag()));
                if (orderDetail != null) {
                    switch (state) {
                        case 1://待支付
                            ChoosePayActivity.start(OrderDetailActivity.this, orderDetail.orderid, orderDetail.totals);
                            break;
                        case 3: //服务中
                            orderPresenter.setRequestCode(2);
                            orderPresenter.finishOrder(orderDetail.orderid);
                            break;
                        case 4://待评价
                            if (orderDetail.umark != 1) { //未评价
                                AddCommentActivity.start(OrderDetailActivity.this, orderDetail.orderid, 0);
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        orderPresenter = new OrderApi();
        orderPresenter.setCallback(this);
        // Without extras nothing is requested, and the content stays hidden.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("data");
            orderPresenter.setRequestCode(1);
            orderPresenter.getOrderDetail(orderId);
        }
    }

    private String orderId;

    private OrderDetail orderDetail;

    /**
     * Each call first resets shared defaults: green submit background, hidden cancel button and a
     * submit button that cannot be clicked. The state switch then overrides them, so rebinding
     * after a local state change leaves no setup from an earlier state behind.
     */
    private void bindOrderDetail() {
        if (orderDetail != null) {
            findViewById(R.id.content_scrollView).setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(orderDetail.docportrait, avatarImage, ImageOptions.getPortraitOptions());
            String[] levels = getResources().getStringArray(R.array.doctor_level);
            // positional is 1-based. For example, 3 picks levels[2], and 0 or below falls back to
            // levels[0].
            levelText.setText(levels[Math.max(0, orderDetail.positional - 1)]);
            doctorNameText.setText(orderDetail.docname);
            // jobts is a 1-based work-years bracket, shown as the booking screen shows it.
            jobsText.setText(SampleDataFactory.createYearOptions().get(Math.max(Math.min(orderDetail.jobts, 4) - 1, 0)).getShowName());
            // The doctor block is hidden only when both the doctor name and the hospital are
            // empty.
            findViewById(R.id.doctor_lr).setVisibility((TextUtils.isEmpty(orderDetail.docname) && TextUtils.isEmpty(orderDetail.host)) ? View.GONE : View.VISIBLE);
            infoText.setText(orderDetail.infos);
            hospitalText.setText(orderDetail.host);
            orderMoneyText.setText(MoneyFormatter.format(this, orderDetail.initamount));
            orderIdText.setText(orderDetail.ordernum);
            addressText.setText(orderDetail.address);
            timeText.setText(TimeUtil.formatNow(orderDetail.createts));
            phoneText.setText(orderDetail.phone);
            moneyText.setText(MoneyFormatter.format(this, orderDetail.totals));
            submitButton.setBackgroundResource(R.drawable.common_green_bg);
            cancelButton.setVisibility(View.GONE);
            submitButton.setClickable(false);
            couponsText.setText(TextUtils.isEmpty(orderDetail.coupondec) ? "无优惠券" :orderDetail.coupondec);
            // States 0 to 6 are handled here; any other value keeps the defaults set above.
            switch (orderDetail.state) {
                case 0:
                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setText("取消预约");
                    submitButton.setText("预约中");
                    submitButton.setBackgroundResource(R.drawable.common_yellow_bg);
                    findViewById(R.id.avatar_ll).setVisibility(View.GONE);
                    break;
                case 1://待支付
                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setText("取消");
                    submitButton.setBackgroundResource(R.drawable.common_yellow_bg);
                    submitButton.setText("去支付");
                    submitButton.setClickable(true);
                    break;
                case 2://待服务
                    submitButton.setText("等待服务");
                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setText("取消");
                    break;
                case 3: //服务中
                    submitButton.setClickable(true);
                    submitButton.setText("结束服务");
                    break;
                case 4: //待评价
                    if (orderDetail.umark == 1) {
                        submitButton.setBackgroundResource(R.drawable.common_green_bg);
                        submitButton.setText("已完成");
                    } else {
                        submitButton.setBackgroundResource(R.drawable.common_yellow_bg);
                        submitButton.setText("去评价");
                        submitButton.setClickable(true);
                    }
                    break;
                case 5: //已取消
                    submitButton.setText("已取消");
                    submitButton.setBackgroundResource(R.drawable.common_cancel_bg);
                    break;
                case 6: //已完成
                    submitButton.setVisibility(View.GONE);
                    break;
            }
            // Storing the bound state on both buttons lets their click listeners act on it,
            // parsing it back with Integer.parseInt.
            cancelButton.setTag(orderDetail.state);
            submitButton.setTag(orderDetail.state);
        }
    }

    private OrderApi orderPresenter;

    /**
     * Puts the id under "data", the key initData reads. A context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK before Android will start the screen from it.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("data", orderId);
        intent.putExtras(bundle);
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onBroadcast(int result, Bundle data) {
        super.onBroadcast(result, data);
        // Codes 7 and 8 fetch the same order again under tag 1, so the bound state follows the
        // server.
        switch (result) {
            case 7: // 请求最新的订单详情
            case 8:
                orderPresenter.setRequestCode(1);
                orderPresenter.getOrderDetail(orderId);
                break;
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isError()) {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        } else {
            // Any reply carrying an OrderDetail is bound, whatever its tag; the tag switch below
            // handles the replies to actions.
            if (response.data instanceof OrderDetail) {
                orderDetail = response.castData(OrderDetail.class);
                bindOrderDetail();
            }
            switch (request.requestCode) {
                case 2: //完成服务
                    // The state is set to 4 locally rather than fetched again, so the rebind turns
                    // the button into the rating action at once, and the comment screen opens
                    // straight away.
                    if (orderDetail != null) {
                        orderDetail.state = 4;
                        navigateTo(7);
                        ToastUtils.show(App.getInstance(), "订单已结束,请给医生评价");
                        bindOrderDetail();
                        AddCommentActivity.start(this, orderDetail.orderid, 0);
                    }
                    break;
                case 3: //取消预约
                    if (orderDetail != null) {
                        // Both cancel tags set state 5, pass 7 to navigateTo and close the screen.
                        orderDetail.state = 5;
                        navigateTo(7);
                        ToastUtils.show(App.getInstance(), "预约已取消");
                        finish();
                    }
                    break;
                case 4://取消订单
                    if (orderDetail != null) {
                        orderDetail.state = 5;
                        navigateTo(7);
                        ToastUtils.show(App.getInstance(), "订单已取消");
                        finish();
                    }
                    break;
            }
        }
    }


}
