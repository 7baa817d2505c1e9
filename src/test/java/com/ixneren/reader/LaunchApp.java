/*
 * Starts a local book server, launches the app's launcher activity under Robolectric with native
 * graphics, lets the main looper run, then prints the visible view tree and saves a PNG of the
 * window. launch() starts the server and sets the system property before any activity is built, so
 * the app sees the server address from its first request. The finally block stops the server even
 * when resolving, building or drawing throws. main() runs the class through JUnitCore and exits
 * with 0 on success or 1 on failure, so it can be started outside the test phase.
 */
package com.ixneren.reader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.internal.TextListener;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import bookserver.BookServer;

/**
 * Starts the app as a device would: the book server's stand-in on a free port, the app pointed at it
 * (system property reader.server), the manifest's MAIN/LAUNCHER activity through ReaderApplication.
 * Prints the visible view tree and writes target/screenshots/launch.png.
 * Run: mvn -B -ntp test-compile exec:exec@launch (not part of mvn test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Port 0 lets the server choose a free port, and url() then reports the port actually
        // bound, which is why the property is taken from it.
        BookServer server = BookServer.start(0);
        System.setProperty("reader.server", server.url());
        try {
            // Resolving a MAIN/LAUNCHER intent limited to the app's own package finds the activity
            // the manifest declares, instead of naming a class in the code.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
            // asSubclass throws ClassCastException if the resolved class is not an Activity.
            Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // setup() runs create, start, post-create, resume and visible, so the window is laid
            // out and has a size before it is measured below.
            Activity activity = Robolectric.buildActivity(cls, main).setup().get();
            // Twenty rounds of 500 ms of looper time plus a 100 ms real sleep give background
            // network work about 2 s of wall time to post results to the main thread before the
            // tree is captured.
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            View root = activity.getWindow().getDecorView();
            print(root, "");
            // The bitmap uses the decor view's laid-out size; at 360x640 dp and xhdpi that is
            // 720x1280 pixels.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File out = new File("target/screenshots/launch.png");
            out.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(out);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            System.out.println("screenshot: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Prints one line per view, depth first, with two more spaces per level; a view that is not
     * VISIBLE is skipped with its whole subtree, so GONE and INVISIBLE branches never appear.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        // Only positive ids are looked up, so NO_ID (-1) is skipped; an id without a resource
        // entry throws, and the line is then printed without a name.
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        // Subclasses of TextView, such as Button and EditText, also get their text printed in
        // quotes.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }

    public static void main(String[] args) {
        JUnitCore core = new JUnitCore();
        core.addListener(new TextListener(System.out));
        System.exit(core.run(LaunchApp.class).wasSuccessful() ? 0 : 1);
    }
}
