/*
 * Doctor home screen: it registers the push alias, fills the header from the cached user, checks
 * for an app update and loads the doctor's home data, and all server replies reach onResponse.
 * onResponse sorts replies first by request code 2 (an order accepted from the appointment dialog)
 * and then by data type (Version or DoctorHome). updateDoctorHome then shows either the
 * authentication panel or the content panel, based on doctorHome.vails, and turns the menu entries
 * on or off to match. An intent carrying a MessageBean under "extra:request", at start or through
 * onNewIntent, opens the appointment dialog. A double Back press within three seconds closes every
 * screen.
 */
package com.dravitra.com.doctor.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.DoctorHome;
import com.dravitra.com.bean.User;
import com.dravitra.com.db.PrefsManager;
import com.dravitra.com.doctor.activitys.fragment.DoctorAuthenticateFragment;
import com.dravitra.com.doctor.activitys.fragment.DoctorContentFragment;
import com.dravitra.com.doctor.api.DoctorHomeApi;
import com.dravitra.com.doctor.api.DoctorOrderApi;
import com.dravitra.com.image.ImageOptions;
import com.dravitra.com.image.MoneyFormatter;
import com.dravitra.com.jpush.MessageBean;
import com.dravitra.com.jpush.PushAliasHelper;
import com.dravitra.com.patient.activitys.PushListActivity;
import com.dravitra.com.patient.address.VersionApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.activity.BaseFragmentActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.utils.UpdateManager;
import com.quanenix.lib.widget.CircleImageView;

public class DoctorActivity extends BaseFragmentActivity implements View.OnClickListener, ResponseCallback {
    private CircleImageView avatarImage;
    private TextView nickNameView;
    private ScrollView scrollView;
    private ViewStub authenticateStub;
    private ViewStub contentStub;
    private View centerLayout;

    /**
     * True during the 3-second window after a first Back press; a second press while it is set
     * exits.
     */
    private boolean exitConfirmPending = false;
    /**
     * Kept between calls so later setCompoundDrawables calls can reuse it; a level outside 1 to 5
     * leaves the previous icon (or null) in place.
     */
    private Drawable levelIcon;

    /**
     * Latest home data from the server; null until the first DoctorHome reply, and
     * updateDoctorHome does nothing while it is null.
     */
    private DoctorHome doctorHome;
    /**
     * Both panels are inflated lazily from their ViewStubs and stay null until first shown; a
     * ViewStub can be inflated only once, hence the null checks before inflate.
     */
    private View authenticateView;
    private View contentView;

    private VersionApi versionPresenter;
    private DoctorHomeApi homePresenter;

    /**
     * Shared by the dialog's Yes button; replies come back to onResponse with request code 2.
     */
    private DoctorOrderApi orderActionPresenter;

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.doctor_home);
        // Push messages are keyed to the user id when logged in, and to the stored device id
        // otherwise.
        if (App.getInstance().isLoggedIn()) {
            PushAliasHelper.setAlias(this, App.getInstance().getCurrentUserId());
        } else {
            PushAliasHelper.setAlias(this, PrefsManager.getInstance().getDeviceId());
        }
    }

    @Override
    public void initViews() {
        nickNameView = (TextView) findViewById(R.id.nick_name_tv);
        contentStub = (ViewStub) findViewById(R.id.content_viewStub);
        authenticateStub = (ViewStub) findViewById(R.id.authenticate_viewStub);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Hidden until home data arrives; updateDoctorHome makes it visible.
        scrollView.setVisibility(View.INVISIBLE);
        // Does nothing while doctorHome is null, so the page stays hidden until onResponse
        // supplies data.
        updateDoctorHome();
        findViewById(R.id.account_image).setOnClickListener(this);
        findViewById(R.id.evaluate_image).setOnClickListener(this);
        centerLayout = findViewById(R.id.center_ll);
        final ImageView bgImage = (ImageView) findViewById(R.id.bg_image);
        // The header height is known only after layout, so it is read in the first global-layout
        // callback and the listener is removed right away so it runs once; the removal method was
        // renamed in API 16.
        bgImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int headerHeight = bgImage.getHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    bgImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    bgImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // The cast binds before the division, so the top padding is the header height
                // minus half of dp_70 in whole pixels: a 300 px header with dp_70 = 211 px gives
                // 300 - 105 = 195.
                centerLayout.setPadding(0, headerHeight - (int) getResources().getDimension(R.dimen.dp_70) / 2, 0, 0);
            }
        });
        avatarImage = (CircleImageView) findViewById(R.id.avatar_image);
        findViewById(R.id.all_order_ll).setOnClickListener(this);
        findViewById(R.id.evaluate_image).setOnClickListener(this);
        findViewById(R.id.rush_ll).setOnClickListener(this);
    }

    @Override
    public boolean isFullScreenStatus() {
        return true;
    }

    @Override
    public void initData() {
        orderActionPresenter = new DoctorOrderApi();
        orderActionPresenter.setCallback(this);
        updateUserInfo();
        // Uses a Version passed in the launch extras when present; otherwise it asks the server.
        checkUpdateOrLoad();
        loadDoctorHome();
        PrefsManager.getInstance().setFirstOpen(false);
        // The launching intent may already carry a patient request to show.
        showRequestDialog(getIntent());
    }

    private void loadDoctorHome() {
        // The API object is created once and reused for each reload.
        if (homePresenter == null) {
            homePresenter = new DoctorHomeApi();
            homePresenter.setCallback(this);
        }
        // The request code 1 is the tag that comes back as request.requestCode in
        // onResponse, telling the replies apart.
        homePresenter.setRequestCode(1);
        homePresenter.getDoctorHome();
    }

    /**
     * Fills avatar, nickname and level icon from the cached User; does nothing when logged out.
     */
    private void updateUserInfo() {
        if (App.getInstance().isLoggedIn()) {
            User user = App.getInstance().getCurrentUser();
            ImageLoader.getInstance().displayImage(user.portrait, avatarImage, ImageOptions.getPortraitOptions());
            nickNameView.setText(user.nickname);
            // Levels 1 to 5 map to vip_icon1 to vip_icon5; any other value leaves levelIcon
            // unchanged.
            switch (user.levels) {
                case 1:
                    levelIcon = getResources().getDrawable(R.mipmap.vip_icon1);
                    break;
                case 2:
                    levelIcon = getResources().getDrawable(R.mipmap.vip_icon2);
                    break;
                case 3:
                    levelIcon = getResources().getDrawable(R.mipmap.vip_icon3);
                    break;
                case 4:
                    levelIcon = getResources().getDrawable(R.mipmap.vip_icon4);
                    break;
                case 5:
                    levelIcon = getResources().getDrawable(R.mipmap.vip_icon5);
                    break;
            }
            if (levelIcon != null) {
                // setCompoundDrawables draws nothing without bounds, so each icon gets its
                // intrinsic minimum size first.
                levelIcon.setBounds(0, 0, levelIcon.getMinimumWidth(), levelIcon.getMinimumHeight());
                nickNameView.setCompoundDrawables(levelIcon, null, null, null);
            }
        }
    }

    private void updateDoctorHome() {
        if (null != doctorHome) {
            scrollView.setVisibility(View.VISIBLE);
            User user = App.getInstance().getCurrentUser();
            // The verification state is copied into the cached user and stored back through App,
            // so later reads of the current user see it.
            user.vails = doctorHome.vails;
            App.getInstance().setUser(user);
            ImageLoader.getInstance().displayImage(doctorHome.portrait, avatarImage, ImageOptions.getPortraitOptions());
            nickNameView.setText(doctorHome.realname);
            switch (doctorHome.levels) {
                case 1:
                    levelIcon = getResources().getDrawable(R.mipmap.vip_icon1);
                    break;
                case 2:
                    levelIcon = getResources().getDrawable(R.mipmap.vip_icon2);
                    break;
                case 3:
                    levelIcon = getResources().getDrawable(R.mipmap.vip_icon3);
                    break;
                case 4:
                    levelIcon = getResources().getDrawable(R.mipmap.vip_icon4);
                    break;
                case 5:
                    levelIcon = getResources().getDrawable(R.mipmap.vip_icon5);
                    break;
            }
            if (levelIcon != null) {
                levelIcon.setBounds(0, 0, levelIcon.getMinimumWidth(), levelIcon.getMinimumHeight());
                nickNameView.setCompoundDrawables(levelIcon, null, null, null);
            }
            // Any vails other than 1 takes the unverified path: authentication panel shown, menu
            // entries made unclickable.
            if (doctorHome.vails != 1) {
                if (authenticateView == null) {
                    authenticateView = authenticateStub.inflate();
                } else {
                    // On later updates the panel already exists, so its fragment is asked to
                    // refresh instead of inflating again.
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.doctor_authenticate_fragment);
                    if (fragment instanceof DoctorAuthenticateFragment) {
                        ((DoctorAuthenticateFragment) fragment).updateViews();
                    }
                }
                findViewById(R.id.all_order_ll).setClickable(false);
                findViewById(R.id.rush_ll).setClickable(false);
                findViewById(R.id.evaluate_image).setClickable(false);
                findViewById(R.id.account_image).setClickable(false);
                Drawable drawable = null;

                // -1 and 2 both get the normal state icon and 0 the in-progress icon; any other
                // value adds no right icon, so only the level icon set above remains.
                switch (doctorHome.vails) {
                    case -1:
                        drawable = getResources().getDrawable(R.mipmap.doctor_state_normal_ic);
                        break;
                    case 0:
                        drawable = getResources().getDrawable(R.mipmap.doctor_state_ing_ic);
                        break;
                    case 2:
                        drawable = getResources().getDrawable(R.mipmap.doctor_state_normal_ic);
                        break;
                    default:
                        break;
                }
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    nickNameView.setCompoundDrawables(levelIcon, null, drawable, null);
                }
                authenticateView.setVisibility(View.VISIBLE);
                if (contentView != null) {
                    contentView.setVisibility(View.GONE);
                }
            } else {
                // vails == 1 takes the verified path: entries enabled, the done icon on the right
                // and the content panel shown.
                findViewById(R.id.all_order_ll).setClickable(true);
                findViewById(R.id.rush_ll).setClickable(true);
                findViewById(R.id.evaluate_image).setClickable(true);
                findViewById(R.id.account_image).setClickable(true);
                Drawable rightIcon = getResources().getDrawable(R.mipmap.doctor_state_done_ic);
                rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
                nickNameView.setCompoundDrawables(levelIcon, null, rightIcon, null);

                if (contentView == null) {
                    contentView = contentStub.inflate();
                } else {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.doctor_content_fragment);
                    if (fragment instanceof DoctorContentFragment) {
                        ((DoctorContentFragment) fragment).showDoctorInfo();
                    }
                }
                contentView.setVisibility(View.VISIBLE);
                if (authenticateView != null) {
                    authenticateView.setVisibility(View.GONE);
                }
            }
            // Posted so the scroll runs after the inflation and visibility changes above have been
            // laid out, leaving the page at the top.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        }
    }

    @Override
    public void onBroadcast(int resultCode, Bundle data) {
        super.onBroadcast(resultCode, data);
        // Code 3 reloads both the cached user header and the home data, 7 reloads only the home
        // data, and 17 closes this screen.
        switch (resultCode) {
            case 3:
                updateUserInfo();
                loadDoctorHome();
                break;
            case 17:
                finish();
                break;
            case 7:
                loadDoctorHome();
                break;
        }
    }

    public void checkUpdateOrLoad() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("extra:version")) {
            // A null request is accepted because onResponse checks for null before reading
            // requestCode, so this goes straight to the Version branch.
            onResponse(null, Response.of((UpdateManager.Version) bundle.getParcelable("extra:version")));
        } else {
            if (versionPresenter == null) {
                versionPresenter = new VersionApi();
                versionPresenter.setCallback(this);
            }
            versionPresenter.checkUpdate();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //检查是否有患者请求
        showRequestDialog(intent);
        // Home data is reloaded only for an intent with extras and no request; an intent with no
        // extras does neither.
        if (intent != null && intent.getExtras() != null && !intent.getExtras().containsKey("extra:request")) {
            loadDoctorHome();
        }
    }

    private void showRequestDialog(Intent intent) {
        // Only a MessageBean under "extra:request" opens the dialog; other parcelables are
        // ignored.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("extra:request")) {
            Parcelable request = intent.getExtras().getParcelable("extra:request");
            if (request instanceof MessageBean) {
                final MessageBean bean = (MessageBean) request;
                // The dialog and its views are built once; later requests reuse them and only
                // rebind the data below.
                if (appointmentDialog == null) {
                    View view = LayoutInflater.from(this).inflate(R.layout.doctor_appointment_dialog, null);
                    dialogAvatar = (CircleImageView) view.findViewById(R.id.avatar_image);
                    dialogNameView = (TextView) view.findViewById(R.id.name_tv);
                    dialogAddressView = (TextView) view.findViewById(R.id.address_tv);
                    dialogTimeView = (TextView) view.findViewById(R.id.time_tv);
                    dialogTelView = (TextView) view.findViewById(R.id.tel_tv);
                    dialogMoneyView = (TextView) view.findViewById(R.id.money_tv);
                    view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            appointmentDialog.dismiss();
                        }
                    });
                    dialogYesButton = (Button) view.findViewById(R.id.yes_btn);
                    dialogYesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The order id is read from the tag set on each showing, so a reused
                            // dialog acts on the latest request; a null tag becomes the string
                            // "null".
                            String orderId = String.valueOf(view.getTag());
                            // Code 2 marks the reply so onResponse shows the acceptance toast.
                            orderActionPresenter.setRequestCode(2);
                            orderActionPresenter.getBespeakDetail(orderId);
                            appointmentDialog.dismiss();
                        }
                    });
                    appointmentDialog = new AlertDialog.Builder(this).setView(view).create();
                }
                // Rebound on every call, so the dialog always shows the newest request's data.
                dialogYesButton.setTag(bean.orderId);
                ImageLoader.getInstance().displayImage(bean.avatar, dialogAvatar, ImageOptions.getPortraitOptions());
                dialogNameView.setText(bean.name);
                dialogTimeView.setText(bean.time);
                dialogTelView.setText(bean.tel);
                dialogAddressView.setText(bean.address);
                dialogMoneyView.setText(MoneyFormatter.format(this, bean.money));
                appointmentDialog.show();
            }
        }
    }

    public static void launchWithRequest(Context context, Parcelable request) {
        Intent intent = new Intent(context, DoctorActivity.class);
        Bundle bundle = new Bundle();
        // A null request leaves the bundle empty, so no dialog is shown for this launch.
        if (null != request) {
            bundle.putParcelable("extra:request", request);
        }
        intent.putExtras(bundle);
        // The new-task flag lets callers without an activity, such as a push receiver, start this
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Dialog and its views, all null until the first request dialog is built.
     */
    private AlertDialog appointmentDialog;

    private CircleImageView dialogAvatar;
    private TextView dialogNameView;
    private TextView dialogAddressView;
    private TextView dialogTimeView;
    private TextView dialogTelView;
    private TextView dialogMoneyView;
    private Button dialogYesButton;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A first Back press shows a hint and opens a 3-second window; a second press
                // inside it closes every screen (sendFinishBroadcast sends the finish-all broadcast).
                if (!exitConfirmPending) {
                    ToastUtils.show(App.getInstance(), R.string.sys_exit);
                    exitConfirmPending = true;
                    // Only onFinish matters: it closes the exit window after 3000 ms; the ticks do
                    // nothing.
                    new CountDownTimer(3000, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            exitConfirmPending = false;
                        }
                    }.start();
                } else {
                    sendFinishBroadcast();
                }
                break;
            default:
                // Other keys are reported as unhandled.
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Null until the first home reply arrives.
     */
    public DoctorHome getDoctorHome() {
        return doctorHome;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.evaluate_image:
                openActivity(PushListActivity.class);
                break;
            case R.id.account_image:
                Bundle setting;
                // Settings opens only once home data with a non-empty doctorid is loaded; before
                // that the tap does nothing.
                if (doctorHome != null && !TextUtils.isEmpty(doctorHome.doctorid)) {
                    setting = new Bundle();
                    setting.putString("data", doctorHome.doctorid);
                    openActivity(SettingActivity.class, setting);
                }
                break;
            case R.id.all_order_ll:
                openActivity(OrderListActivity.class);
                break;
            case R.id.rush_ll:
                openActivity(AcceptOrderActivity.class);
                break;
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        // Error replies produce no output here.
        if (!response.isError()) {
            // The request-code check comes before the type checks, so an accept reply is handled
            // first whatever its data holds.
            if (request != null && request.requestCode == 2) {
                ToastUtils.show(this, "接单成功");
                navigateTo(7);
            } else if (response.data instanceof UpdateManager.Version) {
                UpdateManager.Version version = (UpdateManager.Version) response.data;
                UpdateManager<UpdateManager.Version> manager = new UpdateManager<>(this, version);
                // The update dialog is shown only when the manager reports a newer version.
                if (manager.isNeedUpdate()) {
                    manager.show(false);
                }
            } else if (response.data instanceof DoctorHome) {
                doctorHome = response.castData(DoctorHome.class);
                updateDoctorHome();
            }
        }
    }
}
