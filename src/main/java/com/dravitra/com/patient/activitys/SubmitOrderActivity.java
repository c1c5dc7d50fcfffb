/*
 * Books a home visit with one doctor. initData() asks DoctorApi for the order's initial data by
 * doctor id. onResponse stores that data and its coupon, then fillOrderInfo() shows the doctor,
 * price, coupon and default address. The user picks an address and a coupon through other screens
 * (request codes 1 and 2), plus a visit time from a picker within the next seven days.
 * submitOrder() checks the address and time and sends the order through BespeakApi. The same
 * onResponse receives the submit result and closes the screen.
 */
package com.dravitra.com.patient.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.AcceptOrderInfo;
import com.dravitra.com.bean.Address;
import com.dravitra.com.bean.Coupon;
import com.dravitra.com.bean.SubmitOrderInit;
import com.dravitra.com.image.ImageOptions;
import com.dravitra.com.image.MoneyFormatter;
import com.dravitra.com.config.SampleDataFactory;
import com.dravitra.com.patient.address.DoctorApi;
import com.dravitra.com.patient.address.BespeakApi;
import com.jzxiang.pickerview.TimePickerDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.activity.BaseFragmentActivity;
import com.quanenix.lib.utils.TimeUtil;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.CircleImageView;

/**
 * create orders
 */
public class SubmitOrderActivity extends BaseFragmentActivity implements View.OnClickListener, ResponseCallback {
    /**
     * Null until the init request succeeds; fillOrderInfo, submitOrder and the coupon row all do
     * nothing while it is null.
     */
    private SubmitOrderInit orderInit;
    private CircleImageView avatarImage;
    private TextView nameText, titleText, workTimeText, workAddressText, serviceDetailText, totalMoneyText, orderTimeText,
            phoneText, addressText, couponsText, addressTipsText, phoneTipsText, timeTipsText;
    /**
     * A value of 0 for either coordinate counts as "no service address chosen", both in
     * submitOrder and in the default-address fill.
     */
    private double latitude, longitude;
    private View couponsLayout;
    /**
     * Seeded from the init data, then replaced by the coupon picked on the coupon screen;
     * submitOrder sends its couponid, or an empty string when none.
     */
    private Coupon coupon;
    private String doctorId;

    private BespeakApi orderSubmitter;

    @Override
    public void onRestore(Bundle savedInstanceState, String restoreKey) {
        setContentView(R.layout.submit_order);
    }

    @Override
    public void initViews() {
        couponsText = (TextView) findViewById(R.id.coupons_tv);

        addressTipsText = (TextView) findViewById(R.id.address_tips_tv);
        timeTipsText = (TextView) findViewById(R.id.time_tips_tv);
        phoneTipsText = (TextView) findViewById(R.id.phone_tips_tv);

        totalMoneyText = (TextView) findViewById(R.id.total_money_tv);
        serviceDetailText = (TextView) findViewById(R.id.service_detail_tv);
        addressText = (TextView) findViewById(R.id.address_tv);
        phoneText = (TextView) findViewById(R.id.phone_tv);
        // The phone, time and address fields each show their tip text only while the field is
        // empty; any text, including text set from code, hides it.
        phoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneTipsText.setVisibility(TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        orderTimeText = (TextView) findViewById(R.id.order_time_tv);
        orderTimeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                timeTipsText.setVisibility(TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        workTimeText = (TextView) findViewById(R.id.work_time_tv);

        titleText = (TextView) findViewById(R.id.professional_title_name_tv);
        nameText = (TextView) findViewById(R.id.name_tv);

        avatarImage = (CircleImageView) findViewById(R.id.avatar_image);
        findViewById(R.id.submit_btn).setOnClickListener(this);

        workAddressText = (TextView) findViewById(R.id.work_on_address_tv);
        addressText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                addressTipsText.setVisibility(TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        couponsLayout = findViewById(R.id.coupons_rl);
        // The coupon row and the whole content stay hidden until fillOrderInfo has init data to
        // show.
        couponsLayout.setVisibility(View.GONE);
        couponsLayout.setOnClickListener(this);

        findViewById(R.id.content_scrollView).setVisibility(View.GONE);
        findViewById(R.id.address_rl).setOnClickListener(this);
        findViewById(R.id.phone_rl).setOnClickListener(this);
        findViewById(R.id.reservation_time_rl).setOnClickListener(this);
    }

    @Override
    public void initData() {
        DoctorApi initDataFetcher = new DoctorApi();
        initDataFetcher.setCallback(this);

        orderSubmitter = new BespeakApi();
        orderSubmitter.setCallback(this);

        Bundle bundle = getIntent().getExtras();
        // Without a doctor id, no request is made and the content remains hidden.
        if (bundle != null && bundle.containsKey("extra:info")) {
            doctorId = bundle.getString("extra:info");
            initDataFetcher.getSubmitOrderInit(doctorId);
        }
    }

    private void fillOrderInfo() {
        if (orderInit != null) {
            findViewById(R.id.content_scrollView).setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(orderInit.info.docportrait, avatarImage, ImageOptions.getPortraitOptions());

            nameText.setText(orderInit.info.docname);

            workAddressText.setText(orderInit.info.host);

            serviceDetailText.setText(orderInit.info.infos);
            String[] titles = getResources().getStringArray(R.array.doctor_level);
            // positional is 1-based into the doctor_level array, e.g. 3 → index 2; values of 0 or
            // below clamp to index 0.
            titleText.setText(titles[Math.max(orderInit.info.positional - 1, 0)]);

            // jobts is capped at 4 and then shifted to 0-based, e.g. 7 → 4 → index 3, and 0 → -1 →
            // index 0. The index is always 0–3.
            workTimeText.setText(SampleDataFactory.createYearOptions().get(Math.max(Math.min(orderInit.info.jobts, 4) - 1, 0)).getShowName());

            // Runs on every refill, so a coupon picked later shows its name here.
            couponsLayout.setVisibility(coupon != null ? View.VISIBLE : View.GONE);
            if (coupon != null) {
                couponsText.setText(coupon.name);
            }
            totalMoneyText.setText(MoneyFormatter.format(this, orderInit.info.initamount));

            // The default address fills the form only while no service address is chosen, so a
            // refill after picking a coupon keeps the picked one.
            if (orderInit.defaddr != null && latitude == 0 && longitude == 0) {
                phoneText.setText(orderInit.defaddr.telephone);
                addressText.setText(orderInit.defaddr.address);
                latitude = orderInit.defaddr.lat;
                longitude = orderInit.defaddr.lng;
                if (!TextUtils.isEmpty(orderInit.defaddr.address)) {
                    addressTipsText.setText("");
                }

                if (!TextUtils.isEmpty(orderInit.defaddr.telephone)) {
                    phoneTipsText.setText("");
                }
            }
        }
    }

    private void submitOrder() {
        if (orderInit != null) {
            // Either coordinate at 0 blocks submission with an address toast before the time is
            // checked.
            if (latitude == 0 || longitude == 0) {
                ToastUtils.show(App.getInstance(), "请选择您的服务地址");
                return;
            }

            String orderTime = orderTimeText.getText().toString().trim();
            if (TextUtils.isEmpty(orderTime)) {
                ToastUtils.show(App.getInstance(), "请选择您要预约的时间");
                return;
            }

            // The doctor id and title level come from the init data. Address, phone, name and time
            // are read from the visible fields, trimmed.
            orderSubmitter.submitDoctorOrder(orderInit.info.doctorid,
                    addressText.getText().toString().trim(),
                    phoneText.getText().toString().trim(),
                    nameText.getText().toString().trim(),
                    orderInit.info.positional,
                    orderInit.info.docname,
                    latitude,
                    longitude,
                    orderTime,
                    coupon == null ? "" : coupon.couponid);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_rl:
            case R.id.phone_rl:
                // Address and phone share one picker, started with request code 1, whose result
                // sets both fields and the coordinates.
                AddressListActivity.start(this, true, 1);
                break;
            case R.id.reservation_time_rl:
                new TimePickerDialog.Builder()
                        .setType(com.jzxiang.pickerview.data.Type.ALL)
                        .setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerView, Object[] millseconds) {
                                // Takes the first picked value as epoch milliseconds and shows it
                                // as "yyyy-MM-dd HH:mm:ss", the text later sent as the order time.
                                orderTimeText.setText(TimeUtil.formatMillis("yyyy-MM-dd HH:mm:ss", Long.parseLong(String.valueOf(millseconds[0]))));
                                timeTipsText.setText("");
                            }
                        })
                        .setCancelStringId("取消")
                        .setSureStringId("确定")
                        .setTitleStringId("选择上门时间")
                        .setCyclic(false)
                        .setThemeColor(getResources().getColor(R.color.color_50d2c2))
                        .setMinMillseconds(System.currentTimeMillis())
                        .setMaxMillseconds(System.currentTimeMillis() + (7 * 24 * 60 * 60 * 1000))
                        .setWheelItemTextSize(15)
                        .build()
                        .show(getSupportFragmentManager(), "time");
                break;
            case R.id.submit_btn:
                submitOrder();
                break;
            case R.id.coupons_rl:
                if (orderInit != null) {
                    // Coupons can be picked only after init data has loaded; the result comes back
                    // with request code 2.
                    CouponActivity.start(this, true, 2);
                }
                break;
        }
    }

    public static void start(Activity activity, String doctorId) {
        Intent intent = new Intent(activity, SubmitOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("extra:info", doctorId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onResponse(Request request, Response response) {
        // On error the toast shows response.errorMessage.
        if (response.isError()) {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        } else {
            // One callback serves both APIs, so the payload type tells them apart: SubmitOrderInit
            // fills the form, and AcceptOrderInfo means the order was accepted and closes the
            // screen.
            if (response.data instanceof SubmitOrderInit) {
                orderInit = response.castData(SubmitOrderInit.class);
                if (orderInit != null) {
                    coupon = orderInit.coupon;
                }
                fillOrderInfo();
            } else if (response.data instanceof AcceptOrderInfo) {
                ToastUtils.show(App.getInstance(), "提交预约成功,请等待医生接单");
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers leave the current address and coupon unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Address address = bundle.getParcelable("data");
                        if (address != null) {
                            // The shown address joins province, city and street with no separator.
                            // The coordinates set here make the default address no longer
                            // overwrite the field.
                            addressText.setText(address.provincename + address.cityname + address.address);
                            phoneText.setText(address.telephone);
                            latitude = address.lat;
                            longitude = address.lng;
                        }
                    }
                    break;
                case 2:
                    bundle = data.getExtras();
                    if (bundle != null && bundle.containsKey("data")) {
                        // Refilling redraws the coupon row. The chosen address survives because
                        // the coordinates are no longer 0.
                        coupon = bundle.getParcelable("data");
                        fillOrderInfo();
                    }
                    break;
            }
        }

    }
}
