// Stand-in for ScreenUtil of pers.pslilysm.sdk_library, a private library that is on no public registry.
// Written from its callers: the splash and purchase screens draw under a light status bar, the player
// screen goes full screen with the navigation bar hidden.
package pers.pslilysm.sdk_library.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class ScreenUtil {
    private ScreenUtil() {
    }

    /**
     * @param layoutUnderStatusBar content is laid out under a transparent status bar
     * @param hideNavigationBar    the navigation bar is hidden
     * @param lightStatusBar       status bar icons are drawn dark, for a light background
     * @param fullScreen           the status bar is hidden too, both bars coming back only on a swipe
     */
    @SuppressWarnings("deprecation")
    public static void setSystemUiFlag(Window window, boolean layoutUnderStatusBar, boolean hideNavigationBar,
                                       boolean lightStatusBar, boolean fullScreen) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (layoutUnderStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (hideNavigationBar) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (lightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /** Width of the whole display in pixels, system bars included. */
    public static int getRealWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
