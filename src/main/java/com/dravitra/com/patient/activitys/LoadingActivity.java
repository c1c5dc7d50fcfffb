package com.dravitra.com.patient.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.patient.address.BespeakApi;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.ToastUtils;

/**
 * Waits while a new booking is offered to doctors. Cancel withdraws it; a changed order (broadcast
 * 7) closes the screen; when nobody has taken it in time it is withdrawn and the failure screen
 * opens, unless the withdrawal is refused.
 */
public class LoadingActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {
    private static final int WAIT_SECONDS = 60;
    private String bespeakId;
    private TextView tipText;
    private BespeakApi bespeakRequest;
    private CountDownTimer timer;

    public static void start(Context context, String bespeakId) {
        Intent intent = new Intent(context, LoadingActivity.class);
        intent.putExtra("extra:id", bespeakId);
        // A context that is not an activity has no task to join, so NEW_TASK is required or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.loading);
    }

    @Override
    public void initViews() {
        tipText = (TextView) findViewById(R.id.loading_tip_tv);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        bespeakId = getIntent().getStringExtra("extra:id");
        bespeakRequest = new BespeakApi();
        bespeakRequest.setCallback(this);
        // 60 * 1000L is computed in long; ticks come once a second.
        timer = new CountDownTimer(WAIT_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, truncated. For example, 59400 ms shows 59.
                tipText.setText(getString(R.string.loading_wait, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Time is up: the booking is withdrawn; see onResponse for what follows.
                bespeakRequest.setRequestCode(2);
                bespeakRequest.cancelBespeak(bespeakId);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Code 1 marks a user cancel and code 2 a timed-out withdrawal. Both share one request
        // object and callback, and onResponse tells them apart by the code.
        bespeakRequest.setRequestCode(1);
        bespeakRequest.cancelBespeak(bespeakId);
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (request.requestCode == 1) {
            // A refused cancel leaves the screen open, and the timer keeps running.
            if (response.isError()) {
                ToastUtils.show(App.getInstance(), response.errorMessage);
            } else {
                ToastUtils.show(App.getInstance(), R.string.loading_cancelled);
                finish();
            }
        }
        if (request.requestCode == 2) {
            if (response.isError()) {
                // Refused, as when a doctor has already taken it: the order changed.
                ToastUtils.show(App.getInstance(), response.errorMessage);
                navigateTo(7);
            } else {
                // Nobody took it: the failure screen offers to change it or pick a doctor.
                openActivity(ReservationLoadingActivity.class);
            }
            // A timed-out withdrawal always closes the screen, whatever the answer.
            finish();
        }
    }

    @Override
    public void onBroadcast(int intent, Bundle extras) {
        super.onBroadcast(intent, extras);
        if (intent == 7) {
            finish();
        }
    }

    /**
     * Once covered (e.g. by the order detail a doctor's acceptance push opens) the wait is over:
     * the timer stops, so an accepted booking is never withdrawn, and the screen closes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // A configuration change recreates the screen instead of closing it. The old timer is
        // cancelled in onDestroy.
        if (!isChangingConfigurations()) {
            timer.cancel();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null only if initData never ran.
        if (timer != null) {
            timer.cancel();
        }
    }
}
