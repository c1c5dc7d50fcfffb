package com.dravitra.com.doctor;

import android.app.Activity;

import com.dravitra.com.AppTestSupport;
import com.dravitra.com.bean.AcceptOrderInfo;
import com.dravitra.com.bean.OrderDetail;
import com.dravitra.com.doctor.api.DoctorOrderApi;
import com.dravitra.com.patient.address.BespeakApi;
import com.dravitra.com.patient.address.OrderApi;

/** Shared steps of the doctor tests: a doctor logged in, bookings of the seed patient taken and served, order states. */
abstract class DoctorTestBase extends AppTestSupport {

    static <A extends Activity> A loginDoctor(String mobile) {
        // Every seeded doctor uses the same password.
        return login(mobile, "doctor123");
    }

    /** The seed patient books an open home visit at this address, given also as the contact's name; returns the booking id. */
    static String book(String address) {
        // as() runs the call as the seed patient. The address is also the contact name, so tests
        // find rows by either.
        AcceptOrderInfo info = as(PATIENT, "patient123", () -> data(new BespeakApi(), a -> a.submitOrder(address, PATIENT, address, 1,
                "100", "内科", 30.27, 120.15, "2030-01-01 10:00:00")));
        return info.bespeakid;
    }

    /** The logged-in doctor takes the booking through the app's API; returns the order. */
    static OrderDetail take(String bespeakId) {
        // Fetching the booking detail as the doctor is the step that takes it.
        return data(new DoctorOrderApi(), a -> a.getBespeakDetail(bespeakId));
    }

    /** A booking the logged-in doctor took and served and the patient ended (as their "end service" does); returns the order id. */
    static String served(String address) {
        String orderId = take(book(address)).orderid;
        // Paid first, because the service screen only starts a paid order.
        server().markPaid(orderId);
        data(new DoctorOrderApi(), a -> a.startOrder(orderId));
        // The patient ends it, so the order has gone taken, paid, in service, finished.
        as(PATIENT, "patient123", () -> data(new OrderApi(), a -> a.finishOrder(orderId)));
        return orderId;
    }

    /** The order's state on the server, seen through the app's API by the current user. */
    static int state(String orderId) {
        return ((OrderDetail) data(new DoctorOrderApi(), a -> a.getOrderDetail(orderId))).state;
    }

    static void awaitState(String orderId, int state) {
        // State changes come from asynchronous calls, so this polls until the server agrees.
        await(() -> state(orderId) == state);
    }
}
