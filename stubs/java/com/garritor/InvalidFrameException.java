// Stand-in for the LingYi SDK's renamed Java-WebSocket invalid-frame exception
// (com.garritor.InvalidFrameException, not served under this name).
package com.garritor;

public class InvalidFrameException extends ClientException {
    public InvalidFrameException(String message) {
        super(message);
    }
}
