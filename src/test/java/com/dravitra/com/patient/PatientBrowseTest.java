/*
 * Walks the patient's browsing screens under Robolectric: main() opens the patient shell, and the
 * tests move from the home grid, search and doctor list to a doctor's detail and all its comments.
 * Each test checks what the screens show against seed data on the test server, such as the city,
 * categories, doctor names and favourite counts. Location is left unpermitted, faked with locate,
 * or granted but switched off, and the doctor list is checked in each case. The filter helper
 * drives the drop-down menu by child position.
 */
package com.dravitra.com.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.PatientCategory;
import com.dravitra.com.patient.activitys.DoctorDetailActivity;
import com.dravitra.com.patient.activitys.DoctorListActivity;
import com.dravitra.com.patient.activitys.EvaluateActivity;
import com.dravitra.com.patient.activitys.MainActivity;
import com.dravitra.com.patient.activitys.SearchActivity;
import com.dravitra.com.patient.activitys.fragment.HomeFragment;
import com.dravitra.com.patient.activitys.fragment.MeFragment;
import com.dravitra.com.patient.activitys.fragment.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** P1-P6: the main shell, home, search, doctor list, doctor detail, all comments. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PatientBrowseTest extends PatientKit {

    @Test
    public void mainShellSwitchesTabs() {
        MainActivity main = main();
        // Only the home fragment exists at start; tapping the video and me tabs adds fragments
        // tagged tab2 and tab4, and switching hides the previous one rather than removing it.
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0") instanceof HomeFragment);
        main.findViewById(R.id.tab_video_rb).performClick();
        main.findViewById(R.id.tab_me_rb).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("tab4") != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab2") instanceof VideoFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab4") instanceof MeFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab2").isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab4").isVisible());
    }

    @Test
    public void homeShowsCityCategoriesAndOpensDoctorList() {
        MainActivity main = main();
        GridView grid = main.findViewById(R.id.content_grid);
        // Waits for the categories to load before reading the first cell.
        await(() -> grid.getAdapter().getCount() > 0);
        assertEquals("杭州市", text(main, R.id.city_tv));
        assertEquals("内科", rowText(grid, 0, R.id.content_tv));
        // Clicking cell 0 opens the doctor list with that cell's category as a parcelable extra.
        grid.performItemClick(null, 0, 0);
        Intent list = next(main, DoctorListActivity.class);
        assertEquals("内科", ((PatientCategory) list.getParcelableExtra("extra:category")).dec);
        // Location not allowed: once its checks run out, the list tells so.
        start(list);
        // Advances the main looper by 8 minutes so the pending location checks run out before the
        // toast is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(8));
        awaitToast("权限获取失败");
    }

    @Test
    public void searchKeepsHistoryAndListsMatchingDoctors() {
        MainActivity main = main();
        SearchActivity search = click(main, R.id.search_btn, SearchActivity.class);
        EditText key = search.findViewById(R.id.search_et);
        key.setText("儿童");
        // The search action opens the doctor list with the typed key as extra:searchkey and adds
        // it to the history list.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent list = next(search, DoctorListActivity.class);
        locate(30.27, 120.16);
        assertEquals("儿童", list.getStringExtra("extra:searchkey"));
        // The search screen's history list now holds 儿童 in row 1.
        assertEquals("儿童", rowText(list(search, R.id.listView), 1, R.id.name_tv));
        DoctorListActivity doctors = start(list);
        ListView rows = rows(list(doctors, R.id.mFilterContentView), 1);
        // Only one seed doctor, 刘强, matches 儿童.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("刘强", rowText(rows, 0, R.id.name_tv));
    }

    @Test
    public void doctorListFiltersByTitleAndSorts() throws Exception {
        main();
        locate(30.27, 120.16);
        DoctorListActivity doctors = start(new Intent(App.getInstance(), DoctorListActivity.class));
        ListView rows = rows(list(doctors, R.id.mFilterContentView), 10);
        filter(doctors, 2, 1);  // 职称 tab, 主治医师 (positional 1)
        // Filtering by positional 1 leaves two seed doctors, 周杰 then 何平.
        await(() -> rows.getAdapter().getCount() == 2);
        assertEquals("周杰", rowText(rows, 0, R.id.name_tv));
        assertEquals("何平", rowText(rows, 1, R.id.name_tv));
        filter(doctors, 3, 3);  // 人气 tab, 评分最高
        // Sorting by top rating keeps the same two but puts 何平 first.
        await(() -> "何平".equals(rowText(rows, 0, R.id.name_tv)));
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void doctorListLoadsWhenPositioningFails() {
        main();
        // Location permissions are granted but the provider is switched off, so positioning fails;
        // the list still loads its rows and a 定位失败 toast is shown.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        DoctorListActivity doctors = start(new Intent(App.getInstance(), DoctorListActivity.class));
        rows(list(doctors, R.id.mFilterContentView), 10);
        assertEquals("定位失败", toast());
    }

    /** Opens the filter tab and picks the row of its list. */
    private static void filter(DoctorListActivity doctors, int tab, int row) throws InterruptedException {
        // The menu's child 0 is the tab bar and child 2 the content frame; the frame's last child
        // holds one list per tab, at the tab's index.
        ViewGroup menu = doctors.findViewById(R.id.dropDownMenu), frame = (ViewGroup) menu.getChildAt(2);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(tab).performClick();
        ListView choices = (ListView) ((ViewGroup) frame.getChildAt(frame.getChildCount() - 1)).getChildAt(tab);
        assertTrue(choices.isShown());
        Thread.sleep(600);  // a user's pause: the filter ignores a second pick within 500 ms
        clickRow(choices, row);
    }

    @Test
    public void doctorDetailShowsDoctorAndTogglesFavourite() {
        main();
        Intent i = new Intent(App.getInstance(), DoctorDetailActivity.class).putExtra("extra:id", doctorId()).putExtra("extra:title", "王芳");
        DoctorDetailActivity detail = start(i);
        await(() -> !text(detail, R.id.name_tv).isEmpty());
        assertEquals("主任医师 呼吸内科", text(detail, R.id.level_tv));
        assertEquals("浙江省人民医院", text(detail, R.id.hospital_tv));
        assertEquals("10-20年", text(detail, R.id.work_year_tv));
        // The favourite count is read first so the test holds whatever it starts at; one tap adds
        // one.
        int favs = Integer.parseInt(text(detail, R.id.fav_num_tv));
        detail.findViewById(R.id.fav_ll).performClick();
        await(() -> text(detail, R.id.fav_num_tv).equals(String.valueOf(favs + 1)));
        // A second detail screen for the same doctor reads the raised count, so the count comes
        // from the server, and tapping there takes it back down.
        DoctorDetailActivity again = start(i);
        await(() -> text(again, R.id.fav_num_tv).equals(String.valueOf(favs + 1)));
        again.findViewById(R.id.fav_ll).performClick();
        await(() -> text(again, R.id.fav_num_tv).equals(String.valueOf(favs)));
    }

    @Test
    public void allCommentsOfADoctor() {
        main();
        String id = order(4);
        // The order made by order(4) is rated with 很专业 and 准时上门 through the doctor's evaluate API,
        // so this doctor has a comment from 李华.
        call(new com.dravitra.com.doctor.api.DoctorEvaluateApi(), a -> a.submitEvaluate(id, "很专业", "准时上门", 0));
        Intent i = new Intent(App.getInstance(), DoctorDetailActivity.class).putExtra("extra:id", doctorId());
        DoctorDetailActivity detail = start(i);
        await(() -> !text(detail, R.id.name_tv).isEmpty());
        // load_more_tv opens all comments; the first row shows the rater's name and starts with
        // the first text.
        EvaluateActivity all = click(detail, R.id.load_more_tv, EvaluateActivity.class);
        ListView rows = rows(list(all, R.id.listView), 1);
        assertEquals("李华", rowText(rows, 0, R.id.user_name_tv));
        assertTrue(rowText(rows, 0, R.id.content_tv).startsWith("很专业"));
        ImageView avatar = rowView(rows, 0).findViewById(R.id.avatar_iv);
        // Waits until the avatar no longer comes from the default portrait resource.
        await(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.me_portrait_default_ic);  // the user's portrait
    }
}
