/*
 * Shows one order's details and lets the user dial the order's phone number or open the comment
 * screen once the order is complete. initData creates a DoctorOrderApi, registers this activity as
 * its callback and requests the id passed under "data". onResponse stores the returned
 * OrderDetail, and refreshViews fills the text fields and sets the submit button by order state.
 * Broadcast 7 repeats the same request to refresh the screen, and the content stays hidden until a
 * detail arrives.
 */
package com.dravitra.com.doctor.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.OrderDetail;
import com.dravitra.com.doctor.api.DoctorOrderApi;
import com.dravitra.com.image.MoneyFormatter;
import com.dravitra.com.patient.activitys.AddCommentActivity;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.TimeUtil;
import com.quanenix.lib.utils.ToastUtils;

public class OrderDetailActivity extends BaseActivity implements ResponseCallback {

    private Button submitButton;
    private TextView infoText;
    private TextView orderIdText;
    private TextView orderMoneyText;
    private TextView nameText;
    private TextView addressText;
    private TextView phoneText;
    private TextView timeText;
    private TextView payMoneyText;
    private TextView userCommentText;
    private TextView doctorCommentText;

    /**
     * Sends the detail requests; their results arrive in onResponse because this activity is its
     * callback.
     */
    private DoctorOrderApi presenter;
    /**
     * Last detail received; it is null until the first successful response, and both click
     * handlers check it before acting.
     */
    private OrderDetail orderDetail;
    private String orderId;
    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.doctor_order_detail);
    }

    @Override
    public void initViews() {
        // Kept hidden until refreshViews has an OrderDetail to show.
        findViewById(R.id.content_scrollView).setVisibility(View.GONE);
        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the order state stored at the end of refreshViews.
                int state= Integer.parseInt(String.valueOf(view.getTag()));
                if (orderDetail != null) {
                    switch (state) {
                        // Only state 4 with dmark other than 1 opens the comment screen, the same
                        // case in which refreshViews makes the button yellow and clickable.
                        case 4:
                            if (orderDetail.dmark != 1) {
                                AddCommentActivity.start(OrderDetailActivity.this, orderDetail.orderid, 1);
                            }
                            break;
                    }
                }
            }
        });
        infoText = (TextView) findViewById(R.id.info_tv);
        orderIdText = (TextView) findViewById(R.id.order_id_tv);
        orderMoneyText = (TextView) findViewById(R.id.order_money_tv);
        nameText = (TextView) findViewById(R.id.name_tv);
        addressText = (TextView) findViewById(R.id.address_tv);
        phoneText = (TextView) findViewById(R.id.phone_tv);
        timeText = (TextView) findViewById(R.id.time_tv);
        payMoneyText = (TextView) findViewById(R.id.pay_money_tv);
        userCommentText = (TextView) findViewById(R.id.user_comment_tv);
        doctorCommentText = (TextView) findViewById(R.id.doctor_comment_tv);
        findViewById(R.id.phone_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderDetail != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user.
                    intent.setData(Uri.parse("tel:" + orderDetail.phone));
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void initData() {
        presenter = new DoctorOrderApi();
        presenter.setCallback(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle !=null){
            // A missing "data" key yields a null id, which is still sent in the request.
            orderId = bundle.getString("data");
            // The request code is set just before every detail request, here and on refresh in onBroadcast.
            presenter.setRequestCode(1);
            presenter.getOrderDetail(orderId);
        }
    }
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("data", orderId);
        intent.putExtras(bundle);
        // Starting from a context that is not an activity needs a new task; CLEAR_TASK also
        // removes any activities already in that task.
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
    private void refreshViews() {
        if (orderDetail != null) {
            findViewById(R.id.content_scrollView).setVisibility(View.VISIBLE);
            // The button's visibility, background and the phone button's visibility are reset
            // before the state switch, so a state-6 or state-2 change from an earlier response
            // does not carry over.
            submitButton.setVisibility(View.VISIBLE);
            nameText.setText(orderDetail.docname);
            infoText.setText(orderDetail.infos);
            orderMoneyText.setText(MoneyFormatter.format(this,orderDetail.initamount));
            orderIdText.setText(orderDetail.ordernum);
            addressText.setText(orderDetail.address);
            timeText.setText(TimeUtil.formatNow(orderDetail.createts));
            phoneText.setText(orderDetail.phone);
            payMoneyText.setText(MoneyFormatter.format(this,orderDetail.totals));

            userCommentText.setText(orderDetail.ucontent);
            doctorCommentText.setText(orderDetail.dcontent);

            submitButton.setBackgroundResource(R.drawable.common_green_bg);
            findViewById(R.id.phone_btn).setVisibility(View.VISIBLE);

            // States 1 and 3 show fixed text and disable clicks; 2 hides the phone button but
            // keeps its space; 4 depends on dmark; 5 uses the cancel background; 6 removes the
            // button. Any other value keeps only the resets above.
            switch (orderDetail.state) {
                case 1:
                    submitButton.setClickable(false);
                    submitButton.setText("等待客人付款");
                    break;
                case 2:
                    findViewById(R.id.phone_btn).setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    submitButton.setClickable(false);
                    submitButton.setText("进行中");
                    break;
                case 4:
                    // With dmark 1 the button stays green with fixed text; otherwise it turns
                    // yellow and clickable, which matches the check in the click handler.
                    if (orderDetail.dmark==1){
                        submitButton.setBackgroundResource(R.drawable.common_green_bg);
                        submitButton.setText("已完成");
                    }else {
                        submitButton.setBackgroundResource(R.drawable.common_yellow_bg);
                        submitButton.setText("去评价");
                        submitButton.setClickable(true);
                    }
                    break;
                case 5:
                    submitButton.setText("已取消");
                    submitButton.setBackgroundResource(R.drawable.common_cancel_bg);
                    break;
                case 6:
                    submitButton.setVisibility(View.GONE);
                    break;
            }
            // Stored as an Integer; the click handler reads it back through String.valueOf and
            // parseInt, e.g. state 4 becomes "4" and then 4.
            submitButton.setTag(orderDetail.state);
        }
    }

    @Override
    public void onBroadcast(int id, Bundle bundle) {
        super.onBroadcast(id, bundle);
        switch (id) {
            // Broadcast 7 reloads this same order, using the same request code as initData.
            case 7:
                presenter.setRequestCode(1);
                presenter.getOrderDetail(orderId);
                break;
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        // An error only shows a toast; the previous detail and views stay as they were.
        if (response.isError()) {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        } else {
            // Data of any other type is ignored.
            if (response.data instanceof OrderDetail){
                orderDetail = response.castData(OrderDetail.class);
                refreshViews();
            }
        }
    }
}
