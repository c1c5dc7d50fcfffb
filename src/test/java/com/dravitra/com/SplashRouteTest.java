package com.dravitra.com;

import static com.dravitra.com.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravitra.com.app.App;
import com.dravitra.com.bean.User;
import com.dravitra.com.db.PrefsManager;
import com.dravitra.com.doctor.activitys.VerifyInfActivity;
import com.dravitra.com.patient.activitys.GuideActivity;
import com.dravitra.com.patient.activitys.LoginActivity;
import com.dravitra.com.patient.activitys.MainActivity;
import com.dravitra.com.patient.activitys.SplashActivity;
import com.dravitra.com.patient.activitys.fragment.HomeFragment;
import com.dravitra.com.patient.activitys.fragment.MeFragment;
import com.dravitra.com.patient.address.UserApi;
import com.dravitra.com.patient.api.ApiRequest;
import com.quanenix.lib.http.model.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** S1: the splash routes by the saved state, auto-logging in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SplashRouteTest {

    @Test
    public void firstOpenShowsGuide() throws Exception {
        boot();
        assertEquals(GuideActivity.class, routeFromSplash().getClass());
    }

    @Test
    public void notLoggedInShowsLogin() throws Exception {
        boot();
        PrefsManager.getInstance().setFirstOpen(false);
        assertEquals(LoginActivity.class, routeFromSplash().getClass());
    }

    @Test
    public void savedPatientLogsInAndGetsMainTabs() throws Exception {
        boot();
        saveLogin("13800000000", "patient123");
        FragmentActivity main = (FragmentActivity) routeFromSplash();
        assertEquals(MainActivity.class, main.getClass());
        await(() -> shown(main).contains("内科"));
        assertTrue(shown(main).contains("杭州市"));
        assertTrue(tab(main, 0) instanceof HomeFragment && tab(main, 0).isVisible());
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        main.findViewById(R.id.tab_me_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(main, 4) instanceof MeFragment && tab(main, 4).isVisible() && tab(main, 0).isHidden());
        await(() -> shown(main).contains("李华"));
    }

    @Test
    public void doctorAwaitingVerificationGoesToVerify() throws Exception {
        boot();
        String mobile = newUser("doc-pass1");
        assertEquals(-2, ((User) call(api -> api.getUserByRole(1)).data).checksts);
        assertTrue(call(api -> api.updateCity("330100")).isSuccess());
        App.getInstance().logout();
        saveLogin(mobile, "doc-pass1");
        Activity next = routeFromSplash();
        assertEquals(VerifyInfActivity.class, next.getClass());
        assertTrue(next.getIntent().getBooleanExtra("isMain", false));
    }

    // ---- helpers shared by the start and account job tests

    /** App started as the host does, with the DexActivity start of a first install taken off the queue. */
    static App boot() {
        App app = AppTestSupport.startApp();
        shadowOf(app).clearNextStartedActivities();
        return app;
    }

    static void saveLogin(String mobile, String password) {
        PrefsManager.getInstance().setFirstOpen(false);
        PrefsManager.getInstance().saveLoginName(mobile);
        PrefsManager.getInstance().savePassword(password);
    }

    /** Launches the splash, lets its auto-login answer and its ~2 s wait run out, and starts the screen it opens. */
    static Activity routeFromSplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (!TextUtils.isEmpty(PrefsManager.getInstance().getPassword())) {
            await(() -> App.getInstance().isLoggedIn());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return start(shadowOf(splash).getNextStartedActivity());
    }

    /** Starts a started intent's activity as the host would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that the given one (or anything before it) started last in line. */
    static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Clicks the shown view whose text is the given one. */
    static void clickText(View root, String text) {
        View view = find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        assertTrue("no view shows " + text, view != null && view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list row that shows the given text. */
    static void clickRow(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        View row = find(root, v -> v.getParent() instanceof ListView && find(v, t -> t instanceof TextView
                && text.equals(((TextView) t).getText().toString())) != null);
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    static View find(View view, Predicate<View> match) {
        if (!view.isShown()) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts the user sees on the screen, one a line. */
    static String shown(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static Fragment tab(FragmentActivity main, int index) {
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    /** One API request, its answer awaited. */
    static Response call(Consumer<UserApi> request) {
        return call(new UserApi(), request);
    }

    static <A extends ApiRequest> Response call(A api, Consumer<A> request) {
        final Response[] answer = new Response[1];
        api.setCallback((q, r) -> answer[0] = r);
        request.accept(api);
        await(() -> answer[0] != null);
        return answer[0];
    }

    /** Registers a new user through the API (the server's SMS code) and keeps them logged in; returns the mobile. */
    static String newUser(String password) {
        String mobile = String.format("136%08d", (System.nanoTime() / 1000) % 100_000_000);
        call(api -> api.sendSmsCode(mobile));
        Response r = call(api -> api.register(mobile, password, AppTestSupport.server().lastSmsCode(mobile), null));
        App.getInstance().setUser((User) r.data);
        await(() -> PrefsManager.getInstance().getUser() != null);
        return mobile;
    }
}
