/*
 * Shows the doctor's verification status as a card whose text, colours and badge depend on the
 * status code in the host DoctorActivity's DoctorHome data. updateViews reads that data each time
 * it runs and stores it, and the card's click handler uses the stored copy to decide whether to
 * open the verification form. The fragment sends no requests of its own; its content changes only
 * when updateViews is called.
 */
package com.dravitra.com.doctor.activitys.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.bean.DoctorHome;
import com.dravitra.com.doctor.activitys.DoctorActivity;
import com.dravitra.com.doctor.activitys.VerifyInfoSecondActivity;
import com.quanenix.lib.activity.BaseFragment;

public class DoctorAuthenticateFragment extends BaseFragment {
    private TextView nameView;
    private TextView infoView;
    private TextView contentView;

    private ImageView redEnvelopeImage;
    private ImageView markImage;
    private ImageView leftImage;

    /**
     * The value updateViews last read from the host activity; it is null before then or when the
     * activity has no data.
     */
    private DoctorHome doctorHome;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String title) {
        return inflater.inflate(R.layout.doctor_home_authenticate, container, false);
    }

    @Override
    public void initViews() {
        redEnvelopeImage = (ImageView) findView(R.id.red_envelope_iv);
        leftImage = (ImageView) findView(R.id.left_image);
        markImage = (ImageView) findView(R.id.mark_image);

        nameView = (TextView) findView(R.id.name_tv);
        infoView = (TextView) findView(R.id.info_tv);
        contentView = (TextView) findView(R.id.content_tv);

        findView(R.id.authenticate_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the unverified (-1) and failed (2) states open the verification form; a tap
                // while the data is under review (0), or before any data is loaded, does nothing.
                if (doctorHome != null && (doctorHome.vails == -1 || doctorHome.vails == 2)) {
                    openActivity(VerifyInfoSecondActivity.class);
                }
            }
        });
    }

    @Override
    public void initData() {
        updateViews();
    }

    public void updateViews() {
        // markImage being non-null means initViews has bound the views, so calls before that do
        // nothing.
        if (isAdded() && getActivity() instanceof DoctorActivity && markImage != null) {
            DoctorActivity activity = (DoctorActivity) getActivity();
            doctorHome = activity.getDoctorHome();

            // Hidden first so that only the unverified case shows the badge; any other status,
            // including one that has changed from -1, leaves it hidden.
            redEnvelopeImage.setVisibility(View.GONE);

            if (doctorHome != null) {
                switch (doctorHome.vails) {
                    case -1://未认证
                        nameView.setText("完成注册医师认证");
                        infoView.setText("完成认证，立即开始速医！");
                        markImage.setBackgroundColor(getResources().getColor(R.color.color_ffb258));
                        leftImage.setBackgroundColor(getResources().getColor(R.color.color_ffb258));
                        redEnvelopeImage.setVisibility(View.VISIBLE);
                        break;
                    case 0: // 认证中
                        nameView.setText("资料认证中...");
                        infoView.setText("客服会在24小时内审核您的资料");
                        markImage.setBackgroundColor(getResources().getColor(R.color.color_a3a0ff));
                        leftImage.setBackgroundColor(getResources().getColor(R.color.color_a3a0ff));
                        break;
                    case 2://认证失败
                        nameView.setText("资料认证失败");
                        infoView.setText("资料认证失败啦，赶紧重新认证吧！");
                        markImage.setBackgroundColor(getResources().getColor(R.color.color_ffb258));
                        leftImage.setBackgroundColor(getResources().getColor(R.color.color_ffb258));
                        break;
                    // Any other status keeps the texts and colours from the layout or an earlier
                    // call, and only the rules text below is refreshed.
                    default:
                        break;
                }
                // An empty or null rules string is replaced by "" so that Html.fromHtml always
                // receives a non-null source.
                contentView.setText(Html.fromHtml(TextUtils.isEmpty(doctorHome.rules) ? "" : doctorHome.rules));
            }
        }
    }
}
