// Stand-in for XPopup's BottomPopupView (com.lxj.xpopup.core): the content spans the bottom edge.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    LayoutParams contentParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }
}
