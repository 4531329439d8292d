// Stand-in for the Baidu ARM-VM play SDK's com.baidu.armvm.api.SdkView (not on Maven Central): the view a
// stream is drawn in, holding the camera preview texture the player reads by reflection. It draws
// nothing.
package com.baidu.armvm.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

public class SdkView extends FrameLayout {
    private final TextureView cameraPreview;

    public SdkView(Context context) {
        this(context, null);
    }

    public SdkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraPreview = new TextureView(context);
        addView(cameraPreview, new LayoutParams(1, 1));
    }
}
