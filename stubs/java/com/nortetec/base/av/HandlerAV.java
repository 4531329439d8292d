// Stand-in for the Baidu ARM-VM play SDK's com.nortetec.base.av.HandlerAV (not on Maven Central): keeps
// the texture view the local camera preview is drawn to.
package com.nortetec.base.av;

import android.view.TextureView;

public final class HandlerAV {
    public static TextureView previewTextureView;

    private HandlerAV() {
    }

    public static void setPreviewTextureView(TextureView view) {
        previewTextureView = view;
    }
}
