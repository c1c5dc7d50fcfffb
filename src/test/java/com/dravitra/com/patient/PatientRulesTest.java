/*
 * Robolectric tests of the patient app that drive real activities by clicks, then check both the
 * screen (texts, toasts, started intents) and the server through OrderApi and AddressApi calls.
 * Each test starts from newPatient and builds orders or addresses before opening the screen under
 * test. The state helper reads an order's stored state back, so a UI action can be checked against
 * the order itself. The asserts expect state 0 for an order left alone, 1 for one made with
 * order(1), and 5 after a cancel. The waiting-screen test moves the main looper clock 61 seconds
 * ahead and expects the screen to close by itself.
 */
package com.dravitra.com.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.AddressList;
import com.dravitra.com.bean.OrderDetail;
import com.dravitra.com.patient.activitys.AddrEditActivity;
import com.dravitra.com.patient.activitys.AddressListActivity;
import com.dravitra.com.patient.activitys.LoadingActivity;
import com.dravitra.com.patient.activitys.MainActivity;
import com.dravitra.com.patient.activitys.OrderDetailActivity;
import com.dravitra.com.patient.activitys.SubmitOrderActivity;
import com.dravitra.com.patient.address.AddressApi;
import com.dravitra.com.patient.address.OrderApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** The rules the patient jobs rest on: order states and their endpoints, form checks, the wait. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PatientRulesTest extends PatientKit {

    /**
     * Reads the state through OrderApi.getOrderDetail; data is cast to OrderDetail, so a reply
     * carrying another type fails the test with ClassCastException rather than a wrong number.
     */
    private static int state(String id) {
        return ((OrderDetail) call(new OrderApi(), a -> a.getOrderDetail(id)).data).state;
    }

    @Test
    public void homeOrderCardFollowsTheLatestOrder() {
        MainActivity main = newPatient(() -> order(1));
        View home = tab(main, 0);
        // The card is expected only once the order has loaded, so the test waits for it before
        // reading the status text.
        await(() -> home.findViewById(R.id.order_rl).isShown());
        assertEquals("预约成功", text(main, R.id.status_tv));
        home.findViewById(R.id.phone_iv).performClick();
        // Robolectric does not open a dialer; getNextStartedActivity hands back the intent the
        // click started, whose data must be tel: followed by DOCTOR.
        assertEquals("tel:" + DOCTOR, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void takenOrderIsCancelledNotEnded() {
        newPatient();
        String id = order(2);
        OrderDetailActivity d = start(new Intent(App.getInstance(), OrderDetailActivity.class).putExtra("data", id));
        await(() -> "等待服务".equals(text(d, R.id.submit_btn)));
        d.findViewById(R.id.submit_btn).performClick();  // nothing to do while waiting for the doctor
        d.findViewById(R.id.cancel_btn).performClick();
        // The cancel needs the dialog's confirm; the stored order must then read 5, the same state
        // the waiting screen's cancel gives below.
        clickInDialog("确定");
        awaitToast("订单已取消");
        assertEquals(5, state(id));
    }

    @Test
    public void bookingNeedsAnAddressAndATime() {
        newPatient();
        // items.get(0) throws IndexOutOfBoundsException if the new patient has no saved address;
        // deleting it means the first submit meets the address check.
        String saved = ((AddressList) call(new AddressApi(), AddressApi::getAddressList).data).items.get(0).useraddressid;
        call(new AddressApi(), a -> a.deleteAddress(saved));
        SubmitOrderActivity submit = start(new Intent(App.getInstance(), SubmitOrderActivity.class).putExtra("extra:info", doctorId()));
        await(() -> submit.findViewById(R.id.content_scrollView).isShown());
        submit.findViewById(R.id.submit_btn).performClick();
        awaitToast("请选择您的服务地址");
        // The address is added through the API after the form opened, so it reaches the form only
        // through pickAddress; the next submit must then stop at the missing time and keep the
        // screen open.
        call(new AddressApi(), a -> a.addAddress("文三路1号", "张三", "13911112222", "330000", "330100", 30.28, 120.13));
        pickAddress(submit, submit.findViewById(R.id.phone_rl));
        submit.findViewById(R.id.submit_btn).performClick();
        awaitToast("请选择您要预约的时间");
        assertFalse(submit.isFinishing());
    }

    @Test
    public void waitingScreenWithdrawsOnCancelButNeverOnceCoveredOrTaken() {
        newPatient();
        // Both orders are made with order(0): the first is cancelled from the waiting screen, the
        // second is left alone while its screen is in the background.
        String cancelled = order(0), covered = order(0);
        ActivityController<LoadingActivity> wait = Robolectric.buildActivity(LoadingActivity.class, waitFor(cancelled)).setup();
        wait.get().findViewById(R.id.cancel_btn).performClick();
        awaitToast("预约已取消");
        assertEquals(5, state(cancelled));
        assertTrue(wait.get().isFinishing());
        // The first screen is torn down before the second is built, so only one waiting screen is
        // alive at a time.
        wait.pause().stop().destroy();
        ActivityController<LoadingActivity> c = Robolectric.buildActivity(LoadingActivity.class, waitFor(covered)).setup();
        // pause and stop put the screen in the background as if covered; after 61 seconds it must
        // have finished, started no ReservationLoadingActivity and left the order at state 0.
        c.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(c.get().isFinishing());
        // Drains every intent the screen started, not just the first, so a later start of the
        // reservation screen would still fail the test.
        for (Intent i; (i = shadowOf(c.get()).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent().getClassName().endsWith("ReservationLoadingActivity"));
        }
        assertEquals(0, state(covered));
        String taken = order(1);
        // This screen stays in front; after the same 61 seconds it must show the refusal toast,
        // finish without starting any screen, and the order must keep state 1.
        LoadingActivity t = Robolectric.buildActivity(LoadingActivity.class, waitFor(taken)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        awaitToast("医生已接单，不能取消预约");
        assertTrue(t.isFinishing());
        assertNull(shadowOf(t).getNextStartedActivity());
        assertEquals(1, state(taken));
    }

    /**
     * The waiting screen takes the order id with its first character replaced by B, so an id A123
     * is sent as B123.
     */
    private static Intent waitFor(String orderId) {
        return new Intent(App.getInstance(), LoadingActivity.class).putExtra("extra:id", "B" + orderId.substring(1));
    }

    @Test
    public void deletingAnAddressRemovesThatOne() {
        newPatient();
        AddressListActivity list = start(new Intent(App.getInstance(), AddressListActivity.class));
        // The list is expected to hold one row, the address newPatient leaves; clicking it opens
        // AddrEditActivity, picked from the intents the list started.
        ListView rows = rows(list(list, R.id.listView), 1);
        clickRow(rows, 0);
        AddrEditActivity edit = start(next(list, AddrEditActivity.class));
        edit.findViewById(R.id.delete_btn).performClick();
        clickInDialog("确定");
        awaitToast("删除成功");
        // The row count must fall to zero without reopening the list, and the server list must be
        // empty too, so both the screen and the stored addresses are checked.
        await(() -> rows.getAdapter().getCount() == 0);
        assertTrue(((AddressList) call(new AddressApi(), AddressApi::getAddressList).data).items.isEmpty());
    }
}
