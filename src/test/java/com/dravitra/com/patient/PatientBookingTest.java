/*
 * Follows a patient from choosing a doctor to paying, under Robolectric against the test server:
 * each test starts with newPatient, optionally given extra setup such as an address, and latest
 * reads back the newest order through the API to check what the screens submitted. Screens that
 * return a result, such as the coupon and address lists, are started from the recorded intent, and
 * their result is handed back to the caller with receiveResult. The booking timeout is driven by
 * advancing the main looper, and the Alipay result is set for one test and reset afterwards so it
 * does not carry into other tests.
 */
package com.dravitra.com.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.OrderDetail;
import com.dravitra.com.bean.OrderDetailList;
import com.dravitra.com.patient.activitys.AddressListActivity;
import com.dravitra.com.patient.activitys.ChoosePayActivity;
import com.dravitra.com.patient.activitys.CouponActivity;
import com.dravitra.com.patient.activitys.DoctorDetailActivity;
import com.dravitra.com.patient.activitys.DoctorListActivity;
import com.dravitra.com.patient.activitys.LoadingActivity;
import com.dravitra.com.patient.activitys.MainActivity;
import com.dravitra.com.patient.activitys.OrderDetailActivity;
import com.dravitra.com.patient.activitys.ReservationLoadingActivity;
import com.dravitra.com.patient.activitys.SubmitOrderActivity;
import com.dravitra.com.patient.address.AddressApi;
import com.dravitra.com.patient.address.OrderApi;
import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** P7-P10: book a chosen doctor, the quick request on the map, waiting for a doctor, paying. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PatientBookingTest extends PatientKit {

    private static OrderDetail latest(int state) {
        // Returns the first order of page 1 of the order list for the given state value; the tests
        // pass 0 right after booking and -1 elsewhere, and an empty page makes get(0) throw.
        return ((OrderDetailList) call(new OrderApi(), a -> a.getOrderList(state, 1, 10)).data).items.get(0);
    }

    @Test
    public void bookChosenDoctorWithAddressTimeAndCoupon() {
        newPatient();
        Intent i = new Intent(App.getInstance(), DoctorDetailActivity.class).putExtra("extra:id", doctorId());
        DoctorDetailActivity detail = start(i);
        // The detail counts as loaded once its name field is non-empty.
        await(() -> !text(detail, R.id.name_tv).isEmpty());
        SubmitOrderActivity submit = click(detail, R.id.submit_btn, SubmitOrderActivity.class);
        // Once loaded, the submit screen shows the doctor's name and the new-user coupon already
        // applied.
        await(() -> submit.findViewById(R.id.content_scrollView).isShown());
        assertEquals("王芳", text(submit, R.id.name_tv));
        assertEquals("新用户立减券", text(submit, R.id.coupons_tv));
        pickAddress(submit, submit.findViewById(R.id.address_rl));
        assertEquals("浙江省杭州市文三路1号", text(submit, R.id.address_tv));
        submit.findViewById(R.id.coupons_rl).performClick();  // picking a coupon keeps the picked address
        Intent pick = next(submit, CouponActivity.class);
        CouponActivity coupons = start(pick);
        clickRow(rows(list(coupons, R.id.listView), 1), 0);
        // The coupon list's result is handed back to the submit screen by hand, which is how the
        // picked coupon reaches it here.
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("浙江省杭州市文三路1号", text(submit, R.id.address_tv));
        submit.findViewById(R.id.reservation_time_rl).performClick();
        // idle lets the time picker appear before its 确定 is clicked; the chosen time is then shown
        // as yyyy-MM-dd HH:mm:ss.
        idle();
        clickInDialog("确定");
        assertTrue(text(submit, R.id.order_time_tv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        submit.findViewById(R.id.submit_btn).performClick();
        // A successful submit toasts and finishes the screen; latest(0) then holds the order with
        // doctor, coupon and full address.
        awaitToast("提交预约成功,请等待医生接单");
        assertTrue(submit.isFinishing());
        OrderDetail o = latest(0);
        assertEquals("王芳", o.docname);
        assertEquals("新用户立减券", o.coupondec);
        assertEquals("浙江省杭州市文三路1号", o.address);
    }

    @Test
    public void quickRequestOnTheMapOpensTheWait() {
        // The extra address, 李四 with a landline number, is added during setup so it is among the
        // patient's addresses.
        MainActivity main = newPatient(() -> call(new AddressApi(), a -> a.addAddress("文三路2号", "李四", "0571-8888", "330000", "330100", 30.28, 120.13)));
        locate(30.27, 120.16);
        main.findViewById(R.id.tab_reservation_rb).performClick();
        ViewGroup map = main.findViewById(R.id.map);
        // Waits for the address bar and for the map to hold child views before its topmost one is
        // clicked.
        await(() -> main.findViewById(R.id.addr_ll).isShown() && map.getChildCount() > 0);
        map.getChildAt(map.getChildCount() - 1).performClick();  // the info window over the centre
        // Clicking it opens the expanded booking panel.
        assertTrue(main.findViewById(R.id.expand_view).isShown());
        pickAddress(main, main.findViewById(R.id.expand_addr_ll));  // 李四's, whose phone is no mobile number
        main.findViewById(R.id.go_reservation_btn).performClick();
        // Booking is refused with this toast while the chosen contact has no mobile number.
        assertEquals("请选择您要预约的人的联系方式", toast());
        main.findViewById(R.id.expand_addr_ll).performClick();
        Intent pick = next(main, AddressListActivity.class);
        AddressListActivity addresses = start(pick);
        clickRow(list(addresses, R.id.listView), "张三");
        // 张三 is picked from a newly started address list and its result delivered by hand,
        // replacing 李四 as the contact.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertEquals("张三", text(main, R.id.nick_name_tv));
        main.findViewById(R.id.choose_department_ll).performClick();
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        // Confirming the department picker on its first items gives 内科 心血管内科, stored on the order
        // as infos 心血管内科.
        clickInDialog("确定");
        assertEquals("内科 心血管内科", text(main, R.id.department_tv).trim());
        main.findViewById(R.id.choose_time_ll).performClick();
        idle();
        clickInDialog("确定");
        // level_2_ll is stored on the order as positional 2.
        main.findViewById(R.id.level_2_ll).performClick();
        main.findViewById(R.id.go_reservation_btn).performClick();
        awaitToast("预约成功");
        Intent wait = next(main, LoadingActivity.class);
        OrderDetail o = latest(0);
        // The waiting screen gets the booking id with its first character replaced by B, so an id
        // x9 becomes B9.
        assertEquals("B" + o.bespeakid.substring(1), wait.getStringExtra("extra:id"));
        assertEquals("心血管内科", o.infos);
        assertEquals(2, o.positional);
    }

    @Test
    public void nobodyTakesTheBookingInTimeSoItIsWithdrawn() {
        newPatient();
        String id = order(0);
        LoadingActivity wait = start(new Intent(App.getInstance(), LoadingActivity.class).putExtra("extra:id", "B" + id.substring(1)));
        // Advances the main looper clock by 61 seconds so the wait runs out; the screen then
        // starts ReservationLoadingActivity and finishes, and the booking is withdrawn to state 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        ReservationLoadingActivity failed = start(next(wait, ReservationLoadingActivity.class));
        await(() -> latest(-1).state == 5);
        assertTrue(wait.isFinishing());
        // From the failure screen the patient can go on to the doctor list.
        failed.findViewById(R.id.choose_doctor_btn).performClick();
        next(failed, DoctorListActivity.class);
    }

    @Test
    public void payAnOrderUnpaidThenPaid() {
        newPatient();
        String id = order(1);
        OrderDetailActivity detail = start(new Intent(App.getInstance(), OrderDetailActivity.class).putExtra("data", id));
        // An unpaid order shows 去支付 on the detail, which opens the payment chooser.
        await(() -> "去支付".equals(text(detail, R.id.submit_btn)));
        ChoosePayActivity pay = click(detail, R.id.submit_btn, ChoosePayActivity.class);
        pay.findViewById(R.id.yes_btn).performClick();
        // With the Alipay result as it stands, payment fails with 支付宝不可用 and the order stays in
        // state 1.
        awaitToast("支付宝不可用");
        assertEquals(1, latest(-1).state);
        try {
            // With the result set to 9000 the app reports 支付成功; the finally block resets it to
            // 4000 even if the check fails.
            PayTask.setResultStatusForTest("9000");
            pay.findViewById(R.id.yes_btn).performClick();
            awaitToast("支付成功");
        } finally {
            PayTask.setResultStatusForTest("4000");
        }
    }
}
