/*
 * Starts whatever activity the manifest declares as the launcher, lets about two seconds of looper
 * work and real time pass, then prints Home's title, menu rows, the announce banner if visible and
 * the texts of any dialog still showing. Finally it saves PNG renders of the window and of that
 * dialog.
 */
package fr.ellarel.android.ellarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, as a user launches it: the launcher activity that the manifest names, under
 * Robolectric, against the stand-in servers of stubs/. Prints what Home shows and writes
 * target/home.png. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity, so the run follows the
        // manifest rather than a class named here; a manifest without one yields null and the next
        // line throws.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        // 100 rounds of idling the main looper then sleeping 20 ms give about 2 seconds for
        // network threads to post their results; unlike waitUntil, no condition is checked, so
        // what has not arrived by then is simply not printed.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        System.out.println("== " + home.getTitle());
        ListView menu = (ListView) home.findViewById(R.id.menu);
        for (String entry : rows(menu))
            System.out.println("  menu: " + entry);
        TextView announce = (TextView) home.findViewById(R.id.announce);
        // The banner is printed only while visible; when hidden, its text is not printed.
        if (announce.getVisibility() == View.VISIBLE)
            System.out.println("  banner: " + announce.getText());
        // getLatestDialog is the last dialog created, or null when none was; blank texts are
        // dropped before the parts are joined with " / ".
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            System.out.println("  dialog: " + String.join(" / ", texts(dialog.getWindow().getDecorView()).stream()
                    .filter(text -> !text.isEmpty()).toArray(String[]::new)));

        // A relative path, resolved against the working directory; FileOutputStream throws if the
        // target directory does not exist.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screenshot(home.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The dialog has its own window, so it is absent from home.png and is rendered into a
        // second file.
        if (dialog != null && dialog.isShowing()) {
            try (FileOutputStream out = new FileOutputStream("target/home-dialog.png")) {
                screenshot(dialog.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("  screenshot: " + png.getAbsolutePath());
    }

    /**
     * Draws the view into an ARGB bitmap of its current laid-out size; a view with zero width or
     * height makes createBitmap throw.
     */
    private static Bitmap screenshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
