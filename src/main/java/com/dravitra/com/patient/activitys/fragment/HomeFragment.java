/*
 * Builds the patient home screen: a city label, an ad banner, a grid of categories that opens a
 * doctor list, and a card for the first current order. Loading is driven by broadcasts 4 and 7,
 * and initData sends itself broadcast 4 for the first load. A load runs only for a logged-in user
 * and requests home data for that user's city code. A successful PatientHome response is kept in
 * home and bound by bindHome, which fills the banner and grid and, when there are orders, calls
 * bindOrder for the first one. The order card's views are looked up lazily the first time an order
 * is bound.
 */
package com.dravitra.com.patient.activitys.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.base.BaseAnalyticFragment;
import com.dravitra.com.bean.OrderDetail;
import com.dravitra.com.bean.PatientCategory;
import com.dravitra.com.bean.PatientHome;
import com.dravitra.com.bean.User;
import com.dravitra.com.image.ImageOptions;
import com.dravitra.com.patient.address.HomeApi;
import com.dravitra.com.patient.activitys.ChooseCityActivity;
import com.dravitra.com.patient.activitys.DoctorListActivity;
import com.dravitra.com.patient.activitys.OrderDetailActivity;
import com.dravitra.com.patient.activitys.PushListActivity;
import com.dravitra.com.patient.activitys.SearchActivity;
import com.dravitra.com.patient.adapter.CategoryAdapter;
import com.dravitra.com.widget.GridViewEx;
import com.dravitra.com.widget.MainBannerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.utils.TimeUtil;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.CircleImageView;

public class HomeFragment extends BaseAnalyticFragment implements View.OnClickListener, ResponseCallback {

    private GridViewEx gridView;
    private CategoryAdapter categoryAdapter;
    private TextView cityText;
    private HomeApi loader;
    /**
     * Last home data received. The order-card tap reads it to open the same first order the card
     * shows.
     */
    private PatientHome home;
    private MainBannerView banner;
    private View orderView;
    private CircleImageView avatarView;
    private TextView nameText;
    private TextView statusText;
    private TextView timeText;
    private TextView levelText;
    private ImageView leftIcon;
    private ImageView phoneIcon;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle saveInstance, String state) {
        return inflater.inflate(R.layout.home, container, false);
    }

    @Override
    public void initViews() {
        orderView = findView(R.id.order_rl);
        orderView.setOnClickListener(this);

        cityText = findView(R.id.city_tv);
        gridView = findView(R.id.content_grid);
        banner = findView(R.id.banner_pager);
        banner.setAutoPlay(true);
        banner.setInterval(8000L);
        banner.setTransformer(com.quanenix.lib.widget.banner.anim.transformer.DefaultTransformer.class);

        findView(R.id.city_tv).setOnClickListener(this);
        findView(R.id.user_push_iv).setOnClickListener(this);
        findView(R.id.search_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Loader and adapter are created here, after initViews has found the views they use.
        loader = new HomeApi();
        loader.setCallback(this);

        categoryAdapter = new CategoryAdapter(getActivity());
        gridView.setAdapter(categoryAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A null category opens nothing; otherwise it goes to the doctor list as a
                // parcelable extra.
                PatientCategory category = (PatientCategory) parent.getItemAtPosition(position);
                if (category != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("extra:category", category);
                    openActivity(DoctorListActivity.class, bundle);
                }
            }
        });
        // The same path as a broadcast 4 triggers the first load, so the first load and later
        // refreshes share one code path.
        onBroadcast(4, null);
    }

    @Override
    public void onBroadcast(int request, Bundle result) {
        super.onBroadcast(request, result);
        switch (request) {
            case 4:
            case 7:
                refreshCity();
                break;
        }
    }

    private void refreshCity() {
        // Nothing is shown or requested when no user is logged in, so the screen keeps whatever it
        // last displayed.
        if (App.getInstance().isLoggedIn()) {
            User user = App.getInstance().getCurrentUser();
            cityText.setText(user.citydec);
            loader.setRequestCode(1);
            loader.getPatientHome(user.citycode);
        }
    }

    @Override
    public void onClick(View v) {
        if (isAdded()) {
            switch (v.getId()) {
                case R.id.city_tv:
                    openActivity(ChooseCityActivity.class);
                    break;
                case R.id.user_push_iv:
                    openActivity(PushListActivity.class);
                    break;
                case R.id.search_btn:
                    openActivity(SearchActivity.class);
                    break;
                case R.id.order_rl:
                    // This does nothing until a response has arrived with at least one order.
                    if (home != null && !CollectionUtils.isEmpty(home.orders)) {
                        OrderDetailActivity.start(getActivity(), home.orders.get(0).orderid);
                    }
                    break;
            }
        }
    }


    private void bindHome() {
        if (home != null) {
            // The banner is only touched when there are ads. Autoplay is stopped before new data
            // is set and then restarted.
            if (banner != null && !CollectionUtils.isEmpty(home.ads)) {
                banner.stopAutoPlay();
                banner.setData(home.ads);
                banner.startAutoPlay();
            }
            categoryAdapter.setItems(home.deps);
            // The card is shown whenever orders exist, but bindOrder can still hide it for a state
            // it does not handle.
            orderView.setVisibility(CollectionUtils.isEmpty(home.orders) ? View.GONE : View.VISIBLE);
            if (!CollectionUtils.isEmpty(home.orders)) {
                bindOrder(home.orders.get(0));
            }
        }
    }

    private void bindOrder(OrderDetail order) {
        // avatarView doubles as the flag that the card views were found and the dial listener
        // installed. This keeps the lookup and listener setup to the first call only.
        if (avatarView == null) {
            avatarView = findView(R.id.avatar_image);
            nameText = findView(R.id.name_tv);
            statusText = findView(R.id.status_tv);
            timeText = findView(R.id.time_tv);
            levelText = findView(R.id.level_tv);
            leftIcon = findView(R.id.left_iv);
            phoneIcon = findView(R.id.phone_iv);

            phoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads the state from the tag and the number from doctorPhone at
                    // click time. Each later bindOrder therefore updates what a tap does without
                    // registering the listener again.
                    int state = Integer.parseInt(String.valueOf(v.getTag()));
                    // Dialing is offered only for states 0, 1 and 2, and only when a phone number
                    // is present. State 4 and any other state do nothing.
                    if (state == 0 || state == 2 || state == 1) {
                        if (!TextUtils.isEmpty(doctorPhone)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + doctorPhone));
                            startActivity(intent);
                        }
                    }
                }
            });
        }
        doctorPhone = order.phone;
        phoneIcon.setTag(order.state);
        String [] categories = getResources().getStringArray(R.array.doctor_level);
        // Each bind resets to avatar shown and loading image hidden; state 0 then swaps them back.
        findView(R.id.loading_gif).setVisibility(View.GONE);
        avatarView.setVisibility(View.VISIBLE);
        switch (order.state) {
            // State 0 shows a waiting-for-the-doctor-to-accept status in orange tones, with the
            // loading image in place of the avatar.
            case 0:
                ImageLoader.getInstance().displayImage(order.docportrait, avatarView, ImageOptions.getPortraitOptions());
                nameText.setText(order.docname);
                statusText.setText("等待医生接单");
                timeText.setText(TimeUtil.formatMillis("yyyy-MM-dd", order.createts));
                // positional is treated as 1-based: positional 3 reads index 2, and 0 or negative
                // values fall back to index 0.
                levelText.setText(categories[Math.max(order.positional-1, 0)]);
                leftIcon.setBackgroundColor(getResources().getColor(R.color.color_ffb258));
                statusText.setTextColor(getResources().getColor(R.color.color_ffb258));
                findView(R.id.loading_gif).setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.GONE);
                break;
            // States 1 and 2 share the booking-succeeded look and its phone icon.
            case 1:
            case 2:
                ImageLoader.getInstance().displayImage(order.docportrait, avatarView, ImageOptions.getPortraitOptions());
                nameText.setText(order.docname);
                statusText.setText("预约成功");
                timeText.setText(TimeUtil.formatMillis("yyyy-MM-dd", order.createts));
                levelText.setText(categories[Math.max(order.positional-1, 0)]);
                leftIcon.setBackgroundColor(getResources().getColor(R.color.color_50d2c2));
                statusText.setTextColor(getResources().getColor(R.color.color_50d2c2));
                phoneIcon.setImageResource(R.mipmap.home_phone_1_ic);
                break;
            case 4: // 服务完成，可评价了
                ImageLoader.getInstance().displayImage(order.docportrait, avatarView, ImageOptions.getPortraitOptions());
                nameText.setText(order.docname);
                statusText.setText("服务完成,请评价");
                timeText.setText(TimeUtil.formatMillis("yyyy-MM-dd", order.createts));
                levelText.setText(categories[Math.max(order.positional-1, 0)]);
                leftIcon.setBackgroundColor(getResources().getColor(R.color.color_a3a0ff));
                statusText.setTextColor(getResources().getColor(R.color.color_a3a0ff));
                phoneIcon.setImageResource(R.mipmap.home_phone_3_ic);
                break;
            default:
                // Any other state hides the whole card, overriding the visibility bindHome set
                // just before.
                orderView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Phone of the most recently bound order, used by the dial listener.
     */
    private String doctorPhone;

    @Override
    public void onResponse(Request request, com.quanenix.lib.http.model.Response response) {
        if (isAdded()) {
            // An error shows a toast and leaves the current screen content in place.
            if (response.isError()) {
                ToastUtils.show(App.getInstance(), response.errorMessage);
            }
            // Only a successful response carrying PatientHome replaces home and rebinds the
            // screen.
            if (response.isSuccess() && response.data instanceof PatientHome) {
                home = response.castData(PatientHome.class);
                bindHome();
            }
        }
    }
}
