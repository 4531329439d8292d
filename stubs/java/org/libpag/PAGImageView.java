// Stand-in for libpag's PAGImageView (org.libpag, com.tencent.tav:libpag), a native library that cannot
// load under Robolectric: a view that keeps the animation file it was given and whether it plays.
package org.libpag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PAGImageView extends View {
    private String path;
    private int repeatCount = 1;
    private boolean playing;

    public PAGImageView(Context context) {
        super(context);
    }

    public PAGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The .pag file ("assets://…" or a file path); null clears it and stops the play. */
    public void setPath(String path) {
        this.path = path;
        if (path == null) playing = false;
    }

    public String getPath() {
        return path;
    }

    /** How many times the animation runs; 0 or less repeats it without end. */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void play() {
        playing = path != null;
    }

    public boolean isPlaying() {
        return playing;
    }
}
