/*
 * Robolectric tests for the patient's addresses, coupons, favourites, Me tab and profile editing.
 * Each test registers a new patient through PatientKit, opens screens by clicking through the app
 * or starting them directly, and checks both the screen text and what the server then holds.
 * HostGeocoder is installed as the Geocoder shadow through @Config, so geocoding answers in the
 * JVM with one fixed point and records the last name it was asked for. Results from picker screens
 * (address list, coupon list, photo chooser) are handed back by hand with receiveResult, because
 * each picker runs as a separate activity that the test starts itself.
 */
package com.dravitra.com.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Geocoder;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.Address;
import com.dravitra.com.bean.AddressList;
import com.dravitra.com.bean.User;
import com.dravitra.com.bean.VideoList;
import com.dravitra.com.patient.activitys.AddrAddActivity;
import com.dravitra.com.patient.activitys.ChoosePhotoActivity;
import com.dravitra.com.patient.activitys.CouponActivity;
import com.dravitra.com.patient.activitys.DoctorDetailActivity;
import com.dravitra.com.patient.activitys.MeFavActivity;
import com.dravitra.com.patient.activitys.ModifyInfoActivity;
import com.dravitra.com.patient.activitys.SubmitOrderActivity;
import com.dravitra.com.patient.activitys.VideoDetailActivity;
import com.dravitra.com.patient.address.UserApi;
import com.dravitra.com.patient.address.VideoApi;
import com.dravitra.com.patient.activitys.AddrEditActivity;
import com.dravitra.com.patient.activitys.AddressListActivity;
import com.dravitra.com.patient.activitys.MainActivity;
import com.dravitra.com.patient.activitys.ProfileActivity;
import com.dravitra.com.patient.activitys.ShareActivity;
import com.dravitra.com.patient.address.AddressApi;
import com.dravitra.com.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;

/** P15, P16, P22-P24: addresses, coupons, favourites, the Me tab, the profile. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = PatientProfileTest.HostGeocoder.class)
public class PatientProfileTest extends PatientKit {

    /** The device's geocoder (absent in the host): every place name is found at one point in Hangzhou. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Static, so the test can read it after the app's own Geocoder instance makes the call;
         * tests set it to null first and poll until it is set again.
         */
        static String lastName;

        /**
         * Reports a geocoder as available, so the app's Geocoder.isPresent check returns true.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Shadows the listener-based lookup: it records the name and calls the listener at once
         * with one Address at 30.28, 120.14, whatever the max and bounds arguments are.
         */
        @Implementation
        protected void getFromLocationName(String name, int max, double a, double b, double c, double d, Geocoder.GeocodeListener l) {
            lastName = name;
            android.location.Address found = new android.location.Address(Locale.CHINA);
            found.setLatitude(30.28);
            found.setLongitude(120.14);
            l.onGeocode(Collections.singletonList(found));
        }
    }

    /**
     * Clicks the view, then clicks a row in the list of the application's latest popup window,
     * which is where the province picker shows its choices.
     */
    private static void choose(android.app.Activity a, int id, int row) {
        a.findViewById(id).performClick();
        PopupWindow p = shadowOf(App.getInstance()).getLatestPopupWindow();
        clickRow((ListView) p.getContentView().findViewById(R.id.listView), row);
    }

    @Test
    public void addAnAddressAndMakeItTheDefault() {
        MainActivity main = newPatient();
        main.findViewById(R.id.tab_me_rb).performClick();
        ProfileActivity profile = click(main, R.id.user_info_tv, ProfileActivity.class);
        AddressListActivity list = click(profile, R.id.me_address_tv, AddressListActivity.class);
        ListView rows = rows(list(list, R.id.listView), 1);
        AddrAddActivity add = click(list, R.id.add_tv, AddrAddActivity.class);
        // With no city chosen, submitting stops at a toast asking for one.
        add.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择您的城市", toast());
        choose(add, R.id.province_tv, 0);
        // Choosing the province fills in the city asynchronously.
        await(() -> "杭州市".equals(text(add, R.id.city_tv)));
        assertEquals("浙江省", text(add, R.id.province_tv));
        type(add, R.id.address_et, "西湖区文二路2号");
        type(add, R.id.phone_et, "13911112222");
        type(add, R.id.nick_name_et, "李四");
        add.findViewById(R.id.submit_btn).performClick();
        awaitToast("添加成功");
        // The list now holds the new patient's first address plus the new one, and the new one
        // comes first.
        await(() -> rows.getAdapter().getCount() == 2);
        assertEquals("李四", rowText(rows, 0, R.id.name_tv));
        assertEquals("浙江省 杭州市 西湖区文二路2号", rowText(rows, 0, R.id.address_tv));
        // getView builds the view for row 1, the original 张三 address, and clicks its default icon;
        // the server's list is then expected to lead with 张三.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.isDefault_image).performClick();
        await(() -> "张三".equals(((AddressList) call(new AddressApi(), AddressApi::getAddressList).data).items.get(0).contact));
    }

    @Test
    public void editedAddressIsLocatedInItsSavedCity() {
        newPatient();
        // This address has zero coordinates, so saving it in the edit screen sends it to the
        // geocoder.
        call(new AddressApi(), a -> a.addAddress("中山路2号", "张三", PATIENT, "33", "3302", 0, 0));
        AddressListActivity list = start(new Intent(App.getInstance(), AddressListActivity.class));
        clickRow(list(list, R.id.listView), "浙江省 宁波市");
        AddrEditActivity edit = start(next(list, AddrEditActivity.class));
        HostGeocoder.lastName = null;
        edit.findViewById(R.id.submit_btn).performClick();
        await(() -> HostGeocoder.lastName != null);
        // The geocoder is asked for the city name joined to the street: 宁波市 and 中山路2号 give
        // 宁波市中山路2号.
        assertEquals("宁波市中山路2号", HostGeocoder.lastName);
    }

    @Test
    public void couponsListedAndOnePickedForABooking() {
        MainActivity main = newPatient();
        main.findViewById(R.id.tab_me_rb).performClick();
        CouponActivity coupons = click(main, R.id.coupons_tv, CouponActivity.class);
        ListView rows = rows(list(coupons, R.id.listView), 2);
        // The new patient has two coupons, listed ￥20.0 then ￥10.0.
        assertEquals("￥20.0", rowText(rows, 0, R.id.money_tv));
        assertEquals("￥10.0", rowText(rows, 1, R.id.money_tv));
        // The booking form is opened for the test doctor's id under "extra:info" and shows 新用户立减券
        // preselected.
        SubmitOrderActivity submit = start(new Intent(App.getInstance(), SubmitOrderActivity.class).putExtra("extra:info", doctorId()));
        await(() -> "新用户立减券".equals(text(submit, R.id.coupons_tv)));
        submit.findViewById(R.id.coupons_rl).performClick();
        Intent pickIntent = next(submit, CouponActivity.class);
        CouponActivity pick = start(pickIntent);
        clickRow(rows(list(pick, R.id.listView), 2), 1);
        // Delivers the coupon list's result to the booking form as if it had returned, which swaps
        // the coupon to 上门服务优惠券.
        shadowOf(submit).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("上门服务优惠券", text(submit, R.id.coupons_tv));
    }

    @Test
    public void favouriteDoctorsAndVideos() {
        MainActivity main = newPatient();
        String video = ((VideoList) call(new VideoApi(), a -> a.getVideoList(1, 10)).data).items.get(0).infoid;
        // Both favourites are added through the API before the screen is opened, so each page
        // lists exactly one row.
        call(new VideoApi(), a -> a.favorDoctor(doctorId()));
        call(new VideoApi(), a -> a.favorVideo(video));
        main.findViewById(R.id.tab_me_rb).performClick();
        MeFavActivity favs = click(main, R.id.me_fav_tv, MeFavActivity.class);
        // Page 0 of the favourites pager lists doctors and page 1 lists videos; clicking a row
        // passes its id as "extra:id".
        ListView doctors = rows(page(favs, R.id.me_purchase_plan_vp, 0), 1);
        assertEquals("王芳", rowText(doctors, 0, R.id.name_tv));
        clickRow(doctors, 0);
        assertEquals(doctorId(), next(favs, DoctorDetailActivity.class).getStringExtra("extra:id"));
        ListView videos = rows(page(favs, R.id.me_purchase_plan_vp, 1), 1);
        clickRow(videos, 0);
        assertEquals(video, next(favs, VideoDetailActivity.class).getStringExtra("extra:id"));
    }

    @Test
    public void meTabShowsMeOngoingOrdersDialsServiceAndInvites() {
        MainActivity main = newPatient();
        order(3);
        View me = tab(main, 4);
        // The one order in service (state 3) shows as 当前1进行中订单.
        await(() -> "当前1进行中订单".equals(((TextView) me.findViewById(R.id.processing_tv)).getText().toString()));
        assertEquals(App.getInstance().getCurrentUser().mobile, ((TextView) me.findViewById(R.id.name_tv)).getText().toString());
        me.findViewById(R.id.contact_ll).performClick();
        // The dial Intent targets the phone app rather than an app activity, so it is read
        // directly as the next started activity.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        me.findViewById(R.id.invitation_friend_rl).performClick();
        ShareActivity share = start(next(main, ShareActivity.class));
        share.findViewById(R.id.weixin_tv).performClick();
        // Sharing to WeChat starts WXEntryActivity; starting it under test ends with the 分享失败
        // toast.
        Intent toWeChat = next(share);
        assertEquals(WXEntryActivity.class.getName(), toWeChat.getComponent().getClassName());
        start(toWeChat);
        assertEquals("分享失败", toast());
    }

    @Test
    public void editProfileWithNewAvatar() throws Exception {
        MainActivity main = newPatient();
        View me = tab(main, 4);
        ProfileActivity profile = click(main, me.findViewById(R.id.avatar_image), ProfileActivity.class);
        ModifyInfoActivity edit = click(profile, R.id.user_info_tv, ModifyInfoActivity.class);
        settle();  // the form is filled from the server first; typing before that would be overwritten
        edit.findViewById(R.id.avatar_image).performClick();
        Intent photo = next(edit, ChoosePhotoActivity.class);
        File png = new File(App.getInstance().getCacheDir(), "me.png");
        // The file only needs to exist; its bytes start with the PNG signature.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The photo chooser's result carries the chosen file's path as "data".
        shadowOf(edit).receiveResult(photo, Activity.RESULT_OK, new Intent().putExtra("data", png.getPath()));
        type(edit, R.id.nick_name_tv, "小李");
        type(edit, R.id.age_et, "28");
        edit.findViewById(R.id.women_rb).performClick();
        edit.findViewById(R.id.submit_btn).performClick();
        awaitToast("修改成功");
        await(() -> "小李".equals(((TextView) me.findViewById(R.id.name_tv)).getText().toString()));  // broadcast 3 redraws Me
        User u = (User) call(new UserApi(), UserApi::getUserInfo).data;
        assertEquals("小李", u.nickname);
        assertEquals("28", u.age);
        // Choosing women_rb is stored on the server as sex "1".
        assertEquals("1", u.sex);
        // The saved portrait refers to the uploaded file by its name, me.png.
        assertTrue(u.portrait.contains("me.png"));
    }
}
