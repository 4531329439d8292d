// Stand-in for the LingYi SDK's renamed Java-WebSocket client (com.garritor.WebSocketClient, not
// served under this name): the served org.java_websocket client, handing its handshake on as an
// EventContext.
package com.garritor;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

public abstract class WebSocketClient extends org.java_websocket.client.WebSocketClient {
    public WebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        onOpen(new EventContext(handshake.getHttpStatus(), handshake.getHttpStatusMessage()));
    }

    public abstract void onOpen(EventContext context);
}
