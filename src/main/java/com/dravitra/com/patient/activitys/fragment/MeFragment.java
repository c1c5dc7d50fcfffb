/*
 * Shows the signed-in user's profile summary and routes taps to the app's account screens.
 * initViews binds the views and, once the header image is laid out, pushes the central panel down
 * to overlap it. initData sends a processing-orders request and a profile request, then paints the
 * cached user at once. onResponse tells the two replies apart by the type of their data: an order
 * list updates the in-progress line, and a User reply replaces the cached user and repaints.
 * Broadcasts 1 and 3 also repaint from the cached user.
 */
package com.dravitra.com.patient.activitys.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cn.refactor.lib.colordialog.ColorDialog;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.base.BaseAnalyticFragment;
import com.dravitra.com.bean.OrderDetailList;
import com.dravitra.com.bean.ShareInfo;
import com.dravitra.com.bean.User;
import com.dravitra.com.db.PrefsManager;
import com.dravitra.com.image.ImageOptions;
import com.dravitra.com.jpush.PushAliasHelper;
import com.dravitra.com.patient.address.OrderApi;
import com.dravitra.com.patient.address.UserApi;
import com.dravitra.com.patient.activitys.CouponActivity;
import com.dravitra.com.patient.activitys.DoctorEvaluateActivity;
import com.dravitra.com.patient.activitys.LoginActivity;
import com.dravitra.com.patient.activitys.MeFavActivity;
import com.dravitra.com.patient.activitys.ModifyPasswordActivity;
import com.dravitra.com.patient.activitys.OrderListActivity;
import com.dravitra.com.patient.activitys.ProfileActivity;
import com.dravitra.com.patient.activitys.ShareActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.widget.CircleImageView;

public class MeFragment extends BaseAnalyticFragment implements View.OnClickListener, ResponseCallback {

    private CircleImageView avatarImage;
    private TextView nameText, processingText, orderNumberText, evaluationNumText;
    private TextView phoneTv;
    /**
     * Its top padding is set from the header image's height in the layout listener below.
     */
    private View centerLayout;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String data) {
        return inflater.inflate(R.layout.me, container, false);
    }

    @Override
    public void initViews() {
        orderNumberText = (TextView)findView(R.id.order_number_tv);
        evaluationNumText= (TextView)findView(R.id.evaluation_num_tv);
        avatarImage = (CircleImageView) findView(R.id.avatar_image);
        avatarImage.setOnClickListener(this);
        nameText = (TextView) findView(R.id.name_tv);
        processingText = (TextView) findView(R.id.processing_tv);
        centerLayout = findView(R.id.center_ll);

        findView(R.id.all_order_ll).setOnClickListener(this);
        findView(R.id.doctor_evaluation).setOnClickListener(this);
        findView(R.id.user_info_tv).setOnClickListener(this);
        findView(R.id.me_fav_tv).setOnClickListener(this);
        findView(R.id.contact_ll).setOnClickListener(this);
        findView(R.id.about_me_tv).setOnClickListener(this);
        findView(R.id.invitation_friend_rl).setOnClickListener(this);
        findView(R.id.coupons_tv).setOnClickListener(this);
        findView(R.id.change_doctor_tv).setOnClickListener(this);
        findView(R.id.exit_login).setOnClickListener(this);
        phoneTv= (TextView) findView(R.id.phone_tv);

        final ImageView bgImage = (ImageView) findView(R.id.bg_image);
        // The image height is only known after layout, so the padding is computed in a
        // global-layout callback instead of here.
        bgImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = bgImage.getHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself on its first call, so the padding is set only
                    // once; before JELLY_BEAN only the older removeGlobalOnLayoutListener name
                    // exists.
                    bgImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    bgImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // The cast binds before the division, so this is height minus half of dp_70; for
                // example a 400 px image with dp_70 at 140 px gives a top padding of 400 - 70 =
                // 330 px.
                centerLayout.setPadding(0, height - (int) getResources().getDimension(R.dimen.dp_70) / 2, 0, 0);
            }
        });
    }

    @Override
    public void initData() {
        // No request code is set on this request; onResponse picks out its reply by the
        // OrderDetailList data type.
        OrderApi orderPresenter = new OrderApi();   //获取订单
        orderPresenter.setCallback(this);
        orderPresenter.getProcessingOrders();

        UserApi userPresenter = new UserApi();
        userPresenter.setCallback(this);
        // Request code 1 tags the profile request, though onResponse matches the reply by its User
        // data type.
        userPresenter.setRequestCode(1);
        userPresenter.getUserInfo();

        // Paints the cached user straight away; the two replies overwrite these views when they
        // arrive.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        // When nobody is logged in, nothing is touched and the views keep their layout defaults.
        if (App.getInstance().isLoggedIn()) {
            User user = App.getInstance().getCurrentUser();
            ImageLoader.getInstance().displayImage(user.portrait, avatarImage, ImageOptions.getPortraitOptions());
            // An empty nickname falls back to the mobile number.
            nameText.setText(TextUtils.isEmpty(user.nickname) ? user.mobile : user.nickname);
            // Both this line and the order-list reply set processingText, so whichever runs last
            // decides the text shown.
            if (user.durings != 0) {
                processingText.setText(String.format("当前%s进行中订单", user.durings));
            } else {
                processingText.setText("当前未有预约订单");
            }
            Drawable drawable = null;
            // Levels 1 to 5 each map to an icon; any other level leaves drawable null, so the
            // name's current compound drawable is left as it is.
            switch (user.levels) {
                case 1:
                    drawable = getResources().getDrawable(R.mipmap.vip_icon1);
                    break;
                case 2:
                    drawable = getResources().getDrawable(R.mipmap.vip_icon2);
                    break;
                case 3:
                    drawable = getResources().getDrawable(R.mipmap.vip_icon3);
                    break;
                case 4:
                    drawable = getResources().getDrawable(R.mipmap.vip_icon4);
                    break;
                case 5:
                    drawable = getResources().getDrawable(R.mipmap.vip_icon5);
                    break;
            }
            if (drawable != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // first or the icon has no size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                nameText.setCompoundDrawables(drawable, null, null, null);
            }

            orderNumberText.setText(String.valueOf(user.totals));
            evaluationNumText.setText(String.valueOf(user.score));
        }
    }

    @Override
    public void onBroadcast(int resultCode, Bundle data) {
        super.onBroadcast(resultCode, data);
        // Only codes 1 and 3 repaint; the view is rebuilt from App's cached user, with no new
        // request.
        switch (resultCode) {
            case 1:
            case 3:
                refreshUserInfo();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar_image:
            case R.id.user_info_tv:
                openActivity(ProfileActivity.class);
                break;
            case R.id.all_order_ll:
                openActivity(OrderListActivity.class);
                break;
            case R.id.contact_ll:
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number is whatever text phoneTv shows, trimmed of surrounding spaces.
                intent.setData(Uri.parse("tel:"+phoneTv.getText().toString().trim()));
                startActivity(intent);
                break;
            case R.id.about_me_tv:
                // The about_me_tv row opens ModifyPasswordActivity.
                openActivity(ModifyPasswordActivity.class);
                break;
            case R.id.exit_login:
                // Logging out needs a confirmation; cancel only dismisses the dialog.
                final ColorDialog dialog = new ColorDialog(getActivity());
                dialog.setColor(getResources().getColor(R.color.common_color));
                dialog.setTitle("退出登录");
                dialog.setAnimationEnable(true);
                dialog.setContentText(getString(R.string.logout_remind));
                dialog.setNegativeListener(getString(R.string.cancel), new ColorDialog.OnNegativeListener() {
                    @Override
                    public void onClick(ColorDialog colorDialog) {
                        colorDialog.dismiss();
                    }
                }).setPositiveListener(getString(R.string.yes), new ColorDialog.OnPositiveListener() {
                    @Override
                    public void onClick(ColorDialog colorDialog) {
                        // Logs out, points the push alias back at this device's id, drops the
                        // cached user, then opens the login screen and finishes the host activity.
                        App.getInstance().logout();
                        PushAliasHelper.setAlias(getActivity(), PrefsManager.getInstance().getDeviceId());
                        App.getInstance().setUser(null);
                        openActivity(LoginActivity.class);
                        getActivity().finish();
                        colorDialog.dismiss();
                    }
                }).show();

                break;
            case R.id.doctor_evaluation:
                openActivity(DoctorEvaluateActivity.class);
                break;
            case R.id.coupons_tv:
                openActivity(CouponActivity.class);
                break;
            case R.id.me_fav_tv:
                openActivity(MeFavActivity.class);
                break;
            case R.id.invitation_friend_rl:
                ShareActivity.start(getActivity(), new ShareInfo());
                break;
            case R.id.change_doctor_tv:
                // The same path as the confirmed logout, but with no dialog and without calling
                // setUser(null).
                App.getInstance().logout();
                PushAliasHelper.setAlias(getActivity(), PrefsManager.getInstance().getDeviceId());
                openActivity(LoginActivity.class);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        // Failed replies are dropped without any message to the user.
        if (response.isSuccess()) {
            if (response.data instanceof OrderDetailList) {
                OrderDetailList orderDetails = response.castData(OrderDetailList.class);
                if (!CollectionUtils.isEmpty(orderDetails.items)) {
                    // The count comes from the number of returned items, e.g. three items give the
                    // formatted text with 3.
                    processingText.setText(String.format("当前%s进行中订单", orderDetails.items.size()));
                } else {
                    processingText.setText("当前未有预约订单");
                }
            } else if (response.data instanceof User && App.getInstance().getCurrentUser() != null) {
                User user = (User) response.data;
                //保持本地数据和服务端一致
                User cachedUser = App.getInstance().getCurrentUser();
                // The token fields are carried over from the cached user, since the profile reply
                // is used as the new cached user. A reply that arrives after logout is dropped.
                user.tokenCode = cachedUser.tokenCode;
                user.tokenInfo = cachedUser.tokenInfo;
                App.getInstance().setUser(user);
                refreshUserInfo();
            }
        }
    }
}
