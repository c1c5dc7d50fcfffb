package com.dravitra.com.patient;

import static com.dravitra.com.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravitra.com.AppTestSupport;
import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.AcceptOrderInfo;
import com.dravitra.com.bean.User;
import com.dravitra.com.doctor.api.DoctorOrderApi;
import com.dravitra.com.patient.activitys.AddressListActivity;
import com.dravitra.com.patient.activitys.LoginActivity;
import com.dravitra.com.patient.activitys.MainActivity;
import com.dravitra.com.patient.address.AddressApi;
import com.dravitra.com.patient.address.BespeakApi;
import com.dravitra.com.patient.address.OrderApi;
import com.dravitra.com.patient.address.UserApi;
import com.dravitra.com.patient.api.ApiRequest;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

/** Steps the patient tests share: logging in through LoginActivity, screens, lists, dialogs, server calls. */
final class PatientKit {
    static final String PATIENT = "13800000000", DOCTOR = "13900000002";

    private PatientKit() {
    }

    /** Logs in through LoginActivity and returns the intent of the screen it routes to. */
    static Intent login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        await(login::isFinishing);
        return next(login, null);
    }

    /**
     * Starts the app; also drops the process-wide LocalBroadcastManager, which would otherwise hand
     * this test's broadcasts to screens left over from earlier tests.
     */
    static void start() {
        AppTestSupport.startApp();
        try {
            java.lang.reflect.Field f = LocalBroadcastManager.class.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The seed patient logged in; the main screen it is routed to. */
    static MainActivity main() {
        start();
        return enter(PATIENT, "patient123");
    }

    /**
     * A patient registered just now (role patient, city Hangzhou, one address), who does the given
     * steps through the API, then logs in; the main screen.
     */
    static MainActivity newPatient(Runnable... first) {
        start();
        String m = String.format("137%08d", System.nanoTime() / 1000 % 100_000_000);
        call(new UserApi(), a -> a.sendSmsCode(m));
        App.getInstance().setUser((User) call(new UserApi(), a -> a.register(m, "pw1234", AppTestSupport.server().lastSmsCode(m), null)).data);
        call(new UserApi(), a -> a.getUserByRole(0));
        call(new UserApi(), a -> a.updateCity("330100"));
        call(new AddressApi(), a -> a.addAddress("文三路1号", "张三", m, "330000", "330100", 30.28, 120.13));
        for (Runnable step : first) {
            step.run();
        }
        return enter(m, "pw1234");
    }

    private static MainActivity enter(String mobile, String password) {
        Intent i = login(mobile, password);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        return open(MainActivity.class, i);
    }

    /** Opens the main screen's tab at this index; its fragment's view. */
    static View tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.main_tab_rg)).getChildAt(index).performClick();
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index).getView();
    }

    /** Lets requests still in flight answer inside this test, not in the next one. */
    static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next started activity (of the given class when not null), skipping others. */
    static Intent next(Activity from, Class<?> cls) {
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            String name = i.getComponent() == null ? "" : i.getComponent().getClassName();
            if (cls == null ? !name.isEmpty() && !name.endsWith("DexActivity") : name.equals(cls.getName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + cls);
    }

    /** Waits until the screen of this class is started (by background work). */
    static Intent awaitStarted(Activity from, Class<?> cls) {
        Intent[] found = new Intent[1];
        await(() -> {
            try {
                found[0] = next(from, cls);
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        return found[0];
    }

    /** Opens the screen that clicking the view starts. */
    static <T extends Activity> T click(Activity from, int id, Class<T> cls) {
        return click(from, from.findViewById(id), cls);
    }

    static <T extends Activity> T click(Activity from, View view, Class<T> cls) {
        view.performClick();
        return open(cls, next(from, cls));
    }

    static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** The list of the page at this position of a pager of list fragments, once shown. */
    static ListView page(Activity a, int pager, int position) {
        ViewPager vp = a.findViewById(pager);
        vp.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((PullToRefreshListView) ((FragmentPagerAdapter) vp.getAdapter()).getItem(position).getView()
                .findViewById(R.id.listView)).getRefreshableView();
    }

    /** Waits for at least n rows. */
    static ListView rows(ListView list, int n) {
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n);
        return list;
    }

    static String rowText(AdapterView<?> list, int pos, int id) {
        View row = list.getAdapter().getView(pos, null, (ViewGroup) list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void clickRow(AdapterView<?> list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, (ViewGroup) list), pos, list.getAdapter().getItemId(pos));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void awaitToast(String text) {
        await(() -> ShadowToast.showedToast(text));
    }

    /** Clicks the view showing this text in the latest dialog. */
    static void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Picks the first saved address in the list that clicking the view opens, and hands it back. */
    static void pickAddress(Activity host, View click) {
        click.performClick();
        Intent pick = next(host, AddressListActivity.class);
        AddressListActivity list = open(AddressListActivity.class, pick);
        clickRow(rows(list(list, R.id.listView), 1), 0);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    /** Location allowed, and the device's position fixed in Hangzhou. */
    static void locatedInHangzhou() {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.16);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
    }

    /** Sends one request through the app's own API class and waits for its answer. */
    static <T extends ApiRequest> Response call(T api, Consumer<T> send) {
        Response[] out = new Response[1];
        api.setCallback((q, r) -> out[0] = r);
        send.accept(api);
        await(() -> out[0] != null);
        return out[0];
    }

    /** Runs the step as the given user (logged in through UserApi), then restores the current user. */
    static void as(String mobile, String password, Runnable step) {
        User me = App.getInstance().getCurrentUser();
        App.getInstance().setUser((User) call(new UserApi(), a -> a.login(mobile, password)).data);
        try {
            step.run();
        } finally {
            App.getInstance().setUser(me);
        }
    }

    /**
     * A booking of the logged-in patient with doctor 王芳, driven to the given state through the app's
     * API: 0 booked, 1 taken (unpaid), 2 paid, 3 in service, 4 served (to evaluate). Returns its order id.
     */
    static String order(int state) {
        AcceptOrderInfo b = (AcceptOrderInfo) call(new BespeakApi(), a -> a.submitCouponOrder(doctorId(), "西湖区文三路1号",
                PATIENT, "王芳", 3, "王芳", 30.27, 120.15, "2030-01-01 10:00:00", "")).data;
        String id = "O" + b.bespeakid.substring(1);
        if (state >= 1) {
            as(DOCTOR, "doctor123", () -> call(new DoctorOrderApi(), a -> a.getBespeakDetail(b.bespeakid)));
        }
        if (state >= 2) {
            AppTestSupport.server().markPaid(id);
        }
        if (state >= 3) {
            as(DOCTOR, "doctor123", () -> call(new DoctorOrderApi(), a -> a.startOrder(id)));
        }
        if (state >= 4) {
            call(new OrderApi(), a -> a.cancelOrder(id));
        }
        return id;
    }

    private static String doctorId;

    static String doctorId() {
        if (doctorId == null) {
            as(DOCTOR, "doctor123", () -> doctorId = App.getInstance().getCurrentUserId());
        }
        return doctorId;
    }
}
