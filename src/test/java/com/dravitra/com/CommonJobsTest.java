/*
 * Drives jobs that patients and doctors share through Robolectric. These include choosing and
 * cropping an avatar, sharing a doctor, the message list and opened notifications, the one-shot
 * location upload, department sync into the local database, and the release prompt. Each test
 * calls boot() first. It then moves between screens by taking the next started intent from a
 * shadow and launching it with start(), and returns screen results with receiveResult().
 * Background work is waited out with await(), which polls a condition, or idle(), which drains the
 * main looper. Assertions therefore run only once the screen or store has caught up.
 */
package com.dravitra.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteCompatibilityWalFlags;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.dravitra.com.app.App;
import com.dravitra.com.bean.Depsorts;
import com.dravitra.com.bean.DoctorList;
import com.dravitra.com.doctor.activitys.DoctorActivity;
import com.dravitra.com.patient.activitys.ChoosePhotoActivity;
import com.dravitra.com.patient.activitys.DoctorDetailActivity;
import com.dravitra.com.patient.activitys.MainActivity;
import com.dravitra.com.patient.activitys.PushListActivity;
import com.dravitra.com.patient.activitys.RegisterActivity;
import com.dravitra.com.patient.activitys.ShareActivity;
import com.dravitra.com.patient.activitys.SplashActivity;
import com.dravitra.com.patient.activitys.WebActivity;
import com.dravitra.com.patient.address.DoctorApi;
import com.dravitra.com.patient.address.UserApi;
import com.dravitra.com.service.LocateService;
import com.dravitra.com.widget.croper.CropImageActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** Jobs shared by both roles, S11-S16 and S18, driven from their screens or started as the host starts them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonJobsTest extends AppTestSupport {

    @Test
    public void avatarPickedFromGalleryOrCameraIsCropped() throws Exception {
        App app = boot();
        // Marks external storage as mounted and registers 10000 total, 5000 free and 5000
        // available blocks for its directory, so free-space queries on it get these figures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
        // Clicking the avatar does not open a screen directly; it starts the chooser for a result,
        // which start() then launches.
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.avatar_image).performClick();
        IntentForResult toChooser = shadowOf(register).getNextStartedActivityForResult();
        Activity chooser = start(toChooser.intent);
        assertEquals(ChoosePhotoActivity.class, chooser.getClass());
        // The gallery row must start an ACTION_PICK intent for a result; the test answers it below
        // instead of a real gallery.
        chooser.findViewById(R.id.photo_rl).performClick();
        IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 900 by 600 PNG in the cache folder serves as the picked picture; being wider than
        // tall, it forces the crop to square it.
        File photo = new File(app.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the file URI as the pick result makes the chooser start the cropper, read on
        // the next line.
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult toCrop = shadowOf(chooser).getNextStartedActivityForResult();
        Activity cropper = start(toCrop.intent);
        assertEquals(CropImageActivity.class, cropper.getClass());
        // The complete button only sets the cropper's result; handing that result back to the
        // chooser is what makes the chooser finish.
        cropper.findViewById(R.id.complete_btn).performClick();
        shadowOf(chooser).receiveResult(toCrop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Bitmap avatar;
        // The chooser's "data" extra holds a file path, not a bitmap, so the avatar is decoded
        // from that file.
        try (FileInputStream in = new FileInputStream(shadowOf(chooser).getResultIntent().getStringExtra("data"))) {
            avatar = BitmapFactory.decodeStream(in);
        }
        // From the 900 by 600 source, both sides come out at 540, so the picture is both squared
        // and scaled.
        assertEquals(540, avatar.getWidth());  // the size the caller asks for
        assertEquals(540, avatar.getHeight());
        // from the camera: it writes into the helper's cache folder, which is created for it
        register.findViewById(R.id.avatar_image).performClick();
        // A second round through the same avatar click, this time taking the camera branch of a
        // fresh chooser.
        Activity again = start(shadowOf(register).getNextStartedActivityForResult().intent);
        // Granting the camera permission before the click lets the permission check pass instead
        // of asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        again.findViewById(R.id.camera_rl).performClick();
        idle();  // the permission check runs on the next loop
        IntentForResult capture = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture intent carries the output URI where the camera is to write; the test writes
        // a 600 by 900 portrait PNG there itself.
        Uri shot = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(shot.getPath())) {
            Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result intent is null because the picture is read from the output URI, not from the
        // returned data.
        shadowOf(again).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // A camera shot goes to the same crop screen as a gallery pick.
        assertEquals(CropImageActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void unreadablePickClosesThePickerWithoutResult() throws Exception {
        App app = boot();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
        Activity host = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ChoosePhotoActivity.start(host, 1, false);  // no crop, as the doctor's documents are picked
        Activity chooser = start(shadowOf(host).getNextStartedActivityForResult().intent);
        chooser.findViewById(R.id.photo_rl).performClick();
        IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        // A text file returned as the picked item must fail decoding.
        File text = new File(app.getCacheDir(), "note.txt");
        java.nio.file.Files.write(text.toPath(), "not an image".getBytes());
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        // Finishing happens after the pick result is handled, not within receiveResult, so it is
        // polled for.
        await(chooser::isFinishing);
        // A failed read ends with RESULT_CANCELED, so the host receives no picture.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
    }

    @Test
    public void shareDoctorReachesWeChatWhichRefusesHere() throws Exception {
        boot();
        // Looks the doctor up through the API to get a real doctorid for the detail screen; only
        // the first of up to ten hits is used.
        DoctorList found = (DoctorList) call(new DoctorApi(), api -> api.searchDoctors("张明", null, 0, 0, 0, 0, 0, 1, 10)).data;
        Intent open = new Intent().putExtra("extra:id", found.items.get(0).doctorid).putExtra("extra:title", "张明");
        Activity detail = Robolectric.buildActivity(DoctorDetailActivity.class, open).setup().get();
        // The hospital name appearing shows the detail has loaded; sharing before that would act
        // on an empty screen.
        await(() -> shown(detail).contains("杭州市第一人民医院"));
        detail.findViewById(R.id.share_iv).performClick();
        Activity share = start(next(detail));
        assertEquals(ShareActivity.class, share.getClass());
        share.findViewById(R.id.weixin_tv).performClick();
        // The share screen starts the WeChat entry activity by class name rather than by action.
        Intent toWeChat = shadowOf(share).getNextStartedActivity();
        assertEquals("com.dravitra.com.wxapi.WXEntryActivity", toWeChat.getComponent().getClassName());
        start(toWeChat);
        // The refusal surfaces as a toast.
        assertEquals("分享失败", toast());
        // Advancing the main looper by one second runs the delayed close of the share screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(share.isFinishing());
    }

    @Test
    public void messagesFromHomeBellListAndOpenNotice() throws Exception {
        boot();
        // A saved login makes the splash log in and route to the patient main screen.
        saveLogin("13800000000", "patient123");
        Activity main = routeFromSplash();
        await(() -> shown(main).contains("内科"));
        // The bell on home opens the message list.
        main.findViewById(R.id.user_push_iv).performClick();
        Activity list = start(next(main));
        assertEquals(PushListActivity.class, list.getClass());
        await(() -> shown(list).contains("欢迎使用上门医生服务"));
        // Notice bodies are shown as text: the sentence appears and no raw paragraph tag does.
        assertTrue(shown(list).contains("换季注意保暖，按时服药。"));
        assertFalse(shown(list).contains("<p>"));
        // Tapping a row starts the web screen with the title and the full notice body as extras.
        clickRow(list(list, R.id.listView), "春季健康提示");
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("春季健康提示", web.getStringExtra("extra:title"));
        assertTrue(web.getStringExtra("extra:web_data").contains("换季注意保暖"));
    }

    @Test
    public void openedNotificationGoesToSplashOrToMessages() throws Exception {
        App app = boot();
        // Mimics the push library's notification-opened broadcast, addressed to this package, with
        // a JSON extra giving category 1 and type 2.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, "{\"category\":1,\"type\":2}");
        app.sendBroadcast(opened);
        idle();
        // With no one logged in, an opened notification starts the splash.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After logging in, the same broadcast goes straight to the message list.
        saveLogin("13800000000", "patient123");
        routeFromSplash();
        app.sendBroadcast(opened);
        idle();
        assertEquals(PushListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locationIsUploadedOnceThenServiceStops() throws Exception {
        App app = boot();
        // A fresh user with role 0 is set up so that the location being uploaded belongs to this
        // account.
        newUser("loc-pass1");
        call(new UserApi(), api -> api.setRole(0));
        locate(30.25, 120.15);
        // Setting a location makes the app start LocateService, read here as the next started
        // service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocateService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services on its own, so the service is built from that
        // intent and sent one start command, with flags 0 and start id 1.
        Robolectric.buildService(LocateService.class, service).create().startCommand(0, 1);
        // The service stops itself after its single upload; polling for a stopped service waits
        // for that.
        await(() -> shadowOf(app).getNextStoppedService() != null);
        DoctorList near = (DoctorList) call(new DoctorApi(), api -> api.searchDoctors("张明", null, 0, 0, 0, 0, 0, 1, 10)).data;
        // The distance reported for the first hit must lie strictly between 2000 and 5000 for the
        // coordinates 30.25, 120.15 given above.
        assertTrue(near.items.get(0).distance > 2000 && near.items.get(0).distance < 5000);
    }

    @Test
    public void departmentsAreSyncedAtStart() {
        App app = boot();
        // Sync runs in the background after boot, so the store is polled until top-level
        // departments exist.
        await(() -> !app.getProvinceStore().getTopDepsorts().isEmpty());
        List<Depsorts> top = app.getProvinceStore().getTopDepsorts();
        assertEquals("内科", top.get(0).dec);
        // Child departments are looked up by the parent's sortid, not its row ID.
        assertEquals("心血管内科", app.getProvinceStore().getDepsortsByParent(top.get(0).sortid).get(0).dec);
    }

    @Test
    public void departmentsAreSyncedIntoAnUpgradedDatabase() {
        // A version 1 database with only the two older tables is left on disk before boot, so App
        // opens an existing file and must sync departments into it.
        installedDb(1).close();
        App app = boot();
        await(() -> !app.getProvinceStore().getTopDepsorts().isEmpty());
        assertEquals("内科", app.getProvinceStore().getTopDepsorts().get(0).dec);
    }

    @Test
    public void departmentsSyncedAtStartReplaceTheOnesReadBefore() {
        // A version 2 database with its own department table and one old top-level row, closed
        // before boot so App reads that file.
        SQLiteDatabase db = installedDb(2);
        db.execSQL("CREATE TABLE Depsort_table (ID INTEGER PRIMARY KEY AUTOINCREMENT, code Text, icon TEXT, sortid TEXT, parentid Text, levels INTEGER, dec Text)");
        db.execSQL("INSERT INTO Depsort_table (code, sortid, levels, dec) VALUES ('9', '9', 1, '旧科室')");
        db.close();
        App app = boot();
        // Right after boot the store still returns the old row; the sync has not yet replaced it.
        assertEquals("旧科室", app.getProvinceStore().getTopDepsorts().get(0).dec);
        // Once the sync lands, the old row is gone from the top of the list, and the synced
        // department leads it.
        await(() -> "内科".equals(app.getProvinceStore().getTopDepsorts().get(0).dec));
    }

    /** The app's database as an earlier install of this version left it; made before App exists. */
    private static SQLiteDatabase installedDb(int version) {
        // The databases folder is made where the test expects the app's data directory, next to
        // the external storage directory, and must exist before the file is opened.
        File dir = new File(Environment.getExternalStorageDirectory().getParentFile(), "com.dravitra.com-dataDir/databases");
        dir.mkdirs();
        SQLiteCompatibilityWalFlags.init(null);  // else the first open asks the (not yet made) App for its WAL setting
        // The file name must match the one App opens, or App would create a separate empty
        // database.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "jiupei_v1.db"), null);
        db.execSQL("CREATE TABLE PrivinceCode_table (ID INTEGER PRIMARY KEY AUTOINCREMENT, codeid Text, codetype INTEGER, codename TEXT, codevalue Text)");
        db.execSQL("CREATE TABLE SEARCH_INFO (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME Text, CREATE_TIME INTEGER)");
        // setVersion stores the user_version, which SQLiteOpenHelper compares with its own version
        // to decide between create, upgrade and plain open.
        db.setVersion(version);
        return db;
    }

    @Test
    public void publishedReleaseIsOfferedOnDoctorHomeAndPatientMain() throws Exception {
        App app = boot();
        saveLogin("13900000001", "doctor123");
        Activity home = routeFromSplash();
        await(() -> shown(home).contains("张明"));
        settle();
        // The doctor home has settled and no dialog exists, so the seeded release does not count
        // as newer than the installed app.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());  // the seeded release is the installed one
        String url = server().baseUrl() + "files/dravitra-1.1.apk";
        // Publishes version code 2, version name 1.1 with release notes and not forced, pointing
        // at a download on the test server.
        server().publishRelease(2, "1.1", url, "修复已知问题", false);
        try {
            // Routing from the splash again runs the update check on the doctor home.
            assertEquals(DoctorActivity.class, routeFromSplash().getClass());
            AlertDialog dialog = promptAfter(null);
            assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
            assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
            // The positive button starts an activity whose data is the release URL.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(Uri.parse(url), shadowOf(app).getNextStartedActivity().getData());

            // Switching to the patient shows the same release is also offered on the patient main
            // screen.
            saveLogin(PATIENT, "patient123");
            assertEquals(MainActivity.class, routeFromSplash().getClass());
            // Passing the earlier dialog makes the wait skip it and accept only a newly shown
            // prompt.
            AlertDialog later = promptAfter(dialog);
            assertEquals("发现新版本 1.1", shadowOf(later).getTitle().toString());
            // The negative button just dismisses the prompt.
            later.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertFalse(later.isShowing());

            // A forced release, code 3, shows a prompt that cannot be cancelled and hides the
            // negative button.
            server().publishRelease(3, "1.2", url, "必须更新", true);
            routeFromSplash();
            AlertDialog forced = promptAfter(later);
            assertFalse(shadowOf(forced).isCancelable());
            assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        } finally {
            // Restores the seeded first release whether or not the checks pass, so later tests
            // again see no newer version.
            server().publishRelease(1, "1.0", "", "首个版本", false);
        }
    }

    /**
     * Polls until the latest alert dialog is showing and is a different instance from before;
     * passing null accepts any showing dialog. The one-element array carries the dialog out of the
     * lambda, whose captured locals must be effectively final.
     */
    private static AlertDialog promptAfter(AlertDialog before) {
        AlertDialog[] latest = new AlertDialog[1];
        await(() -> (latest[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && latest[0] != before && latest[0].isShowing());
        return latest[0];
    }
}
