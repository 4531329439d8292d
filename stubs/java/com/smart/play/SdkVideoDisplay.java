// Stand-in for the LingYi cloud-phone SDK's video display contract (com.smart.play, not served).
package com.smart.play;

public interface SdkVideoDisplay {
    void setOrientation(int orientation);
}
