package com.dravitra.com.patient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dravitra.com.AppTestSupport;
import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.AcceptOrderInfo;
import com.dravitra.com.doctor.api.DoctorOrderApi;
import com.dravitra.com.patient.activitys.AddressListActivity;
import com.dravitra.com.patient.activitys.MainActivity;
import com.dravitra.com.patient.address.AddressApi;
import com.dravitra.com.patient.address.BespeakApi;
import com.dravitra.com.patient.address.OrderApi;
import com.dravitra.com.patient.address.UserApi;

/** Base of the patient tests, with the steps they share: the patient logged in, the main screen's tabs, addresses, orders. */
abstract class PatientKit extends AppTestSupport {
    /**
     * The seed doctor's login mobile, used with as() to act as the doctor.
     */
    static final String DOCTOR = "13900000002";

    /** The seed patient logged in; the main screen it is routed to. */
    static MainActivity main() {
        boot();
        return enter(PATIENT, "patient123");
    }

    /**
     * A patient registered just now (role patient, city Hangzhou, one address), who does the given
     * steps through the API, then logs in; the main screen.
     */
    static MainActivity newPatient(Runnable... first) {
        boot();
        // Each test gets a fresh mobile, so orders and favourites of other tests do not show up.
        String m = newUser("pw1234");
        call(new UserApi(), a -> a.setRole(0));
        call(new UserApi(), a -> a.updateCity("330100"));
        // The address phone is the user's own mobile, so this contact passes the mobile-number
        // check.
        call(new AddressApi(), a -> a.addAddress("文三路1号", "张三", m, "330000", "330100", 30.28, 120.13));
        // The steps run before the app login, so what they add is there when the main screen first
        // loads.
        for (Runnable step : first) {
            step.run();
        }
        return enter(m, "pw1234");
    }

    private static MainActivity enter(String mobile, String password) {
        Activity a = login(mobile, password);
        // The login must route to the main screen. Any other screen fails here.
        assertEquals(MainActivity.class, a.getClass());
        return (MainActivity) a;
    }

    /** Opens the main screen's tab at this index; its fragment's view. */
    static View tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.main_tab_rg)).getChildAt(index).performClick();
        // The fragment is expected to be added by the click itself. There is no wait here, and a
        // missing tag throws.
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index).getView();
    }

    /** Picks the first saved address in the list that clicking the view opens, and hands it back. */
    static void pickAddress(Activity host, View click) {
        click.performClick();
        Intent pick = next(host, AddressListActivity.class);
        AddressListActivity list = start(pick);
        clickRow(rows(list(list, R.id.listView), 1), 0);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    /**
     * A booking of the logged-in patient with doctor 王芳, driven to the given state through the app's
     * API: 0 booked, 1 taken (unpaid), 2 paid, 3 in service, 4 served (to evaluate). Returns its order id.
     */
    static String order(int state) {
        AcceptOrderInfo b = (AcceptOrderInfo) call(new BespeakApi(), a -> a.submitDoctorOrder(doctorId(), "西湖区文三路1号",
                PATIENT, "王芳", 3, "王芳", 30.27, 120.15, "2030-01-01 10:00:00", "")).data;
        // The order id is the booking id with its first letter replaced by "O". For example, "X42"
        // gives "O42".
        String id = "O" + b.bespeakid.substring(1);
        // The states build on each other, and each step needs the one before it.
        if (state >= 1) {
            // The doctor opening the booking detail is the step that moves it to taken.
            as(DOCTOR, "doctor123", () -> call(new DoctorOrderApi(), a -> a.getBespeakDetail(b.bespeakid)));
        }
        if (state >= 2) {
            // Payment is marked directly on the server, skipping the pay screens.
            server().markPaid(id);
        }
        if (state >= 3) {
            as(DOCTOR, "doctor123", () -> call(new DoctorOrderApi(), a -> a.startOrder(id)));
        }
        if (state >= 4) {
            call(new OrderApi(), a -> a.finishOrder(id));
        }
        return id;
    }

    /**
     * Kept for the whole JVM. This assumes the seed doctor's id does not change between tests.
     */
    private static String doctorId;

    static String doctorId() {
        if (doctorId == null) {
            as(DOCTOR, "doctor123", () -> doctorId = App.getInstance().getCurrentUserId());
        }
        return doctorId;
    }
}
