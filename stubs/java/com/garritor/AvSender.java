// Stand-in for the LingYi cloud-phone SDK's camera/microphone uplink (com.garritor.AvSender, not
// served): it only keeps the preview view it is handed; nothing is captured or sent.
package com.garritor;

import android.view.TextureView;

public final class AvSender {
    private static TextureView previewView;

    private AvSender() {
    }

    public static void setPreviewView(TextureView view) {
        previewView = view;
    }
}
