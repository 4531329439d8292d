// Stand-in for XPopup's XPopupCallback (com.lxj.xpopup.interfaces).
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface XPopupCallback {
    /** Once, after the popup's onCreate. */
    void onCreated(BasePopupView popupView);

    /** Each time the popup starts to show. */
    void onShowing(BasePopupView popupView);

    /** Each time the popup is on screen. */
    void onShow(BasePopupView popupView);

    /** Each time the popup starts to go. */
    void onDismissing(BasePopupView popupView);

    /** Each time the popup has gone. */
    void onDismiss(BasePopupView popupView);

    /** True consumes the back press; false lets the popup handle it. */
    boolean onBackPressed(BasePopupView popupView);
}
