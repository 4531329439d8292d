// Stand-in for the LingYi cloud-phone SDK's WebRTC renderer (com.smart.videorender.webrtc.widget,
// not served; the real one needs native WebRTC): a FrameLayout that draws nothing.
package com.smart.videorender.webrtc.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class WebRtcViewRender extends FrameLayout {
    public WebRtcViewRender(Context context) {
        super(context);
    }

    public void setZOrderOnTop(boolean onTop) {
    }

    public void release() {
    }
}
