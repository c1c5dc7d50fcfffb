/*
 * Covers a new user becoming a doctor under Robolectric: accounts are created with a city and no
 * role, then the tests sign in and fill the screens by hand. The first test goes from the role
 * choice through the profile form, the second sets role and profile through the API and uploads
 * the four documents from the home card, and the last resubmits a seed doctor's profile unchanged.
 * Photo picking is simulated by handing a file path back to the screen with receiveResult, and
 * wheel pickers are confirmed on their first items. Each test checks the outcome by reading the
 * doctor's data back through the app's own API.
 */
package com.dravitra.com.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.DoctorHome;
import com.dravitra.com.bean.DoctorUserInfo;
import com.dravitra.com.doctor.activitys.DoctorActivity;
import com.dravitra.com.doctor.activitys.VerifyInfActivity;
import com.dravitra.com.doctor.activitys.VerifyInfoSecondActivity;
import com.dravitra.com.doctor.api.DoctorAuthApi;
import com.dravitra.com.doctor.api.DoctorHomeApi;
import com.dravitra.com.patient.address.UserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** D1, D2: a newly registered user chooses the doctor role and verifies in two steps. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DoctorVerifyTest extends DoctorTestBase {

    /** A new user registered through the app's API with a city but no role; returns the mobile. */
    private static String register() {
        String mobile = newUser("pass123");
        // Sets city code 330100 on the account newUser just created; no role is set here.
        data(new UserApi(), a -> a.updateCity("330100"));
        return mobile;
    }

    /** A photo the picker hands back. */
    private static Intent photo(String name) {
        // Writes an 8 by 8 PNG into the cache directory under the given name, overwriting any
        // earlier file of that name, and returns an intent whose data extra is the file's path.
        File f = new File(App.getInstance().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // An IOException fails the test at once instead of leaving the screen a missing file.
            throw new AssertionError(e);
        }
        return new Intent().putExtra("data", f.getPath());
    }

    /** Taps the field, then OK on its picker (first item of each wheel). */
    private static void pick(FragmentActivity a, int field, String tag) {
        click(a, field);
        // Makes sure the picker fragment with this tag is showing before its 确定 button is clicked.
        await(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        clickInDialog("确定");
    }

    @Test
    public void newDoctorFillsInProfileAndQualifications() {
        boot();
        String mobile = register();
        // Logs out so the next login goes through the app's own sign-in for a user without a role,
        // which lands on the role choice screen.
        App.getInstance().logout();
        Activity rule = login(mobile, "pass123");
        // Choosing rule_ll_2 and completing starts the profile form.
        click(rule, R.id.rule_ll_2);
        click(rule, R.id.complete_btn);
        VerifyInfActivity form = start(next(rule));

        type(form, R.id.nick_name_et, "钱医生");
        // male_rb is stored as sex 0, as the check below shows.
        click(form, R.id.male_rb);
        type(form, R.id.service_hospital_et, "杭州市第三人民医院");
        type(form, R.id.be_good_at_et, "高血压");
        // Waits until the department list has loaded, so the department picker has entries to
        // choose from.
        await(() -> !App.getInstance().getProvinceStore().getTopDepsorts().isEmpty());
        pick(form, R.id.department_tv, "doctor_home");
        // The first top department and its first sub-department are joined with spaces, including
        // a trailing one.
        assertEquals("内科 心血管内科 ", text(form, R.id.department_tv));
        pick(form, R.id.office_level_tv, "level");
        pick(form, R.id.time_tv, "time");
        click(form, R.id.avatar_image);
        // Tapping the avatar starts a picker; its result is fed back by hand with a generated PNG.
        shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, photo("avatar.png"));
        click(form, R.id.submit_btn);

        // Submitting opens the doctor home, and the server then holds the values chosen above:
        // first wheel items give positional 1 and jobts 1, and the avatar has been uploaded under
        // the server's files path.
        assertEquals(DoctorActivity.class.getName(), next(form).getComponent().getClassName());
        assertEquals("提交成功", toast());
        DoctorUserInfo info = data(new DoctorAuthApi(), DoctorAuthApi::getUserInfo);
        assertEquals("钱医生", info.realname);
        assertEquals(0, info.sex);
        assertEquals("心血管内科", info.depname);
        assertEquals(1, info.positional);
        assertEquals(1, info.jobts);
        assertTrue(info.portrait, info.portrait.startsWith(server().baseUrl() + "files/"));
    }

    @Test
    public void uploadsTheFourDocumentsFromTheHomeCard() {
        boot();
        String mobile = register();
        // Role and profile are set through the API, so login opens the doctor home directly, with
        // its card still asking to finish verification.
        data(new UserApi(), a -> a.setRole(1));
        data(new DoctorAuthApi(), a -> a.updateUserInfo(2, 2, "杭州市第三人民医院", "哮喘", "孙医生", "0102", 1, null));
        App.getInstance().logout();
        DoctorActivity home = login(mobile, "pass123");
        await(() -> home.getDoctorHome() != null);
        assertEquals("完成注册医师认证", text(home, R.id.name_tv));
        click(home, R.id.authenticate_rl);
        VerifyInfoSecondActivity docs = start(next(home));
        assertEquals("认证状态：尚未认证", text(docs, R.id.verify_info_state_tv));
        // The four upload buttons in the order the loop taps them; each tap starts a picker whose
        // result is delivered at once.
        int[] buttons = {R.id.hand_idcard_btn, R.id.card_positive_btn, R.id.certificate_btn, R.id.licensed_btn};
        for (int i = 0; i < 4; i++) {
            click(docs, buttons[i]);
            // i % 3 names the files doc0, doc1, doc2 and doc0 again, so the fourth upload rewrites
            // the first file and sends it again.
            shadowOf(docs).receiveResult(next(docs), Activity.RESULT_OK, photo("doc" + i % 3 + ".png"));
        }
        click(docs, R.id.submit_btn);

        // Submitting closes the screen and leaves the server's vails at 1; home then shows the
        // nickname set through the API.
        await(docs::isFinishing);
        assertEquals("认证提交成功，请耐心等待审核", toast());
        assertEquals(1, ((DoctorHome) data(new DoctorHomeApi(), DoctorHomeApi::getDoctorHome)).vails);
        await(() -> home.findViewById(R.id.receive_tv) != null);
        assertEquals("孙医生", text(home, R.id.nick_name_tv));
    }

    // ---- rules

    /** Opened from settings (not as the first step) the form is filled from the server: resubmitting keeps title, years, department and sex, and only closes. */
    @Test
    public void resubmittingTheLoadedProfileKeepsItsChoices() {
        boot();
        // Seed doctor 13900000003 already has a full profile; its portrait is kept to check that
        // resubmitting does not replace it.
        loginDoctor("13900000003");
        String portrait = App.getInstance().getCurrentUser().portrait;
        // Started directly rather than after the role choice, the form loads the profile from the
        // server; the await waits for the name 刘强 to appear.
        VerifyInfActivity form = start(new Intent(App.getInstance(), VerifyInfActivity.class));
        await(() -> "刘强".equals(text(form, R.id.nick_name_et)));
        click(form, R.id.submit_btn);
        await(form::isFinishing);
        assertEquals("提交成功", toast());
        // In this mode, submitting only finishes the form and starts no next screen.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(portrait, App.getInstance().getCurrentUser().portrait);
        // The stored profile keeps its values: positional 2, jobts 2, 小儿内科 and sex 0.
        DoctorUserInfo info = data(new DoctorAuthApi(), DoctorAuthApi::getUserInfo);
        assertEquals(2, info.positional);
        assertEquals(2, info.jobts);
        assertEquals("小儿内科", info.depname);
        assertEquals(0, info.sex);
    }
}
