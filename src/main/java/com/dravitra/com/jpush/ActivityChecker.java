/*
 * Answers whether a MainActivity or DoctorActivity is currently registered with the App singleton;
 * the second check runs only when the first finds none.
 */
package com.dravitra.com.jpush;

import com.dravitra.com.app.App;
import com.dravitra.com.doctor.activitys.DoctorActivity;
import com.dravitra.com.patient.activitys.MainActivity;

class ActivityChecker {

    public static boolean isMainOrDoctorActive() {
        return isActivityActive(MainActivity.class) || isActivityActive(DoctorActivity.class);
    }

    public static boolean isActivityActive(Class<?> clazz) {
        return App.getInstance().hasActivity(clazz);
    }

}
