package com.dravitra.com.doctor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravitra.com.AppTestSupport;
import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.AcceptOrderInfo;
import com.dravitra.com.bean.OrderDetail;
import com.dravitra.com.bean.User;
import com.dravitra.com.db.PrefsManager;
import com.dravitra.com.doctor.api.DoctorOrderApi;
import com.dravitra.com.patient.activitys.LoginActivity;
import com.dravitra.com.patient.address.BespeakApi;
import com.dravitra.com.patient.address.OrderApi;
import com.dravitra.com.patient.address.UserApi;
import com.dravitra.com.patient.api.ApiRequest;
import com.quanenix.lib.http.model.Response;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** Shared steps of the doctor tests: log in through LoginActivity, book as the seed patient through the app's API, find and click views. */
abstract class DoctorTestBase {
    static final String PATIENT = "13800000000";

    interface Call<A extends ApiRequest> { void send(A api); }

    /** Starts App as the host does and drops the activities its first start asked for. */
    static App startApp() {
        App app = AppTestSupport.startApp();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return app;
    }

    /** Logs in through the login screen and starts the screen it routes to. */
    static <A extends Activity> A login(String mobile, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mobile_et, mobile);
        type(login, R.id.password_et, password);
        click(login, R.id.login_btn);
        return start(next(login));
    }

    static <A extends Activity> A loginDoctor(String mobile) {
        return login(mobile, "doctor123");
    }

    /** One call of the app's API as the current user; fails on an error reply. */
    @SuppressWarnings("unchecked")
    static <T, A extends ApiRequest> T call(A api, Call<A> call) {
        AtomicReference<Response> out = new AtomicReference<>();
        api.setCallback((request, response) -> out.set(response));
        call.send(api);
        AppTestSupport.await(() -> out.get() != null);
        if (out.get().isError()) throw new AssertionError(out.get().contentType);
        return (T) out.get().data;
    }

    /** The same as the seed patient, then back to the current user. */
    static <T, A extends ApiRequest> T asPatient(A api, Call<A> call) {
        App app = App.getInstance();
        User me = app.getCurrentUser();
        setUser(call(new UserApi(), a -> a.login(PATIENT, "patient123")));
        try {
            return call(api, call);
        } finally {
            if (me == null) app.logout(); else app.setUser(me);
        }
    }

    /** App.setUser, waiting until the user is also stored (setUser stores on an io thread). */
    static void setUser(User u) {
        App.getInstance().setUser(u);
        AppTestSupport.await(() -> PrefsManager.getInstance().getUser() != null && u.userid.equals(PrefsManager.getInstance().getUser().userid));
    }

    /** The seed patient books an open home visit at this address, given also as the contact's name; returns the booking id. */
    static String book(String address) {
        AcceptOrderInfo info = asPatient(new BespeakApi(), a -> a.submitOrder(address, PATIENT, address, 1, "100", "内科",
                30.27, 120.15, "2030-01-01 10:00:00"));
        return info.bespeakid;
    }

    /** The logged-in doctor takes the booking through the app's API; returns the order. */
    static OrderDetail take(String bespeakId) {
        return call(new DoctorOrderApi(), a -> a.getBespeakDetail(bespeakId));
    }

    /** A booking the logged-in doctor took and served and the patient ended (as their "end service" does); returns the order id. */
    static String served(String address) {
        String orderId = take(book(address)).orderid;
        AppTestSupport.server().markPaid(orderId);
        call(new DoctorOrderApi(), a -> a.startOrder(orderId));
        asPatient(new OrderApi(), a -> a.cancelOrder(orderId));
        return orderId;
    }

    /** The order's state on the server, seen through the app's API by the current user. */
    static int state(String orderId) {
        return ((OrderDetail) call(new DoctorOrderApi(), a -> a.getOrderDetail(orderId))).state;
    }

    static void awaitState(String orderId, int state) {
        AppTestSupport.await(() -> state(orderId) == state);
    }

    /** The next activity started (by any screen), once there is one. */
    static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        AppTestSupport.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    static <A extends Activity> A start(Intent intent) {
        try {
            return (A) Robolectric.buildActivity((Class<A>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view showing this text in the dialog on top. */
    static void clickInDialog(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = withText(d.getWindow().getDecorView(), label);
        assertNotNull(label, v);
        v.performClick();
    }

    /** The position of the list row showing this text, once the list has it. */
    static int rowOf(ListView list, String shown) {
        int[] at = {-1};
        AppTestSupport.await(() -> {
            for (int i = 0; i < list.getCount() && at[0] < 0; i++) {
                if (withText(rowView(list, i), shown) != null) at[0] = i;
            }
            return at[0] >= 0;
        });
        return at[0];
    }

    /** The row as the list's adapter draws it. */
    static View rowView(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static void clickRow(ListView list, String shown) {
        int i = rowOf(list, shown);
        list.performItemClick(rowView(list, i), i, list.getItemIdAtPosition(i));
    }

    /** The first view under root showing this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
