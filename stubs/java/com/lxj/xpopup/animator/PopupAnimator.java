// Stand-in for XPopup's PopupAnimator (com.lxj.xpopup.animator): a popup runs it on its content view
// when it shows and when it goes.
package com.lxj.xpopup.animator;

import android.view.View;

public abstract class PopupAnimator {
    public View targetView;

    public abstract void animateShow();

    public abstract void animateDismiss();
}
