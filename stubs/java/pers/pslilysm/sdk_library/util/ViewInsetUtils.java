// Stand-in for ViewInsetUtils of pers.pslilysm.sdk_library, a private library that is on no public registry:
// moves a view drawn under the status bar down by the status bar's height.
package pers.pslilysm.sdk_library.util;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public final class ViewInsetUtils {
    private ViewInsetUtils() {
    }

    public static void fitStatusBarPadding(View view) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight(view),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void fitStatusBarMargin(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin += statusBarHeight(view);
            view.setLayoutParams(params);
        }
    }

    private static int statusBarHeight(View view) {
        Resources resources = view.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
