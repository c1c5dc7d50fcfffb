/*
 * Collects a payout account and an amount, sends them as a withdrawal request, and shows a result
 * dialog. initViews binds the form, and initData shows the current user's nickname and makes this
 * activity the request object's callback. The submit button runs local checks before calling
 * withdraw. The single onResponse looks only at whether the reply is an error: an error shows a
 * dialog that just closes, and success shows one whose button also closes the activity.
 */
package com.dravitra.com.doctor.activitys;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.User;
import com.dravitra.com.patient.address.PayApi;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.CommonUtils;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.utils.Validator;

/**
 * Acts as its own click listener and as the response callback, so one onResponse handles every
 * reply the presenter delivers.
 */
public class WithdrawActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {
    private PayApi presenter;
    private TextView nameView;
    private EditText alipayEdit;
    private EditText moneyEdit;
    /**
     * Both dialogs are built on first use and then kept, so a repeated result reuses the same
     * dialog instead of inflating a new view.
     */
    private AlertDialog successDialog;
    private AlertDialog failDialog;

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.withdraw);
    }

    @Override
    public void initViews() {
        findViewById(R.id.submit_btn).setOnClickListener(this);

        nameView = (TextView) findViewById(R.id.name_tv);
        alipayEdit = (EditText) findViewById(R.id.alipay_et);
        moneyEdit = (EditText) findViewById(R.id.money_et);
    }

    /**
     * The presenter is created here rather than in initViews, so submit() relies on this having
     * run before the button can be used.
     */
    @Override
    public void initData() {
        User user = App.getInstance().getCurrentUser();
        nameView.setText(user.nickname);

        presenter = new PayApi();
        presenter.setCallback(this);
    }

    @Override
    public void actionFinish(View clickView) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                submit();
                break;
        }
    }

    private void submit() {
        String account = alipayEdit.getText().toString().trim();
        // The account must be non-empty and pass either the mobile-number check or the email
        // check; input such as "abc" fails both, so a toast is shown and nothing is sent.
        if (TextUtils.isEmpty(account) || (!CommonUtils.isMobile(account) && !Validator.isEmail(account))) {
            ToastUtils.show(App.getInstance(), "请输入合法的支付宝账号");
            return;
        }

        // The amount is only checked for emptiness; its format and range are not validated here.
        String money = moneyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.show(App.getInstance(), "请输入您的提现金额");
            return;
        }

        presenter.withdraw(money, account);
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isError()) {
            if (failDialog == null) {
                // Inflated with a null parent because the dialog, not this activity's layout,
                // becomes the view's container.
                View view = LayoutInflater.from(this).inflate(R.layout.withdraw_faild_dialog, null);
                view.findViewById(R.id.cacel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        failDialog.dismiss();
                    }
                });
                failDialog = new AlertDialog.Builder(this).setView(view).create();
            }

            failDialog.show();
        } else {
            if (successDialog == null) {
                View view = LayoutInflater.from(this).inflate(R.layout.withdraw_succ_dialog, null);
                view.findViewById(R.id.yes_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        successDialog.dismiss();
                        // On success the activity finishes after the dialog closes; on failure the
                        // form stays open so the user can retry.
                        finish();
                    }
                });
                successDialog = new AlertDialog.Builder(this).setView(view).create();
            }

            successDialog.show();
        }

    }
}
