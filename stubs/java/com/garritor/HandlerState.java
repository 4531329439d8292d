// Stand-in for the LingYi SDK's renamed Java-WebSocket ping frame (com.garritor.HandlerState, not
// served under this name).
package com.garritor;

public class HandlerState extends ControlFrame {
    public HandlerState() {
        super(WebSocketOpcode.PING);
    }
}
