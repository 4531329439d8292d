/*
 * Walks through the app's screens under Robolectric with native drawing, one activity at a time.
 * start() builds each activity from the intent the previous one started. settle() runs the main
 * looper while background replies arrive, and click() works through the comma-separated id list.
 * show() prints visible texts and renders the window to a PNG. The click index carries across
 * screens, so an id that matches nothing on one screen waits for the next. At most five screens
 * are visited.
 */
package cn.galtator.cloudphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not a test: surefire's default names leave it out). It starts the
 * stand-in server, then the launcher activity of the manifest through MainApplication, prints what
 * each screen shows and writes a PNG of it to target/screens, and follows the activities that each
 * screen starts. -Dstart.click=ID1,ID2 clicks views (or dialog buttons) by id name on the way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowNetworkUtils.class, instrumentedPackages = "com.blankj.utilcode.util")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Called before any activity so the screens' first requests find the server running.
        TestServer.get();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // An unset or empty property gives no clicks; splitting an empty string would give one
        // empty id instead.
        String[] clicks = System.getProperty("start.click", "").isEmpty()
                ? new String[0] : System.getProperty("start.click").split(",");
        int nextClick = 0;
        // Ends after five screens, or earlier once a screen starts nothing and
        // getNextStartedActivity gave null.
        for (int screen = 1; launch != null && screen <= 5; screen++) {
            // asSubclass throws if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            settle();
            show(screen, activity);
            // Example: with a,b where screen 1 has only a, a is clicked, b matches nothing and
            // stays for screen 2.
            while (nextClick < clicks.length && click(activity, clicks[nextClick])) {
                System.out.println("  clicked " + clicks[nextClick++]);
                settle();
                show(screen, activity);
            }
            // Only one started intent is followed per screen; any others it started are not
            // visited.
            launch = Shadows.shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Twenty rounds of idling with 50 ms sleeps, about one second, so replies from other threads
     * get posted and then run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static boolean click(Activity activity, String idName) {
        // An unknown name gives 0, which the lookup below treats as not found.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // While a dialog shows, ids are searched only in the dialog, not in the activity behind
        // it.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        View view = id == 0 ? null : root.findViewById(id);
        // performClick is false when no click listener ran, which also stops the clicking on this
        // screen.
        return view != null && view.performClick();
    }

    private static void show(int screen, Activity activity) throws Exception {
        System.out.println("== screen " + screen + ": " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        // When a dialog shows, root switches to it, so the PNG pictures the dialog window only.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            root = dialog.getWindow().getDecorView();
            print(root, "    ");
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // A window not yet laid out measures 0; the bitmap then falls back to 1080×1920.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, "screen" + screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + png.getPath());
    }

    private static void print(View view, String indent) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id (NO_ID is -1) print their text without a name.
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
            System.out.println(indent + id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children use the same indent, so the output is a flat depth-first list.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
