/*
 * Lets a new user pick one of two roles and saves the choice to the server. Tapping a row calls
 * selectRole, which repaints both rows and records selectedRole. The complete button locks the
 * screen and sends selectedRole through UserApi. onResponse unlocks the screen. On a successful
 * tagged reply it writes the role into the current App user, opens either city selection or the
 * screen for the chosen role, and finishes.
 */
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

public class ChooseRuleActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {
    private View roleLayout1, roleLayout2;
    private UserApi rolePresenter;
    /**
     * 0 for the rule_ll_1 row and 1 for rule_ll_2; this value is both sent to the server and
     * stored on the local user.
     */
    private int selectedRole = 0;
    private TextView[] titleViews;

    @Override
    public void onRestore(Bundle savedInstanceState, String title) {
        setContentView(R.layout.choose_rule_2);
    }

    @Override
    public void initViews() {
        findViewById(R.id.rule_ll_2).setOnClickListener(this);
        findViewById(R.id.rule_ll_1).setOnClickListener(this);
        roleLayout1 = findViewById(R.id.rule_ll_1);
        roleLayout2 = findViewById(R.id.rule_ll_2);
        findViewById(R.id.complete_btn).setOnClickListener(this);
        titleViews = new TextView[2];
        titleViews[0] = (TextView) findViewById(R.id.text1);
        titleViews[1] = (TextView) findViewById(R.id.text2);
    }

    @Override
    public void initData() {
        // The two role views must already be looked up, so this relies on initViews running first;
        // role 0 is preselected.
        selectRole(0);
        rolePresenter = new UserApi();
        rolePresenter.setCallback(this);
    }

    /**
     * Resets both rows to white backgrounds with dark text, then highlights only the row for role;
     * any other role value leaves both rows plain.
     */
    private void selectRole(int role) {
        selectedRole = role;
        roleLayout1.setBackgroundColor(getResources().getColor(R.color.white));
        roleLayout2.setBackgroundColor(getResources().getColor(R.color.white));
        titleViews[0].setTextColor(getResources().getColor(R.color.color_1d1d26));
        titleViews[1].setTextColor(getResources().getColor(R.color.color_1d1d26));
        switch (role) {
            case 0:
                roleLayout1.setBackgroundColor(getResources().getColor(R.color.color_50d2c2));
                titleViews[0].setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                roleLayout2.setBackgroundColor(getResources().getColor(R.color.color_50d2c2));
                titleViews[1].setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rule_ll_1:
                selectRole(0);
                break;
            case R.id.rule_ll_2:
                selectRole(1);
                break;
            case R.id.complete_btn:
                // Locks the choice and the button while the request is pending so the role sent
                // cannot differ from selectedRole and only one request goes out.
                v.setClickable(false);
                roleLayout1.setClickable(false);
                roleLayout2.setClickable(false);
                // Tag 1 is matched by request.requestCode in onResponse.
                rolePresenter.setRequestCode(1);
                rolePresenter.setRole(selectedRole);
                break;
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        // The locks are lifted for every reply, error or not, so the user can retry after the
        // toast.
        if (response.isError()) {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        }
        roleLayout1.setClickable(true);
        roleLayout2.setClickable(true);
        findViewById(R.id.complete_btn).setClickable(true);
        if (response.isSuccess()) {
            switch (request.requestCode) {
                case 1:
                    if (response.data instanceof User) {
                        User user = App.getInstance().getCurrentUser();
                        // The role stored locally comes from selectedRole, not from the returned
                        // User, and is saved back through setUser so later screens see it.
                        user.role = String.valueOf(selectedRole);
                        App.getInstance().setUser(user);
                        ToastUtils.show(App.getInstance(), "选择成功");
                        // City selection comes first. Only a user who already has a city code goes
                        // straight to MainActivity for role 0 or to VerifyInfActivity for role 1.
                        if (TextUtils.isEmpty(user.citycode)) {
                            openActivity(ChooseCityActivity.class);
                        } else {
                            switch (selectedRole) {
                                case 0:
                                    openActivity(MainActivity.class);
                                    break;
                                case 1:
                                    VerifyInfActivity.start(this, true);
                                    break;
                            }
                        }
                        // The screen stays open when the reply carries no User.
                        finish();
                    }
                    break;
            }
        }
    }
}
