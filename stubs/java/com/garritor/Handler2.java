// Stand-in for the LingYi SDK's renamed Java-WebSocket listener contract (com.garritor.Handler2, not
// served under this name): what AbstractHandler implements.
package com.garritor;

public interface Handler2 {
    SessionState3 createSession(FrameHandler offerer, SessionConfig config, EventInfo params) throws ClientException;

    void onEvent(FrameHandler offerer, EventInfo params) throws ClientException;

    void onEventWithContext(FrameHandler offerer, EventInfo params, EventContext context) throws ClientException;

    void onPacket(FrameHandler offerer, Frame packet);

    void sendPacket(FrameHandler offerer, Frame packet);

    HandlerState getState(FrameHandler offerer);
}
