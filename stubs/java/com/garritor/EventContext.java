// Stand-in for the LingYi SDK's renamed Java-WebSocket handshake (com.garritor.EventContext, not
// served under this name): the status line of the server's handshake answer.
package com.garritor;

public class EventContext {
    private final short status;
    private final String message;

    public EventContext(short status, String message) {
        this.status = status;
        this.message = message;
    }

    public short getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
