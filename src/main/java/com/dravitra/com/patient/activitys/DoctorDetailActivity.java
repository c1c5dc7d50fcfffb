/*
 * Shows one doctor's profile, stats and reviews, and lets the user book, share, favourite or open
 * the full review list. The base activity runs onRestore to inflate the layout, initViews to find
 * views and wire clicks, then initData to create two API objects that both report to onResponse.
 * The request code set before each call (1 for the detail load, 2 for the favourite toggle) is
 * what onResponse switches on. The loaded DoctorDetail is kept in doctor, and bindDoctor redraws
 * the whole screen from it after the load and after each toggle.
 */
package com.dravitra.com.patient.activitys;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.DoctorDetail;
import com.dravitra.com.bean.ShareInfo;
import com.dravitra.com.config.SampleDataFactory;
import com.dravitra.com.image.ImageOptions;
import com.dravitra.com.patient.address.DoctorApi;
import com.dravitra.com.patient.address.VideoApi;
import com.dravitra.com.patient.adapter.CommentAdapter;
import com.dravitra.com.widget.ListViewEx;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CollectionUtils;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.CircleImageView;

/**
 * <p>
 * 医生详情
 */
public class DoctorDetailActivity extends BaseActivity implements View.OnClickListener, ResponseCallback
{
    /**
     * title
     */
    private TextView titleTv;

    /**
     * 屏幕滚动
     */
    private ScrollView contentScrollView;

    private CircleImageView avatarImage;

    private TextView nameTv;
    private TextView levelTv;
    private TextView hospitalTv;
    private TextView specialityTv;
    private TextView workYearTv;
    private TextView favNumTv;
    private TextView reservationNumTv;
    private TextView evaluationTv;

    /**
     * 评价列表
     */
    private ListViewEx commentList;

    /**
     * Both API objects call back into this activity's onResponse, so only the request code tells
     * their replies apart.
     */
    private DoctorApi doctorPresenter;
    private VideoApi favPresenter;

    /**
     * 评价
     */
    private CommentAdapter commentAdapter;

    /**
     * 医生信息
     */
    private DoctorDetail doctor;

    /**
     * 首次获得焦点时滚动到顶部
     */
    private boolean firstFocus = true;

    /**
     * Only inflates the layout; view lookups happen in initViews, so no field may be used here.
     */
    @Override
    public void onRestore(Bundle savedInstanceState, String tag)
    {
        setContentView(R.layout.doctor_detail);
    }

    @Override
    public void initViews()
    {
        workYearTv = (TextView) findViewById(R.id.work_year_tv);
        evaluationTv = (TextView) findViewById(R.id.evaluation_tv);
        reservationNumTv = (TextView) findViewById(R.id.reservation_num_tv);
        favNumTv = (TextView) findViewById(R.id.fav_num_tv);

        specialityTv = (TextView) findViewById(R.id.speciality_tv);
        hospitalTv = (TextView) findViewById(R.id.hospital_tv);
        levelTv = (TextView) findViewById(R.id.level_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        avatarImage = (CircleImageView) findViewById(R.id.avatar_image);

        titleTv = (TextView) findViewById(R.id.title_tv);

        contentScrollView = (ScrollView) findViewById(R.id.content_scrollView);
        // Stays hidden until bindDoctor has a loaded doctor, so a failed or missing detail load
        // leaves the content invisible.
        contentScrollView.setVisibility(View.INVISIBLE);

        commentList = (ListViewEx) findViewById(R.id.comment_list);
        commentAdapter = new CommentAdapter(this);
        commentList.setAdapter(commentAdapter);

        findViewById(R.id.submit_btn).setOnClickListener(this);
        findViewById(R.id.fav_ll).setOnClickListener(this);
        findViewById(R.id.load_more_tv).setOnClickListener(this);

        findViewById(R.id.share_iv).setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // Only the first focus gain scrolls to the top; later focus changes, such as coming back
        // from another screen, keep the user's scroll position.
        if (firstFocus)
        {
            contentScrollView.scrollTo(0, 0);
            firstFocus = false;
        }
    }

    /**
     * Presenters are created here, after initViews has found the views, because the detail
     * request's callback binds into titleTv and the other views.
     */
    @Override
    public void initData()
    {
        doctorPresenter = new DoctorApi();
        doctorPresenter.setCallback(this);

        favPresenter = new VideoApi();
        favPresenter.setCallback(this);

        // Without extra:id no request is sent, so doctor stays null and the content stays hidden;
        // extra:title only sets the header and does not depend on the load.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            if (bundle.containsKey("extra:id"))
            {
                // The setRequestCode value is read back as request.requestCode in onResponse; 1 marks the
                // detail load, 2 the favourite toggle. Keep both sides in step.
                doctorPresenter.setRequestCode(1);
                doctorPresenter.getDoctorDetail(bundle.getString("extra:id"));
            }

            if (bundle.containsKey("extra:title"))
            {
                titleTv.setText(bundle.getString("extra:title"));
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // 预约
            case R.id.submit_btn:
                // Booking, sharing and favouriting all wait for the loaded doctor, so taps before
                // the detail arrives do nothing.
                if (null != doctor)
                {
                    SubmitOrderActivity.start(this, doctor.doctorid);
                }
                break;

            // 分享
            case R.id.share_iv:
                if (null != doctor)
                {
                    ShareActivity.start(this, new ShareInfo());
                }
                break;

            // 收藏
            case R.id.fav_ll:
                if (null != doctor)
                {
                    // Code 2 routes the reply to the toggle branch of onResponse, which flips the
                    // local favourite state instead of reloading the detail.
                    favPresenter.setRequestCode(2);
                    favPresenter.favorDoctor(doctor.doctorid);
                }
                break;

            case R.id.load_more_tv:
                // The review list also needs a non-empty id, since that id is what the next screen
                // fetches reviews for.
                if (null != doctor && !TextUtils.isEmpty(doctor.doctorid))
                {
                    EvaluateActivity.start(this, doctor.doctorid);
                }
                break;
        }
    }

    /**
     * Rebuilds the views from doctor and may run several times, so each setter replaces what an
     * earlier run wrote, except where noted below.
     */
    private void bindDoctor()
    {
        if (null != doctor)
        {
            contentScrollView.setVisibility(View.VISIBLE);
            contentScrollView.scrollTo(0, 0);
            ImageLoader.getInstance().displayImage(doctor.portrait, avatarImage, ImageOptions.getPortraitOptions());

            nameTv.setText(doctor.realname);

            String[] levels = getResources().getStringArray(R.array.doctor_level);
            // positional is read as 1-based and clamped only at the bottom: positional 3 reads
            // levels[2], and 0 or a negative value falls back to levels[0]; the department follows
            // after a space.
            levelTv.setText(levels[Math.max(doctor.positional - 1, 0)] + " " + doctor.depname);
            hospitalTv.setText(doctor.host);
            specialityTv.setText(doctor.adept);

            // jobts is 1-based, clamped to the four entries as the booking screen does.
            workYearTv.setText(SampleDataFactory.createYearOptions().get(Math.max(Math.min(doctor.jobts, 4) - 1, 0)).getShowName());

            Drawable favDrawable = getResources().getDrawable(R.mipmap.doctor_detail_fav_ic);
            // setCompoundDrawables draws each drawable within its own bounds, so each icon is
            // given its intrinsic size first; with empty bounds it would not appear.
            favDrawable.setBounds(0, 0, favDrawable.getMinimumWidth(), favDrawable.getMinimumHeight());

            Drawable selectedFavDrawable = getResources().getDrawable(R.mipmap.doctor_detail_selected_fav_ic);
            selectedFavDrawable.setBounds(0, 0, selectedFavDrawable.getMinimumWidth(), selectedFavDrawable.getMinimumHeight());
            // The plain icon shows when favor is false and the selected one when true, placed
            // above the count.
            favNumTv.setCompoundDrawables(null, !doctor.favor ? favDrawable : selectedFavDrawable, null, null);

            favNumTv.setText(String.valueOf(doctor.befavor));
            reservationNumTv.setText(String.valueOf(doctor.totals));
            evaluationTv.setText(String.valueOf(doctor.remarks));

            // The list and its enclosing section are hidden together when there are no reviews;
            // the adapter is only refilled when there are some, so items it held before stay in
            // it, out of sight.
            commentList.setVisibility(CollectionUtils.isEmpty(doctor.evals) ? View.GONE : View.VISIBLE);
            findViewById(R.id.comment_ll).setVisibility(CollectionUtils.isEmpty(doctor.evals) ? View.GONE
                    : View.VISIBLE);

            if (!CollectionUtils.isEmpty(doctor.evals))
            {
                commentAdapter.setItems(doctor.evals);
            }

            Drawable vipDrawable = null;
            // levels 1 to 5 each pick a VIP badge to the right of the name; any other value picks
            // none and leaves the name's drawables as they were.
            switch (doctor.levels)
            {
                case 1:
                    vipDrawable = getResources().getDrawable(R.mipmap.vip_icon1);
                    break;
                case 2:
                    vipDrawable = getResources().getDrawable(R.mipmap.vip_icon2);
                    break;
                case 3:
                    vipDrawable = getResources().getDrawable(R.mipmap.vip_icon3);
                    break;
                case 4:
                    vipDrawable = getResources().getDrawable(R.mipmap.vip_icon4);
                    break;
                case 5:
                    vipDrawable = getResources().getDrawable(R.mipmap.vip_icon5);
                    break;
            }

            if (null != vipDrawable)
            {
                vipDrawable.setBounds(0, 0, vipDrawable.getMinimumWidth(), vipDrawable
                        .getMinimumHeight());
                nameTv.setCompoundDrawables(null, null, vipDrawable, null);
            }

            // Scrolls to the top again after the texts and review list have been filled, since
            // that filling comes after the first scroll at the top of this method.
            contentScrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onResponse(Request request, Response response)
    {
        // An error from either request only raises a toast; doctor and the views are untouched, so
        // a failed toggle changes nothing on screen.
        if (response.isError())
        {
            // On error errorMessage carries the message shown to the user.
            ToastUtils.show(App.getInstance(), response.errorMessage);
        } else
        {
            switch (request.requestCode)
            {
                case 1:
                    if (response.data instanceof DoctorDetail)
                    {
                        doctor = response.castData(DoctorDetail.class);
                        bindDoctor();
                    }
                    break;

                case 2:
                    if (null != doctor)
                    {
                        doctor.favor = !doctor.favor;
                        // The toggle is applied locally from the success reply, without
                        // re-fetching: favor false with befavor 5 becomes true and 6, and
                        // un-favouring at 0 stays 0 because of the clamp.
                        doctor.befavor = doctor.favor ? doctor.befavor + 1 : Math.max(doctor.befavor - 1, 0);
                        bindDoctor();
                    }
                    break;
            }
        }
    }
}
