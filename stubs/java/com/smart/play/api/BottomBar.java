// Stand-in for the LingYi cloud-phone SDK's navigation bar under the video (com.smart.play.api, not
// served): an empty FrameLayout that follows the visibility it is given.
package com.smart.play.api;

import android.content.Context;
import android.widget.FrameLayout;

public class BottomBar extends FrameLayout {
    public BottomBar(Context context) {
        super(context);
    }

    public void setBarVisibility(int visibility) {
        setVisibility(visibility);
    }

    public void setBarOrientation(int orientation) {
    }
}
