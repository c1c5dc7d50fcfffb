/*
 * Handles JPush broadcasts. Registration, custom-message and notification-arrival actions are only
 * logged. A notification tap parses the JSON extra into a MessageBean and opens a screen. Routing
 * runs only when a MainActivity or DoctorActivity is alive and the user is logged in; otherwise
 * the tap starts SplashActivity. Each target screen is picked from the bean's category and then
 * its type.
 */
package com.dravitra.com.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dravitra.com.app.App;
import com.dravitra.com.doctor.activitys.DoctorActivity;
import com.dravitra.com.doctor.activitys.ServiceActivity;
import com.dravitra.com.patient.activitys.OrderDetailActivity;
import com.dravitra.com.patient.activitys.PushListActivity;
import com.dravitra.com.patient.activitys.SplashActivity;
import com.quanenix.lib.json.JsonUtils;

public class JReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Extras are read from this bundle for the registration, message and notification actions;
		// the tap branch reads its JSON straight from the intent instead.
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(getClass().getSimpleName(), "接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(getClass().getSimpleName(), "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(getClass().getSimpleName(), "接收到推送下来的通知");
			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(getClass().getSimpleName(), "接收到推送下来的通知的ID: " + notificationId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(getClass().getSimpleName(), "用户点击打开了通知");
			// EXTRA_EXTRA carries the JSON payload that all of the tap routing below depends on.
			String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);

			try {
                // Any exception raised here, while parsing or while the switch reads the bean's
                // fields, lands in the catch below and the tap opens nothing.
                final MessageBean messageBean = JsonUtils.fromJson(extra, MessageBean.class);

                // With neither main screen alive, the else branch starts from SplashActivity
                // instead of routing.
                if(ActivityChecker.isMainOrDoctorActive()) {
                    // A logged-out user is sent to SplashActivity even when a main screen exists,
                    // and the return skips the category switch.
                    if(!App.getInstance().isLoggedIn()) {
                        Intent launchIntent = new Intent(context, SplashActivity.class);
                        // NEW_TASK is needed because a BroadcastReceiver's context is not an
                        // Activity, and Android rejects startActivity from such a context without
                        // this flag.
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(launchIntent);
                        return;
                    }
                    // Category 0 with type 0, or category 1 with type 2, opens PushListActivity.
                    // Category 2 with type 3 opens DoctorActivity with the bean, types 4 to 6 open
                    // OrderDetailActivity for targetId, and type 7 opens ServiceActivity. For
                    // example, category 2 with type 5 opens the order detail for targetId. Any
                    // other pair starts nothing.
                    switch (messageBean.category) {
                        case 0:
                            if (messageBean.type == 0) {
                                Intent launchIntent = new Intent(context, PushListActivity.class);
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(launchIntent);
                            } else if (messageBean.type == 1) {
                                // Category 0 type 1 opens DoctorActivity with a null request,
                                // unlike category 2 type 3, which hands over the whole bean.
                                DoctorActivity.launchWithRequest(context, (Parcelable) null);
                            }
                            break;

                        case 1:
                            if (messageBean.type == 2) {
                                Intent launchIntent = new Intent(context, PushListActivity.class);
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(launchIntent);
                            }
                            break;

                        case 2:
                            switch (messageBean.type) {
                                case 3:
                                    DoctorActivity.launchWithRequest(context, messageBean);
                                    break;

                                case 4:
                                    OrderDetailActivity.start(context, messageBean.targetId);
                                    break;

                                case 5:
                                    OrderDetailActivity.start(context, messageBean.targetId);
                                    break;

                                case 6:
                                    OrderDetailActivity.start(context, messageBean.targetId);
                                    break;

                                case 7:
                                    ServiceActivity.launch(context, messageBean.targetId);
                                    break;

                                default:
                                    break;
                            }
                            break;

                        default:
                            break;
                    }
                }else{
                    Intent launchIntent = new Intent(context, SplashActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                }
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

		} else {
			Log.d(getClass().getSimpleName(), "Unhandled intent - " + intent.getAction());
		}
	}
}
