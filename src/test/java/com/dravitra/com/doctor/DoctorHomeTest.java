/*
 * Covers the verified doctor's home, the accept-orders switch and WeChat binding, all as doctor
 * 13900000001. home() logs in and waits for the layout. bestatus() reads the accept-orders state
 * back from the server, so the switch test checks what was stored and not only the label. The
 * binding test checks that a refused sign-in leaves the server-side wxid empty and the bind row
 * still offered.
 */
package com.dravitra.com.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.bean.DoctorHome;
import com.dravitra.com.bean.User;
import com.dravitra.com.doctor.activitys.DoctorActivity;
import com.dravitra.com.doctor.api.DoctorHomeApi;
import com.dravitra.com.patient.address.UserApi;
import com.dravitra.com.wxapi.WXEntryActivity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** D3-D5: the verified doctor's home, the accept-orders switch, binding WeChat. Doctor 13900000001. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DoctorHomeTest extends DoctorTestBase {

    private static DoctorActivity home() {
        DoctorActivity home = loginDoctor("13900000001");
        // The receive label is only present once the home content has loaded, so tests wait for it
        // before reading any view.
        await(() -> home.findViewById(R.id.receive_tv) != null);
        return home;
    }

    private static int bestatus() {
        // Reads the status from the server rather than the screen, so a label change alone cannot
        // pass the switch test.
        return ((DoctorHome) data(new DoctorHomeApi(), DoctorHomeApi::getDoctorHome)).bestatus;
    }

    @Test
    public void verifiedDoctorHomeShowsProfileAndLiveContent() {
        boot();
        DoctorActivity home = home();
        assertEquals("张明", text(home, R.id.nick_name_tv));
        Drawable[] icons = ((TextView) home.findViewById(R.id.nick_name_tv)).getCompoundDrawables();
        // Compound drawables run left, top, right, bottom: the name has no top icon but does have
        // one on the right.
        assertNull(icons[1]);
        assertNotNull(icons[2]);
        assertEquals(View.VISIBLE, home.findViewById(R.id.scrollView).getVisibility());
        // A verified doctor gets the scroll view of live content and no authentication fragment.
        assertNull(home.findViewById(R.id.doctor_authenticate_fragment));
        assertEquals("停止接单", text(home, R.id.receive_tv));
        assertTrue(home.findViewById(R.id.rush_ll).isClickable());
        click(home, R.id.evaluate_image);
        // The evaluate icon opens the message list.
        assertEquals("com.dravitra.com.patient.activitys.PushListActivity", next(home).getComponent().getClassName());
    }

    @Test
    public void switchTakesTheDoctorOfflineAndBackOnline() {
        boot();
        DoctorActivity home = home();
        click(home, R.id.switch_view);
        // Each tap flips the stored status, first to 0 and then back to 1, and the label follows
        // it.
        await(() -> bestatus() == 0);
        assertEquals("开始接单", text(home, R.id.receive_tv));
        click(home, R.id.switch_view);
        await(() -> bestatus() == 1);
        assertEquals("停止接单", text(home, R.id.receive_tv));
    }

    /** The WeChat stand-in refuses sign-in, so binding can only fail here; a real WeChat is needed for the rest. */
    @Test
    public void bindingWeChatReportsTheRefusal() {
        boot();
        DoctorActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.bind_rl).getVisibility());
        click(home, R.id.bind_rl);
        Intent answer = next(home);
        // The bind row starts the WeChat entry activity by class.
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        start(answer);
        assertEquals("绑定失败", toast());
        // After the refusal, the user's wxid on the server is still empty, so nothing was bound.
        assertEquals("", ((User) data(new UserApi(), UserApi::getUserInfo)).wxid);
        // The bind row stays visible so binding can be tried again.
        assertEquals(View.VISIBLE, home.findViewById(R.id.bind_rl).getVisibility());
    }
}
