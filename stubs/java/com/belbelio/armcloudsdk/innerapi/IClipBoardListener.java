// Stand-in for the GalnoLix (armcloud) SDK's IClipBoardListener (not on Maven Central): text copied on the
// cloud phone.
package com.belbelio.armcloudsdk.innerapi;

public interface IClipBoardListener {
    void onClipBoardMessageReceived(String data);
}
