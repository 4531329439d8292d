// Stand-in for XPopup's AttachPopupView (com.lxj.xpopup.core): the content sits beside the builder's
// atView, below it unless built for another side or short of room there.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupPosition;

public class AttachPopupView extends BasePopupView {
    /** Whether the content went above the anchor at the last layout. */
    protected boolean isShowUp;
    /** The anchor's horizontal centre, measured from the content's left edge. */
    int anchorCenterX;

    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    LayoutParams contentParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View anchor = popupInfo.atView;
        if (anchor == null) return;
        View content = getPopupContentView();
        int[] self = new int[2];
        int[] at = new int[2];
        getLocationOnScreen(self);
        anchor.getLocationOnScreen(at);
        int ax = at[0] - self[0];
        int ay = at[1] - self[1];
        int w = content.getWidth();
        int h = content.getHeight();
        PopupPosition position = popupInfo.popupPosition;
        float x;
        float y;
        if (position == PopupPosition.Left || position == PopupPosition.Right) {
            x = position == PopupPosition.Left ? ax - w : ax + anchor.getWidth();
            y = ay + (anchor.getHeight() - h) / 2f;
        } else {
            isShowUp = position == PopupPosition.Top
                    || (position == null && ay + anchor.getHeight() + h > getHeight() && ay >= h);
            x = popupInfo.isCenterHorizontal ? ax + (anchor.getWidth() - w) / 2f : ax;
            y = isShowUp ? ay - h : ay + anchor.getHeight();
        }
        content.setX(x + popupInfo.offsetX);
        content.setY(y);
        anchorCenterX = (int) (ax + anchor.getWidth() / 2f - content.getX());
    }
}
