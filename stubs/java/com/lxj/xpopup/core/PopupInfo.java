// Stand-in for XPopup's PopupInfo (com.lxj.xpopup.core): the options a popup was built with.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public View atView;
    public boolean isDestroyOnDismiss;
    public Boolean isDismissOnTouchOutside = true;
    public Boolean isDismissOnBackPressed = true;
    public XPopupCallback xPopupCallback;
    public boolean autoFocusEditText = true;
    public boolean enableDrag = true;
    public boolean isViewMode;
    public PopupAnimation popupAnimation;
    public int animationDuration = 300;
    public PopupAnimator customAnimator;
    public int maxHeight;
    public Boolean hasShadowBg = true;
    public int shadowBgColor = 0x7F000000;
    public boolean hasStatusBar = true;
    public boolean hasStatusBarShadow;
    public boolean hasNavigationBar = true;
    public boolean isTouchThrough;
    public boolean isCenterHorizontal;
    public PopupPosition popupPosition;
    public int offsetX;
}
