package com.dravitra.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dravitra.com.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a launcher does, against the server stand-in, and shows the screen it routes to:
 * mvn -B -o test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dlauncher.login=13800000000:patient123]
 *   [-Dlauncher.release=2:1.1:notes] (publishes that release on the stand-in first)
 * Prints the screen's visible texts and any prompt it shows, and saves the screen to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppTestSupport {

    @Test
    public void launch() throws Exception {
        App app = boot();
        String login = System.getProperty("launcher.login");
        if (login != null) {
            // Expects "mobile:password"; a value without ':' throws
            // ArrayIndexOutOfBoundsException.
            saveLogin(login.split(":")[0], login.split(":")[1]);
        }
        String release = System.getProperty("launcher.release");
        if (release != null) {
            // Limit 3 lets the notes contain ':'. "2:1.1:notes" publishes (2, "1.1", baseUrl +
            // "files/dravitra-1.1.apk", "notes", false).
            String[] r = release.split(":", 3);
            server().publishRelease(Integer.parseInt(r[0]), r[1], server().baseUrl() + "files/dravitra-" + r[1] + ".apk", r[2], false);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(intent);
        if (login != null) {
            // Waits for the splash's own login before running timers, so routing sees the
            // logged-in state.
            await(() -> app.isLoggedIn());
        }
        // Runs main-looper tasks due in the next 3 seconds, so delayed navigation fires before
        // started activities are followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Follows each started activity in turn; the last one is the screen reported.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = start(intent);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        // (?m)^(?=.) matches the start of each non-empty line, indenting it by two spaces.
        System.out.print(shown(activity).replaceAll("(?m)^(?=.)", "  "));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog still showing is printed.
        if (prompt != null && prompt.isShowing()) {
            System.out.println("Prompt: " + shadowOf(prompt).getTitle() + " / " + shadowOf(prompt).getMessage());
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes draw() produce real pixels. At w360dp-h640dp with xhdpi (2x),
        // the screen is 720x1280.
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory, which is the module root under Maven.
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
