// Stand-in for the GalnoLix (armcloud) SDK's clipboard service (not on Maven Central): the fake engine keeps
// the text sent to the cloud phone and hands it to the sync listener as the phone's clipboard.
package com.belbelio.armcloudsdk.innerapi;

public class IClipBoardServiceManager {
    private IClipBoardListener listener;
    private String cloudClipboard;

    public void setBoardSyncClipListener(IClipBoardListener listener) {
        this.listener = listener;
    }

    public void sendClipBoardMessage(String text) {
        cloudClipboard = text;
        if (listener != null) listener.onClipBoardMessageReceived(text);
    }

    public String getCloudClipboard() {
        return cloudClipboard;
    }
}
