/*
 * Robolectric tests for a patient's orders: the order list by tab, cancelling a booking, ending a
 * service and commenting, a finished order's detail, and the evaluations doctors wrote. Each order
 * is first driven to a state through PatientKit.order and the app's API, then opened in the UI.
 * server reads the same order back so that screen text and server state can be checked together,
 * for example state 5 after a cancel and 4 after the service ends.
 */
package com.dravitra.com.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.OrderDetail;
import com.dravitra.com.doctor.api.DoctorEvaluateApi;
import com.dravitra.com.patient.activitys.AddCommentActivity;
import com.dravitra.com.patient.activitys.DoctorEvaluateActivity;
import com.dravitra.com.patient.activitys.MainActivity;
import com.dravitra.com.patient.activitys.OrderDetailActivity;
import com.dravitra.com.patient.activitys.OrderListActivity;
import com.dravitra.com.patient.address.OrderApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** P11-P14: my orders, order detail (cancel, end service), comment, my evaluations. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PatientOrderTest extends PatientKit {

    /**
     * Returns a fresh server copy on each call, so it can be polled inside await.
     */
    static OrderDetail server(String id) {
        return (OrderDetail) call(new OrderApi(), a -> a.getOrderDetail(id)).data;
    }

    /**
     * Opens the detail screen for the order id passed as "data" and waits until its scroll content
     * is shown, as a sign that it has loaded.
     */
    static OrderDetailActivity detail(String id) {
        OrderDetailActivity d = start(new Intent(App.getInstance(), OrderDetailActivity.class).putExtra("data", id));
        await(() -> d.findViewById(R.id.content_scrollView).isShown());
        return d;
    }

    @Test
    public void myOrdersByTabAndOpenOne() {
        MainActivity main = newPatient();
        order(0);
        // One booked and one served order give the all tab two rows, while page 3, the to-review
        // tab, lists only the served one.
        String served = order(4);
        main.findViewById(R.id.tab_me_rb).performClick();
        OrderListActivity orders = click(main, R.id.all_order_ll, OrderListActivity.class);
        ListView all = rows(page(orders, R.id.me_purchase_plan_vp, 0), 2);
        assertEquals("王芳", rowText(all, 0, R.id.name_tv));
        ListView toReview = rows(page(orders, R.id.me_purchase_plan_vp, 3), 1);
        assertEquals(1, toReview.getAdapter().getCount());
        clickRow(toReview, 0);
        // Clicking an order row passes its order id on as "data".
        assertEquals(served, next(orders, OrderDetailActivity.class).getStringExtra("data"));
    }

    @Test
    public void cancelABooking() {
        newPatient();
        String id = order(0);
        OrderDetailActivity d = detail(id);
        assertEquals("预约中", text(d, R.id.submit_btn));
        d.findViewById(R.id.cancel_btn).performClick();
        // Cancelling asks for confirmation; the order is only cancelled after 确定 is clicked.
        clickInDialog("确定");
        awaitToast("预约已取消");
        assertTrue(d.isFinishing());
        // A cancelled booking has state 5 on the server.
        assertEquals(5, server(id).state);
    }

    @Test
    public void endServiceThenComment() {
        newPatient();
        String id = order(3);
        OrderDetailActivity d = detail(id);
        assertEquals("结束服务", text(d, R.id.submit_btn));
        d.findViewById(R.id.submit_btn).performClick();
        // Ending the service moves the order to state 4, the same state that order(4) reaches
        // through finishOrder, and the button changes to 去评价.
        await(() -> "去评价".equals(text(d, R.id.submit_btn)));
        assertEquals(4, server(id).state);
        AddCommentActivity comment = start(next(d, AddCommentActivity.class));
        GridView tags = comment.findViewById(R.id.content_grid);
        // Picks the first tag in the comment grid.
        tags.getChildAt(0).findViewById(R.id.btn).performClick();
        type(comment, R.id.content_et, "医生很耐心");
        comment.findViewById(R.id.submit_btn).performClick();
        awaitToast("评论成功");
        await(() -> "已完成".equals(text(d, R.id.submit_btn)));  // broadcast 7 reloads the detail
        OrderDetail o = server(id);
        // The server keeps umark as 1 and the typed comment text.
        assertEquals(1, o.umark);
        assertEquals("医生很耐心", o.ucontent);
    }

    @Test
    public void finishedOrderOpensItsReviewFromTheDetail() {
        newPatient();
        // A served order shows the doctor's experience and the order time, and its button still
        // opens the comment screen.
        OrderDetailActivity d = detail(order(4));
        assertEquals("10-20年", text(d, R.id.jobs_tv));
        assertEquals("下单时间", label(d, R.id.time_tv));
        assertEquals("去评价", text(d, R.id.submit_btn));
        assertTrue(d.findViewById(R.id.submit_btn).isClickable());
        click(d, R.id.submit_btn, AddCommentActivity.class);
    }

    @Test
    public void myEvaluationsShowWhatDoctorsWrote() {
        MainActivity main = newPatient();
        String id = order(4);
        // The doctor's evaluation is submitted under the doctor's login, then the patient views
        // it.
        as(DOCTOR, "doctor123", () -> call(new DoctorEvaluateApi(), a -> a.submitEvaluate(id, "患者配合", "准时上门,", 1)));
        main.findViewById(R.id.tab_me_rb).performClick();
        DoctorEvaluateActivity mine = click(main, R.id.doctor_evaluation, DoctorEvaluateActivity.class);
        ListView rows = rows(list(mine, R.id.listView), 1);
        assertEquals("王芳", rowText(rows, 0, R.id.name_tv));
        // The shown content joins the two parts as given, e.g. "患者配合" and "准时上门," become
        // "患者配合,准时上门,".
        assertEquals("患者配合,准时上门,", rowText(rows, 0, R.id.content_tv));
    }
}
