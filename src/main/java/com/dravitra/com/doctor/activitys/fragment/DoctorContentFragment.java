/*
 * Builds the doctor's home screen from the host DoctorActivity's DoctorHome data: an order-taking
 * switch, a WeChat bind prompt, pending bookings and orders in progress. Two request objects
 * report to the same onResponse, which tells replies apart by request code: 1 for the
 * business-status change, 2 for accepting a booking and 3 for the WeChat binding. Tapping a
 * pending booking opens a reusable dialog whose confirm button accepts it, and tapping an order in
 * progress opens a screen chosen by the order's state. showDoctorInfo refreshes every section from
 * the activity's current data.
 */
package com.dravitra.com.doctor.activitys.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.DoctorHome;
import com.dravitra.com.bean.OrderDetail;
import com.dravitra.com.doctor.activitys.DoctorActivity;
import com.dravitra.com.doctor.activitys.OrderDetailActivity;
import com.dravitra.com.doctor.activitys.ServiceActivity;
import com.dravitra.com.doctor.adapter.DoctorHomeAdapter;
import com.dravitra.com.doctor.api.DoctorHomeApi;
import com.dravitra.com.doctor.api.DoctorOrderApi;
import com.dravitra.com.image.ImageOptions;
import com.dravitra.com.image.MoneyFormatter;
import com.dravitra.com.widget.ListViewEx;
import com.sevenheaven.iosswitch.ShSwitchView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.activity.BaseFragment;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.utils.TimeUtil;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.CircleImageView;
import com.quanenix.social.SocialLogin;
import com.quanenix.social.model.User;

public class DoctorContentFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseCallback {
    private TextView nameView;
    private TextView addressView;
    private TextView timeView;
    private TextView telView;
    private TextView orderNumView;
    private TextView inProgressView;
    private TextView receiveText;

    private CircleImageView avatarImage;

    // 待接订单
    private ListViewEx orderListView;
    /**
     * Filled from doctorHome.besp by showDoctorInfo.
     */
    private DoctorHomeAdapter reservationAdapter;

    // 正在进行中订单
    private ListViewEx inProgressList;
    /**
     * Filled from doctorHome.ords; its row taps go to orderItemClickListener.
     */
    private DoctorHomeAdapter inProgressAdapter;

    private View bindLayout;

    // 有待接订单
    private View orderLayout;

    // 有正进行中订单
    private View inProgressLayout;

    // 预约详情弹窗
    private AlertDialog appointmentDialog;
    private TextView moneyView;
    private Button yesButton;

    private ShSwitchView receiveSwitch;

    private DoctorHome doctorHome;
    private DoctorOrderApi orderPresenter;
    /**
     * Stays false until showDoctorInfo has set the switch from loaded data, so the switch listener
     * sends no status change before then.
     */
    private boolean dataLoaded = false;
    private DoctorHomeApi doctorPresenter;
    /**
     * Holds the login started from the bind row; its result arrives through socialCallback.
     */
    private SocialLogin socialLogin;

    private SocialLogin.LoginCallback socialCallback = new SocialLogin.LoginCallback() {
        @Override
        public void onSuccess(int source, User user) {
            // Code 3 marks the reply as the binding result, so onResponse stores the returned
            // WeChat id.
            doctorPresenter.setRequestCode(3);
            doctorPresenter.bindWeixin(user.openid);
        }

        @Override
        public void onFailure(int source, String errorDescription) {
            ToastUtils.show(App.getInstance(), "绑定失败");
        }

        @Override
        public void onCancel(int source) {
            ToastUtils.show(App.getInstance(), "取消绑定");
        }
    };

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String title) {
        return inflater.inflate(R.layout.doctor_home_content, container, false);
    }

    @Override
    public void initViews() {
        inProgressAdapter = new DoctorHomeAdapter(getActivity());
        inProgressList = (ListViewEx) findView(R.id.in_progress_list_lv);
        inProgressList.setAdapter(inProgressAdapter);
        inProgressList.setOnItemClickListener(orderItemClickListener);
        inProgressList.setFocusable(false);

        receiveText = (TextView) findView(R.id.receive_tv);
        receiveSwitch = (ShSwitchView) findView(R.id.switch_view);
        receiveSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean on) {
                // A toggle made before the data has loaded sends nothing and leaves the label
                // unchanged; after that, each toggle sends 1 for on or 0 for off with request code
                // 1.
                if (dataLoaded) {
                    receiveText.setText(on ? "停止接单" : "开始接单");
                    doctorPresenter.setRequestCode(1);
                    doctorPresenter.updateBusinessStatus(on ? 1 : 0);
                }
            }
        });
        orderNumView = (TextView) findView(R.id.order_num_tv);
        inProgressView = (TextView) findView(R.id.in_progress_tv);
        bindLayout = findView(R.id.bind_rl);
        orderLayout = findView(R.id.order_ll);
        inProgressLayout = findView(R.id.in_progress_order_ll);
        orderListView = (ListViewEx) findView(R.id.list_lv);
        orderListView.setOnItemClickListener(orderItemClickListener);
        reservationAdapter = new DoctorHomeAdapter(getActivity());
        orderListView.setAdapter(reservationAdapter);
        // This listener replaces the one set just above, so taps on pending bookings go to
        // onItemClick and open the appointment dialog.
        orderListView.setOnItemClickListener(this);
        orderListView.setFocusable(false);

        findView(R.id.bind_rl).setOnClickListener(this);
    }

    @Override
    public void initData() {
        doctorPresenter = new DoctorHomeApi();
        doctorPresenter.setCallback(this);
        orderPresenter = new DoctorOrderApi();
        orderPresenter.setCallback(this);

        showDoctorInfo();
    }

    public void showDoctorInfo() {
        if (isAdded() && getActivity() instanceof DoctorActivity) {
            DoctorActivity activity = (DoctorActivity) getActivity();
            doctorHome = activity.getDoctorHome();
            // The bind row is shown only while the doctor has no WeChat id.
            bindLayout.setVisibility(TextUtils.isEmpty(doctorHome.wxid) ? View.VISIBLE : View.GONE);
            orderLayout.setVisibility(CollectionUtils.isEmpty(doctorHome.besp) ? View.GONE : View.VISIBLE);
            inProgressLayout.setVisibility(CollectionUtils.isEmpty(doctorHome.ords) ? View.GONE : View.VISIBLE);

            // The switch is set before dataLoaded turns true, so on the first call, if setOn
            // notifies the listener, no request is sent.
            receiveSwitch.setOn(doctorHome.bestatus == 1);
            receiveText.setText(doctorHome.bestatus == 1 ? "停止接单" : "开始接单");

            dataLoaded = true;
            // Adapters only receive non-empty lists; an empty list leaves the adapter's earlier
            // items in place while the section above is hidden.
            if (!CollectionUtils.isEmpty(doctorHome.ords)) {
                // The string resource is formatted with the list size and then parsed as HTML, so
                // it can carry markup around the count.
                inProgressView.setText(Html.fromHtml(String.format(getString(R.string.doctor_bind_order_ing_num), doctorHome.ords.size())));
                inProgressAdapter.setItems(doctorHome.ords);
            }
            if (!CollectionUtils.isEmpty(doctorHome.besp)) {
                // 新订单
                orderNumView.setText(Html.fromHtml(String.format(getString(R.string.doctor_bind_reservation_ing_num), doctorHome.besp.size())));
                reservationAdapter.setItems(doctorHome.besp);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows of the pending list are cast to OrderDetail; a null item is ignored.
        OrderDetail order = (OrderDetail) parent.getItemAtPosition(position);
        if (order != null) {
            showAppointmentDialog(order);
        }
    }

    private void showAppointmentDialog(OrderDetail order) {
        if (order == null) {
            return;
        }

        // Built once; the dialog's views are kept in fields so that later calls only refill them.
        if (appointmentDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.doctor_appointment_dialog, null);
            avatarImage = (CircleImageView) view.findViewById(R.id.avatar_image);
            nameView = (TextView) view.findViewById(R.id.name_tv);
            addressView = (TextView) view.findViewById(R.id.address_tv);
            timeView = (TextView) view.findViewById(R.id.time_tv);
            telView = (TextView) view.findViewById(R.id.tel_tv);
            moneyView = (TextView) view.findViewById(R.id.money_tv);

            view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appointmentDialog.dismiss();
                }
            });

            yesButton = (Button) view.findViewById(R.id.yes_btn);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The booking id is read from the tag at click time, and showAppointmentDialog
                    // sets that tag to the order currently shown.
                    String bespeakid = String.valueOf(v.getTag());
                    // Code 2 makes onResponse report an accepted order and navigate away on
                    // success.
                    orderPresenter.setRequestCode(2);
                    orderPresenter.getBespeakDetail(bespeakid);
                    appointmentDialog.dismiss();
                }
            });

            appointmentDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        }

        // the dialog is reused, so the accepted order has to follow the shown one
        yesButton.setTag(order.bespeakid);
        // Every field is overwritten on each call, so no field keeps a value from the previously
        // shown order.
        ImageLoader.getInstance().displayImage(order.userportrait, avatarImage, ImageOptions.getPortraitOptions());
        nameView.setText(order.username);
        timeView.setText(TimeUtil.formatNow(order.bespeakts));
        telView.setText(order.phone);
        addressView.setText(order.address);
        moneyView.setText(MoneyFormatter.format(getActivity(), order.totals));

        appointmentDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the fragment is detached, because the login needs its activity.
        if (!isAdded()) {
            return;
        }

        switch (v.getId()) {
            case R.id.bind_rl:
                socialLogin = SocialLogin.login(getActivity(), SocialLogin.WEIXIN, socialCallback);
                break;
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (!isAdded()) {
            return;
        }

        // An error from any of the three requests shows the server's message and changes nothing
        // else.
        if (response.isError()) {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        } else {
            switch (request.requestCode) {
                case 1:
                    ToastUtils.show(App.getInstance(), "修改成功");
                    break;
                case 2:
                    ToastUtils.show(App.getInstance(), "接单成功");
                    navigateTo(7);
                    break;
                case 3:
                    // Only a User payload is applied; any other data under code 3 is ignored.
                    if (response.data instanceof com.dravitra.com.bean.User) {
                        // Without loaded home data nothing is updated, not even the stored current
                        // user.
                        if (doctorHome == null)
                            return;

                        com.dravitra.com.bean.User user = response.castData(com.dravitra.com.bean.User.class);
                        // The new id goes into the home data and into the saved current user, and
                        // showDoctorInfo is rerun so the bind row's visibility is recomputed.
                        doctorHome.wxid = user.wxid;
                        showDoctorInfo();

                        com.dravitra.com.bean.User currentUser = App.getInstance().getCurrentUser();
                        currentUser.wxid = user.wxid;
                        App.getInstance().setUser(currentUser);

                        ToastUtils.show(App.getInstance(), "绑定成功");
                    }
                    break;
            }
        }
    }

    /**
     * Set on both lists, but only the in-progress list keeps it.
     */
    AdapterView.OnItemClickListener orderItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            OrderDetail order = (OrderDetail) parent.getItemAtPosition(position);
            if (order != null) {
                // States 1, 2 and 3 open the service screen for the order; every other state opens
                // the order detail screen.
                switch (order.state) {
                    case 1:
                    case 2:
                    case 3:
                        ServiceActivity.launch(getActivity(), order.orderid);
                        break;
                    default:
                        OrderDetailActivity.start(getActivity(), order.orderid);
                        break;
                }
            }
        }
    };
}
