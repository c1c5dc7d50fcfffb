/*
 * Exercises the doctor's settings hub and wallet under Robolectric: settings signs a seed doctor
 * in and opens the settings screen from the home avatar, and balance reads the wallet balance
 * straight from the server for comparison. The wallet test serves one order first so the list has
 * a 服务费 entry, then withdraws 50 and checks that the server balance dropped by exactly that
 * amount. The other tests open the profile and log out from settings, and check that a bad account
 * or an amount above the balance is refused without changing the balance.
 */
package com.dravitra.com.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.WalletList;
import com.dravitra.com.doctor.activitys.DoctorActivity;
import com.dravitra.com.doctor.activitys.MeWalletActivity;
import com.dravitra.com.doctor.activitys.SettingActivity;
import com.dravitra.com.doctor.activitys.VerifyInfActivity;
import com.dravitra.com.doctor.activitys.WithdrawActivity;
import com.dravitra.com.doctor.api.DoctorWalletApi;
import com.dravitra.com.image.MoneyFormatter;
import com.dravitra.com.patient.activitys.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** D12-D14: the settings hub, the wallet, withdrawing. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DoctorWalletTest extends DoctorTestBase {

    private static SettingActivity settings(String doctor) {
        DoctorActivity home = loginDoctor(doctor);
        await(() -> home.getDoctorHome() != null);
        click(home, R.id.account_image);
        Intent open = next(home);
        // Also checks that the settings intent carries the doctor id from the loaded home data as
        // its data extra.
        assertEquals(home.getDoctorHome().doctorid, open.getStringExtra("data"));
        return start(open);
    }

    private static float balance() {
        // Returns the balance reported with the first wallet page, read through the API and
        // independent of any screen.
        return ((WalletList) data(new DoctorWalletApi(), a -> a.getWalletList(1, 10))).balance;
    }

    @Test
    public void walletShowsTheBalanceAndWithdrawsToAlipay() {
        boot();
        SettingActivity settings = settings("13900000003");
        // Serving an order gives the list a finished 服务费 entry; before is read only afterwards, so
        // the screen and the server should agree.
        served("文三路8号");
        float before = balance();
        click(settings, R.id.me_wallet_tv);
        MeWalletActivity wallet = start(next(settings));
        // The wallet shows the balance through MoneyFormatter, so the await compares against the
        // same formatting.
        await(() -> MoneyFormatter.format(wallet, before).equals(text(wallet, R.id.money_tv)));
        ListView list = list(wallet, R.id.listView);
        assertTrue(withText(rowView(list, rowOf(list, "服务费")), "已完成") != null);

        click(wallet, R.id.submit_tv);
        WithdrawActivity withdraw = start(next(wallet));
        // The withdraw screen shows the doctor's own name, 刘强 for this account.
        assertEquals("刘强", text(withdraw, R.id.name_tv));
        type(withdraw, R.id.alipay_et, "13900000003");
        type(withdraw, R.id.money_et, "50");
        click(withdraw, R.id.submit_btn);
        // The result dialog appears only after the request returns, so the test waits for it
        // before reading its text.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(withText(done.getWindow().getDecorView(), "提现已提交") != null);
        done.findViewById(R.id.yes_btn).performClick();
        assertTrue(withdraw.isFinishing());
        // Floats are compared with a 0.001 tolerance; a balance of 120 must read 70 afterwards.
        assertEquals(before - 50, balance(), 0.001);
    }

    @Test
    public void settingsOpenTheProfileAndLogOut() {
        boot();
        SettingActivity settings = settings("13900000001");
        click(settings, R.id.user_info_tv);
        VerifyInfActivity profile = start(next(settings));
        // The profile opened from settings loads the seed doctor's stored name, hospital and
        // department.
        await(() -> "张明".equals(text(profile, R.id.nick_name_et)));
        assertEquals("杭州市第一人民医院", text(profile, R.id.service_hospital_et));
        assertEquals("心血管内科", text(profile, R.id.department_tv));

        click(settings, R.id.exit_login);
        clickInDialog("确定");
        // Confirming logout opens the login screen and clears the current user.
        assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());
        assertNull(App.getInstance().getCurrentUser());
    }

    // ---- rules

    @Test
    public void withdrawRefusesABadAccountAndMoreThanTheBalance() {
        boot();
        loginDoctor("13900000003");
        float before = balance();
        // Built directly, so no wallet screen is involved.
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // zhifubao fails the account check with a toast, and the screen stays on the form.
        type(withdraw, R.id.alipay_et, "zhifubao");
        type(withdraw, R.id.money_et, "10");
        click(withdraw, R.id.submit_btn);
        assertEquals("请输入合法的支付宝账号", toast());
        type(withdraw, R.id.alipay_et, "liuqiang@example.com");
        // An amount 1000 above the balance, e.g. 1120.0 for a balance of 120, is refused: a 提现失败
        // dialog appears, the screen stays open and the balance is unchanged.
        type(withdraw, R.id.money_et, String.valueOf(before + 1000));
        click(withdraw, R.id.submit_btn);
        await(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提现失败") != null);
        assertFalse(withdraw.isFinishing());
        assertEquals(before, balance(), 0.001);
    }
}
