package com.dravitra.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.dravitra.com.app.App;
import com.dravitra.com.bean.PrivinceCode;
import com.dravitra.com.bean.User;
import com.dravitra.com.db.PrefsManager;
import com.dravitra.com.doctor.activitys.DexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.lang.reflect.Method;
import java.util.List;

/** The application object as the host creates it: first install, province seeding, saved login. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppStartTest {

    @Test
    public void firstStartRunsDexStepRecordsInstallAndSeedsProvinces() {
        // startApp() clears the singletons and static caches, then runs the thread that releases
        // App's first start, so this App starts as on a first install.
        final App app = AppTestSupport.startApp();

        Intent dex = shadowOf(app).getNextStartedActivity();
        assertEquals(DexActivity.class.getName(), dex.getComponent().getClassName());
        // The default passed is true, so false here means the first start itself wrote the flag.
        assertFalse(app.getSharedPreferences("install", 0).getBoolean("firstInstall", true));

        // The provinces are seeded in the background, and await() keeps running the main looper
        // until they show up.
        AppTestSupport.await(() -> !app.getProvinceStore().getPrivinceCodes().isEmpty());
        List<PrivinceCode> provinces = app.getProvinceStore().getPrivinceCodes();
        assertEquals(4, provinces.size());
        List<PrivinceCode> cities = app.getProvinceStore().getCitiesByCode("33");
        assertEquals(3, cities.size());
        assertEquals("杭州市", cities.get(0).codename);
    }

    @Test
    public void savedUserAndPasswordComeBackInANewProcess() throws Exception {
        final App app = AppTestSupport.startApp();
        User user = new User();
        user.userid = "u-1";
        user.role = "1";
        app.setUser(user);
        PrefsManager.getInstance().saveLoginName("13800138000");
        PrefsManager.getInstance().savePassword("secret-1");
        // setUser stores on an io thread, so without this wait the new App could find no stored
        // user.
        AppTestSupport.await(() -> PrefsManager.getInstance().getUser() != null);

        // A new process: no singletons, a new App over the same storage.
        AppTestSupport.resetSingleton("com.dravitra.com.db.PrefsManager");
        App fresh = new App();
        // attachBaseContext is protected on ContextWrapper, so reflection is needed. Attaching the
        // old App's base context gives the new App the same preferences and files.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(fresh, app.getBaseContext());
        // onCreate is called by hand because the host does not create this App.
        fresh.onCreate();

        assertEquals("u-1", App.getInstance().getCurrentUser().userid);
        assertEquals("13800138000", PrefsManager.getInstance().getLoginName());
        assertEquals("secret-1", PrefsManager.getInstance().getPassword());
    }
}
