/*
 * Checks where routeFromSplash lands for each saved state. A fresh boot goes to the guide. Once
 * first-open is cleared but no login is saved, it goes to login. A saved patient is logged in and
 * reaches the main tabs, and a doctor still awaiting verification reaches the verify screen. The
 * doctor's account is made through the API, then logged out, so the splash logs in again from the
 * saved credentials.
 */
package com.dravitra.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dravitra.com.app.App;
import com.dravitra.com.bean.User;
import com.dravitra.com.db.PrefsManager;
import com.dravitra.com.doctor.activitys.VerifyInfActivity;
import com.dravitra.com.patient.activitys.GuideActivity;
import com.dravitra.com.patient.activitys.LoginActivity;
import com.dravitra.com.patient.activitys.MainActivity;
import com.dravitra.com.patient.activitys.fragment.HomeFragment;
import com.dravitra.com.patient.activitys.fragment.MeFragment;
import com.dravitra.com.patient.address.UserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** S1: the splash routes by the saved state, auto-logging in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SplashRouteTest extends AppTestSupport {

    @Test
    public void firstOpenShowsGuide() throws Exception {
        boot();
        assertEquals(GuideActivity.class, routeFromSplash().getClass());
    }

    @Test
    public void notLoggedInShowsLogin() throws Exception {
        boot();
        // Clearing first-open alone, with no saved login, is what moves the route from the guide
        // to login.
        PrefsManager.getInstance().setFirstOpen(false);
        assertEquals(LoginActivity.class, routeFromSplash().getClass());
    }

    @Test
    public void savedPatientLogsInAndGetsMainTabs() throws Exception {
        boot();
        saveLogin("13800000000", "patient123");
        FragmentActivity main = routeFromSplash();
        assertEquals(MainActivity.class, main.getClass());
        await(() -> shown(main).contains("内科"));
        assertTrue(shown(main).contains("杭州市"));
        // Tabs are fragments tagged "tab" plus their index; at start only tab 0, the home tab, has
        // been added.
        assertTrue(tab(main, 0) instanceof HomeFragment && tab(main, 0).isVisible());
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        // Picking the me tab adds tab 4 and hides tab 0 instead of removing it.
        main.findViewById(R.id.tab_me_rb).performClick();
        idle();
        assertTrue(tab(main, 4) instanceof MeFragment && tab(main, 4).isVisible() && tab(main, 0).isHidden());
        // The user's name loads after the tab shows, so it is polled for.
        await(() -> shown(main).contains("李华"));
    }

    @Test
    public void doctorAwaitingVerificationGoesToVerify() throws Exception {
        boot();
        String mobile = newUser("doc-pass1");
        // Choosing the doctor role leaves checksts at -2, the state that the splash routes to
        // verification.
        assertEquals(-2, ((User) call(new UserApi(), api -> api.setRole(1)).data).checksts);
        assertTrue(call(new UserApi(), api -> api.updateCity("330100")).isSuccess());
        // Logging out drops the live session, so the splash must log in again from the saved
        // credentials.
        App.getInstance().logout();
        saveLogin(mobile, "doc-pass1");
        Activity next = routeFromSplash();
        assertEquals(VerifyInfActivity.class, next.getClass());
        // The verify screen is opened with isMain true when reached from the splash.
        assertTrue(next.getIntent().getBooleanExtra("isMain", false));
    }

    private static Fragment tab(FragmentActivity main, int index) {
        // Returns null for a tab that has not been added yet.
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }
}
