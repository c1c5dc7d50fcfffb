package com.dravitra.com.patient.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.User;
import com.dravitra.com.doctor.activitys.VerifyInfActivity;
import com.dravitra.com.patient.address.UserApi;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.utils.ToastUtils;

/**
 * Lets a new user pick a role: 0 leads to the main screen and 1 to doctor verification, with city
 * selection first if none is stored.
 */
public class ChooseRuleActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {
    private View ruleLayout1, ruleLayout2;
    private UserApi rulePresenter;
    private int selectedRule = 0;
    private TextView[] titleViews;

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.choose_rule_2);
    }

    @Override
    public void initViews() {
        findViewById(R.id.rule_ll_2).setOnClickListener(this);
        findViewById(R.id.rule_ll_1).setOnClickListener(this);
        ruleLayout1 = findViewById(R.id.rule_ll_1);
        ruleLayout2 = findViewById(R.id.rule_ll_2);
        findViewById(R.id.complete_btn).setOnClickListener(this);
        titleViews = new TextView[2];
        titleViews[0] = (TextView) findViewById(R.id.text1);
        titleViews[1] = (TextView) findViewById(R.id.text2);
    }

    @Override
    public void initData() {
        // The two rule views must already be looked up, so this relies on initViews running first;
        // rule 0 is preselected.
        selectRule(0);
        rulePresenter = new UserApi();
        rulePresenter.setCallback(this);
    }

    /**
     * Resets both rows to the unselected colours, then highlights only the chosen one; values
     * other than 0 and 1 leave nothing highlighted.
     */
    private void selectRule(int rule) {
        selectedRule = rule;
        ruleLayout1.setBackgroundColor(getResources().getColor(R.color.white));
        ruleLayout2.setBackgroundColor(getResources().getColor(R.color.white));
        titleViews[0].setTextColor(getResources().getColor(R.color.color_1d1d26));
        titleViews[1].setTextColor(getResources().getColor(R.color.color_1d1d26));
        switch (rule) {
            case 0:
                ruleLayout1.setBackgroundColor(getResources().getColor(R.color.color_50d2c2));
                titleViews[0].setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                ruleLayout2.setBackgroundColor(getResources().getColor(R.color.color_50d2c2));
                titleViews[1].setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rule_ll_1:
                selectRule(0);
                break;
            case R.id.rule_ll_2:
                selectRule(1);
                break;
            case R.id.complete_btn:
                // Locks the choice and the button while the request is pending so the role sent
                // cannot differ from selectedRule and only one request goes out.
                v.setClickable(false);
                ruleLayout1.setClickable(false);
                ruleLayout2.setClickable(false);
                // Tag 1 is matched by request.requestCode in onResponse.
                rulePresenter.setTimeout(1);
                rulePresenter.getUserByRole(selectedRule);
                break;
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isError()) {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        }
        // Clicks are re-enabled on both error and success.
        ruleLayout1.setClickable(true);
        ruleLayout2.setClickable(true);
        findViewById(R.id.complete_btn).setClickable(true);
        if (response.isSuccess()) {
            switch (request.requestCode) {
                case 1:
                    if (response.data instanceof User) {
                        User user = App.getInstance().getCurrentUser();
                        // The local user is updated with the chosen role only after the server
                        // accepts it.
                        user.role = String.valueOf(selectedRule);
                        App.getInstance().setUser(user);
                        ToastUtils.show(App.getInstance(), "选择成功");
                        if (TextUtils.isEmpty(user.citycode)) {
                            openActivity(ChooseCityActivity.class);
                        } else {
                            switch (selectedRule) {
                                case 0:
                                    openActivity(MainActivity.class);
                                    break;
                                case 1:
                                    VerifyInfActivity.start(this, true);
                                    break;
                            }
                        }
                        // The role screen is closed on every successful path.
                        finish();
                    }
                    break;
            }
        }
    }
}
