// Stand-in for li-xiaojun's XPopup (com.lxj.xpopup), which Maven Central does not serve: the builder
// collects the options into a PopupInfo and hands it to the custom popup it shows.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class XPopup {

    public static class Builder {
        private final PopupInfo popupInfo = new PopupInfo();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder atView(View view) { popupInfo.atView = view; return this; }

        public Builder isDestroyOnDismiss(boolean value) { popupInfo.isDestroyOnDismiss = value; return this; }

        public Builder dismissOnTouchOutside(Boolean value) { popupInfo.isDismissOnTouchOutside = value; return this; }

        public Builder dismissOnBackPressed(Boolean value) { popupInfo.isDismissOnBackPressed = value; return this; }

        public Builder setPopupCallback(XPopupCallback callback) { popupInfo.xPopupCallback = callback; return this; }

        public Builder autoFocusEditText(boolean value) { popupInfo.autoFocusEditText = value; return this; }

        public Builder enableDrag(boolean value) { popupInfo.enableDrag = value; return this; }

        public Builder isViewMode(boolean value) { popupInfo.isViewMode = value; return this; }

        public Builder popupAnimation(PopupAnimation animation) { popupInfo.popupAnimation = animation; return this; }

        public Builder animationDuration(int duration) { popupInfo.animationDuration = duration; return this; }

        public Builder customAnimator(PopupAnimator animator) { popupInfo.customAnimator = animator; return this; }

        public Builder maxHeight(int maxHeight) { popupInfo.maxHeight = maxHeight; return this; }

        public Builder hasShadowBg(Boolean value) { popupInfo.hasShadowBg = value; return this; }

        public Builder shadowBgColor(int color) { popupInfo.shadowBgColor = color; return this; }

        public Builder hasStatusBar(boolean value) { popupInfo.hasStatusBar = value; return this; }

        public Builder hasStatusBarShadow(boolean value) { popupInfo.hasStatusBarShadow = value; return this; }

        public Builder hasNavigationBar(boolean value) { popupInfo.hasNavigationBar = value; return this; }

        public Builder isTouchThrough(boolean value) { popupInfo.isTouchThrough = value; return this; }

        public Builder isCenterHorizontal(boolean value) { popupInfo.isCenterHorizontal = value; return this; }

        public Builder popupPosition(PopupPosition position) { popupInfo.popupPosition = position; return this; }

        public Builder offsetX(int offsetX) { popupInfo.offsetX = offsetX; return this; }

        /** Gives the options to the popup, which shows in this builder's context. */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
