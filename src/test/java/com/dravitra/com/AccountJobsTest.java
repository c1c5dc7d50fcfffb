package com.dravitra.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dravitra.com.app.App;
import com.dravitra.com.bean.User;
import com.dravitra.com.db.PrefsManager;
import com.dravitra.com.patient.activitys.ChooseCityActivity;
import com.dravitra.com.patient.activitys.ChooseRuleActivity;
import com.dravitra.com.patient.activitys.LoginActivity;
import com.dravitra.com.patient.activitys.MainActivity;
import com.dravitra.com.patient.activitys.ModifyPasswordActivity;
import com.dravitra.com.patient.activitys.RegisterActivity;
import com.dravitra.com.patient.activitys.ReplacePhoneActivity;
import com.dravitra.com.patient.activitys.ResetPasswordActivity;
import com.dravitra.com.patient.address.UserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The account jobs S2-S10, each driven from its screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AccountJobsTest extends AppTestSupport {

    /**
     * On first launch the splash routes to the guide. Its start button clears the first-open flag
     * before it opens login.
     */
    @Test
    public void guideStartClearsFirstOpenAndOpensLogin() throws Exception {
        boot();
        Activity guide = routeFromSplash();
        assertTrue(shown(guide).contains("名医上门，足不出户看病"));
        guide.findViewById(R.id.guide_start_btn).performClick();
        assertFalse(PrefsManager.getInstance().isFirstOpen());
        assertEquals(LoginActivity.class, start(next(guide)).getClass());
    }

    @Test
    public void loginShowsServerErrorThenLogsInAndKeepsCredentials() throws Exception {
        boot();
        // With first-open cleared, the guide is skipped and the splash route lands on the login
        // screen.
        PrefsManager.getInstance().setFirstOpen(false);
        Activity login = routeFromSplash();
        type(login, R.id.mobile_et, "13800000000");
        type(login, R.id.password_et, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        // The server's message must appear as a toast while the screen stays open for the retry.
        awaitToast("手机号或密码错误");
        type(login, R.id.password_et, "patient123");
        login.findViewById(R.id.login_btn).performClick();
        await(login::isFinishing);
        assertEquals(MainActivity.class, start(next(login)).getClass());
        // Both mobile and password are kept after a successful login. Logout later clears only the
        // password.
        assertEquals("13800000000", PrefsManager.getInstance().getLoginName());
        assertEquals("patient123", PrefsManager.getInstance().getPassword());
    }

    @Test
    public void registerWithSmsCodeThenChooseRole() throws Exception {
        boot();
        PrefsManager.getInstance().setFirstOpen(false);
        Activity login = routeFromSplash();
        login.findViewById(R.id.register_tv).performClick();
        Activity register = start(next(login));
        assertEquals(RegisterActivity.class, register.getClass());
        String mobile = newMobile();
        type(register, R.id.mobile_et, mobile);
        register.findViewById(R.id.verification_btn).performClick();
        awaitToast("验证码已发送");
        // No code is typed here: the screen must fill code_et with the code the server sent.
        assertEquals(server().lastSmsCode(mobile), text(register, R.id.code_et));
        type(register, R.id.password_et, "new-pass1");
        register.findViewById(R.id.register_btn).performClick();
        await(register::isFinishing);
        // Registration finishes the login screen underneath as well as itself.
        assertTrue(login.isFinishing());
        assertEquals(ChooseRuleActivity.class, start(next(register)).getClass());
        assertEquals(mobile, PrefsManager.getInstance().getLoginName());
        // Proves the account exists on the server with the new password, not just in local prefs.
        assertTrue(call(new UserApi(), api -> api.login(mobile, "new-pass1")).isSuccess());
    }

    @Test
    public void resetPasswordWithVoiceCode() throws Exception {
        boot();
        String mobile = newUser("old-pass1");
        // Logging out makes the splash route to the login screen.
        App.getInstance().logout();
        PrefsManager.getInstance().setFirstOpen(false);
        Activity login = routeFromSplash();
        login.findViewById(R.id.reset_password_tv).performClick();
        Activity reset = start(next(login));
        assertEquals(ResetPasswordActivity.class, reset.getClass());
        type(reset, R.id.mobile_et, mobile);
        reset.findViewById(R.id.verification_btn).performClick();
        // Waits for both the server's record and the toast, so the code-field check below does not
        // race the request.
        await(() -> server().lastSmsCode(mobile) != null && "验证码已发送".equals(toast()));
        assertEquals(server().lastSmsCode(mobile), text(reset, R.id.code_et));
        type(reset, R.id.password_et, "reset-pass1");
        reset.findViewById(R.id.submit_btn).performClick();
        await(reset::isFinishing);
        assertEquals("修改成功", toast());
        // The old password must now fail and the new one succeed.
        assertFalse(call(new UserApi(), api -> api.login(mobile, "old-pass1")).isSuccess());
        assertTrue(call(new UserApi(), api -> api.login(mobile, "reset-pass1")).isSuccess());
    }

    @Test
    public void newUserChoosesDoctorRoleThenCity() throws Exception {
        boot();
        String mobile = newUser("role-pass1");
        // With saved credentials the splash logs in by itself. A user with no role lands on role
        // choice.
        saveLogin(mobile, "role-pass1");
        Activity rule = routeFromSplash();
        assertEquals(ChooseRuleActivity.class, rule.getClass());
        // The second option must store role "1" on the server, as checked below.
        rule.findViewById(R.id.rule_ll_2).performClick();
        rule.findViewById(R.id.complete_btn).performClick();
        await(rule::isFinishing);
        assertEquals(ChooseCityActivity.class, start(next(rule)).getClass());
        assertEquals("1", ((User) call(new UserApi(), api -> api.getUserInfo()).data).role);
    }

    @Test
    public void patientChoosesCityAndGetsMain() throws Exception {
        boot();
        String mobile = newUser("city-pass1");
        call(new UserApi(), api -> api.setRole(0));
        // Logged out first, so the splash routes on its own login's answer, which has the role.
        App.getInstance().logout();
        saveLogin(mobile, "city-pass1");
        Activity city = routeFromSplash();
        assertEquals(ChooseCityActivity.class, city.getClass());
        // The city list loads asynchronously, so wait for the row before clicking it.
        await(() -> shown(city).contains("杭州市"));
        clickRow(list(city, R.id.indexListView), "杭州市");
        await(city::isFinishing);
        assertEquals(MainActivity.class, start(next(city)).getClass());
        // Choosing "杭州市" must store city code "330100".
        assertEquals("330100", ((User) call(new UserApi(), api -> api.getUserInfo()).data).citycode);
    }

    @Test
    public void logoutFromMeTabKeepsLoginNameOnly() throws Exception {
        boot();
        saveLogin("13800000000", "patient123");
        Activity main = routeFromSplash();
        main.findViewById(R.id.tab_me_rb).performClick();
        main.findViewById(R.id.exit_login).performClick();
        clickInDialog("确定");
        settle();  // the Me tab's requests answer after the logout
        assertTrue(main.isFinishing());
        Activity login = start(next(main));
        assertEquals(LoginActivity.class, login.getClass());
        assertFalse(App.getInstance().isLoggedIn());
        // The password is cleared to "", while the login name is kept and prefilled on the login
        // screen.
        assertEquals("", PrefsManager.getInstance().getPassword());
        assertEquals("13800000000", ((TextView) login.findViewById(R.id.mobile_et)).getText().toString());
    }

    @Test
    public void changePasswordChecksOldOneOnServer() throws Exception {
        boot();
        String mobile = newUser("pwd-old1");
        // Built directly rather than reached from the Me tab.
        Activity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(modify, R.id.old_pwd_et, "not-it");
        type(modify, R.id.new_pwd_1, "pwd-new1");
        type(modify, R.id.new_pwd_2, "pwd-new1");
        modify.findViewById(R.id.submit_btn).performClick();
        // The wrong old password is rejected by the server; the screen must stay open.
        awaitToast("原密码错误");
        assertFalse(modify.isFinishing());
        type(modify, R.id.old_pwd_et, "pwd-old1");
        modify.findViewById(R.id.submit_btn).performClick();
        await(modify::isFinishing);
        assertTrue(call(new UserApi(), api -> api.login(mobile, "pwd-new1")).isSuccess());
    }

    /** S10: no screen opens ReplacePhoneActivity and its submit calls no API; only the code request works. */
    @Test
    public void replacePhoneRequestsSmsCode() throws Exception {
        boot();
        newUser("phone-pass1");
        Activity replace = Robolectric.buildActivity(ReplacePhoneActivity.class).setup().get();
        String phone = newMobile();
        type(replace, R.id.phone_et, phone);
        replace.findViewById(R.id.verification_btn).performClick();
        awaitToast("验证码已发送");
        assertTrue(server().lastSmsCode(phone) != null);
        // The countdown may already have ticked once when read, so both 60 and 59 are accepted.
        assertTrue(shown(replace).contains("60秒后重试") || shown(replace).contains("59秒后重试"));
    }
}
