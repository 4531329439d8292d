// Stand-in for the LingYi SDK's renamed Java-WebSocket pong frame (com.garritor.StatePacket, not
// served under this name): the answer to a ping.
package com.garritor;

public class StatePacket extends ControlFrame {
    public StatePacket(HandlerState ping) {
        super(WebSocketOpcode.PONG);
    }
}
