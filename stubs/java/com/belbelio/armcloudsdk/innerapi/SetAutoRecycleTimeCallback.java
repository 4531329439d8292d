// Stand-in for the GalnoLix (armcloud) SDK's SetAutoRecycleTimeCallback (not on Maven Central): the stream
// was idle for the configured auto-recycle time.
package com.belbelio.armcloudsdk.innerapi;

public interface SetAutoRecycleTimeCallback {
    void onResult(int autoRecycleTime);
}
