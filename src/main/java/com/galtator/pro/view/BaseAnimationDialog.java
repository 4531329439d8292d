package com.galtator.pro.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A {@link BaseAlertDialogKt} that opens full width at the bottom of the screen and slides in.
 */
public class BaseAnimationDialog extends BaseAlertDialogKt {
    public BaseAnimationDialog(Context context) {
        super(context);
    }

    @Override
    public void showDialog() {
        super.showDialog();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
    }
}
