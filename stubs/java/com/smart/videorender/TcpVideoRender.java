// Stand-in for the LingYi cloud-phone SDK's TCP stream renderer (com.smart.videorender, not served;
// the real one decodes natively): a FrameLayout that draws nothing.
package com.smart.videorender;

import android.content.Context;
import android.widget.FrameLayout;

import com.smart.play.SdkVideoDisplay;

public class TcpVideoRender extends FrameLayout implements SdkVideoDisplay {
    public TcpVideoRender(Context context) {
        super(context);
    }

    public void setZOrderOnTop(boolean onTop) {
    }

    public void release() {
    }

    @Override
    public void setOrientation(int orientation) {
    }
}
