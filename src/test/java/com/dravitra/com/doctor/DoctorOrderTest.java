/*
 * Runs the doctor's order flow under Robolectric against the test server: each test boots the app,
 * has the seed patient book a home visit with book, then signs in doctor 13900000002 and drives
 * the screens by clicks. A screen is reached the way a user reaches it, by starting the intent the
 * previous screen launched with start(next(...)). Outcomes are checked on the server by polling
 * order states through state and awaitState, not only on screen. Tests that need a booking already
 * taken call take through the API, so that only the screen under test is driven by the UI.
 */
package com.dravitra.com.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.doctor.activitys.AcceptOrderActivity;
import com.dravitra.com.doctor.activitys.DoctorActivity;
import com.dravitra.com.doctor.activitys.NavigationMapActivity;
import com.dravitra.com.doctor.activitys.OrderDetailActivity;
import com.dravitra.com.doctor.activitys.OrderListActivity;
import com.dravitra.com.doctor.activitys.ServiceActivity;
import com.dravitra.com.doctor.api.DoctorOrderApi;
import com.dravitra.com.jpush.MessageBean;
import com.dravitra.com.patient.activitys.AddCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** D6-D11: take a booking, grab one, the order list, serve, navigate, the order detail. Doctor 13900000002. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DoctorOrderTest extends DoctorTestBase {
    /**
     * Seed doctor used by every test in this class; loginDoctor pairs it with the password
     * doctor123.
     */
    private static final String DOCTOR = "13900000002";

    /**
     * Signs the doctor in and blocks until getDoctorHome is non-null, so the home lists and cards
     * filled from it exist before a test clicks them.
     */
    private static DoctorActivity home() {
        DoctorActivity home = loginDoctor(DOCTOR);
        await(() -> home.getDoctorHome() != null);
        return home;
    }

    @Test
    public void takesABookingFromTheHomeList() {
        boot();
        // Each test here books a distinct address, and that text is also what its rows are later
        // found by.
        String id = book("文三路1号");
        DoctorActivity home = home();
        clickRow((ListView) home.findViewById(R.id.list_lv), "文三路1号");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The accept dialog must describe the tapped row, checked through its address field.
        assertEquals("文三路1号", ((TextView) dialog.findViewById(R.id.address_tv)).getText().toString());
        dialog.findViewById(R.id.yes_btn).performClick();
        // Polls the server until the booking reaches state 1, the state a taken booking has in
        // every test here.
        awaitState(id, 1);
        assertEquals("接单成功", toast());
    }

    @Test
    public void takesABookingFromThePushDialog() {
        App app = boot();
        String id = book("文三路2号");
        home();
        // Builds the message a push would carry: the booking id plus the name and address the
        // dialog shows.
        MessageBean push = new MessageBean();
        push.orderId = id;
        push.name = "王女士";
        push.address = "文三路2号";
        DoctorActivity.launchWithRequest(app, push);
        // The launch is recorded on the application's shadow rather than on an activity, so the
        // intent is taken from there and started.
        start(shadowOf(app).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the name from the message, 王女士, not the booking's contact name, which
        // book sets to the address.
        assertEquals("王女士", ((TextView) dialog.findViewById(R.id.name_tv)).getText().toString());
        dialog.findViewById(R.id.yes_btn).performClick();
        awaitState(id, 1);
    }

    @Test
    public void grabsAnOpenBookingAndServesIt() {
        boot();
        String id = book("抢单患者");
        DoctorActivity home = home();
        click(home, R.id.rush_ll);
        AcceptOrderActivity rush = start(next(home));
        // Selecting the 最近时间 tab adds its page; the test waits for a third fragment and takes
        // index 2 as that page, so it depends on fragments being listed in the order they were
        // added.
        withText(rush.findViewById(R.id.pager_tab_strip), "最近时间").performClick();
        await(() -> rush.getSupportFragmentManager().getFragments().size() == 3);
        Fragment soonest = rush.getSupportFragmentManager().getFragments().get(2);
        ListView list = list(soonest.getView().findViewById(R.id.listView));
        // Taps accept on the row holding this booking's contact name, then confirms the dialog
        // that follows.
        rowView(list, rowOf(list, "抢单患者")).findViewById(R.id.accept_btn).performClick();
        clickInDialog("确定");
        Intent service = next(rush);
        assertEquals(ServiceActivity.class.getName(), service.getComponent().getClassName());
        // The service screen receives an order id made from the booking id by replacing its first
        // character with O, so a booking id X57 would give O57.
        assertEquals("O" + id.substring(1), service.getStringExtra("data"));
        // state is given the booking id here and still finds the order, now in state 1.
        assertEquals(1, state(id));
    }

    @Test
    public void orderListOpensTheOrderInService() {
        boot();
        String id = book("文三路3号");
        DoctorActivity home = home();
        // Takes the booking through the API so that only the order list navigation is driven by
        // the UI.
        take(id);
        click(home, R.id.all_order_ll);
        OrderListActivity orders = start(next(home));
        // A taken booking's row opens the service screen, while an ended one opens the read-only
        // detail (see the last test).
        clickRow(list(orders, R.id.listView), "文三路3号");
        Intent service = next(orders);
        assertEquals(ServiceActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("O" + id.substring(1), service.getStringExtra("data"));
    }

    /**
     * Launches the service screen for an order from the given activity and waits until content_ll
     * is visible, the sign used here that the order has loaded; calling it again gives a new
     * screen that loads the order afresh.
     */
    private static ServiceActivity service(Activity from, String orderId) {
        ServiceActivity.launch(from, orderId);
        ServiceActivity s = start(next(from));
        await(() -> s.findViewById(R.id.content_ll).getVisibility() == View.VISIBLE);
        return s;
    }

    @Test
    public void servesAPaidOrderAndCancelsAnother() {
        boot();
        String paid = book("文三路4号"), other = book("文三路5号");
        DoctorActivity home = home();
        String orderId = take(paid).orderid;
        ServiceActivity s = service(home, orderId);
        // Before payment the main button reads 等待客人付款, and clicking it leaves the order in state
        // 1.
        assertEquals("等待客人付款", text(s, R.id.submit_btn));
        assertEquals(PATIENT, text(s, R.id.phone_tv));
        assertEquals("下单时间", label(s, R.id.time_tv));
        click(s, R.id.submit_btn);
        assertEquals(1, state(orderId));

        // Marks the order paid directly on the test server; a new service screen is then opened,
        // and there the button offers 开始服务.
        assertTrue(server().markPaid(orderId));
        s = service(home, orderId);
        assertEquals("开始服务", text(s, R.id.submit_btn));
        click(s, R.id.submit_btn);
        // Starting service moves the order to state 3 and the button to 服务中.
        awaitState(orderId, 3);
        assertEquals("服务中", text(s, R.id.submit_btn));

        // The second booking is taken and cancelled from its own service screen; after confirming,
        // it reaches state 5 and the screen finishes.
        ServiceActivity c = service(home, take(other).orderid);
        click(c, R.id.cancel_btn);
        clickInDialog("确定");
        awaitState(other, 5);
        assertTrue(c.isFinishing());
    }

    @Test
    public void navigatesToThePatientWithAMapApp() {
        boot();
        String id = book("文三路6号");
        DoctorActivity home = home();
        locate(30.28, 120.16);
        ServiceActivity s = service(home, take(id).orderid);
        // Finds the 导航 label inside the map view, then climbs to its nearest ancestor with a click
        // listener, since the label itself may have none.
        View w = withText(s.findViewById(R.id.map), "导航");
        while (!w.hasOnClickListeners()) w = (View) w.getParent();
        // Copied into a final local so the lambda below can use it; nav is a one-element array for
        // the same reason, letting the lambda store the intent it sees.
        View window = w;
        Intent[] nav = new Intent[1];
        // Clicks again on each poll until the service screen records a started activity, and keeps
        // that intent for both chooser starts below.
        await(() -> {
            window.performClick();
            return (nav[0] = shadowOf(s).getNextStartedActivity()) != null;
        });
        NavigationMapActivity chooser = start(nav[0]);
        // With no map app installed, choosing 高德 shows a toast and closes the chooser.
        click(chooser, R.id.gaode_rl);
        assertEquals("您没有安装高德地图客户端", toast());
        assertTrue(chooser.isFinishing());
        // Registers the map app's package with the shadow package manager, then reopens the
        // chooser from the same intent; this time the launched intent names that package.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(s.getPackageManager()).installPackage(amap);
        NavigationMapActivity again = start(nav[0]);
        click(again, R.id.gaode_rl);
        assertEquals("com.autonavi.minimap", next(again).getPackage());
    }

    @Test
    public void orderDetailCallsAndRatesThePatient() {
        boot();
        DoctorActivity home = home();
        // served takes, pays, starts and ends the order, so the detail opens on an ended order.
        String orderId = served("文三路7号");

        OrderDetailActivity.start(home, orderId);
        OrderDetailActivity detail = start(next(home));
        // Waits for the detail to load; an ended order the doctor has not yet rated shows 去评价.
        await(() -> "去评价".equals(text(detail, R.id.submit_btn)));
        assertEquals("医生", label(detail, R.id.name_tv));
        assertEquals("下单时间", label(detail, R.id.time_tv));
        click(detail, R.id.phone_btn);
        Intent dial = next(detail);
        // The phone button opens the dialer with the patient's number rather than placing the
        // call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + PATIENT, dial.getDataString());

        click(detail, R.id.submit_btn);
        Intent rate = next(detail);
        assertEquals(AddCommentActivity.class.getName(), rate.getComponent().getClassName());
        // The rating screen must receive mType 1; the default of 0 given here makes a missing
        // extra fail the check.
        assertEquals(1, rate.getIntExtra("extra:mType", 0));
        Activity comment = start(rate);
        type(comment, R.id.content_et, "按时在家");
        click(comment, R.id.submit_btn);
        // After the comment is submitted, the detail that is still open switches to 已完成 and shows
        // the comment text.
        await(() -> "已完成".equals(text(detail, R.id.submit_btn)));
        assertEquals("按时在家", text(detail, R.id.doctor_comment_tv));
    }

    // ---- rules

    /** The booking dialog is built once and reused: accepting takes the booking shown last, which home then lists as in progress. */
    @Test
    public void reusedBookingDialogTakesTheBookingShownLast() {
        boot();
        String first = book("文三路9号"), second = book("文三路10号");
        DoctorActivity home = home();
        ListView pending = home.findViewById(R.id.list_lv);
        clickRow(pending, "文三路9号");
        // Cancels the dialog for the first booking, so the same dialog is then shown again for the
        // second row.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        clickRow(pending, "文三路10号");
        // Accepting now takes only the second booking; the first stays in state 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        awaitState(second, 1);
        assertEquals(0, state(first));
        // The taken booking moves to the in-progress list, whose row opens the service screen.
        clickRow((ListView) home.findViewById(R.id.in_progress_list_lv), "文三路10号");
        assertEquals(ServiceActivity.class.getName(), next(home).getComponent().getClassName());
    }

    /** Rows of ended orders open the read-only detail, not the service screen. */
    @Test
    public void orderListOpensACancelledOrderInTheDetail() {
        boot();
        String id = book("文三路11号");
        DoctorActivity home = home();
        String orderId = take(id).orderid;
        // Cancels the taken order through the API as the signed-in doctor, so the list shows it as
        // ended.
        data(new DoctorOrderApi(), a -> a.cancelOrder(orderId));
        click(home, R.id.all_order_ll);
        OrderListActivity orders = start(next(home));
        clickRow(list(orders, R.id.listView), "文三路11号");
        // An ended row starts OrderDetailActivity, which shows 已取消 once loaded.
        OrderDetailActivity detail = start(next(orders));
        await(() -> "已取消".equals(text(detail, R.id.submit_btn)));
    }
}
