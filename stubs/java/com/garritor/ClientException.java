// Stand-in for the LingYi SDK's renamed Java-WebSocket checked exception (com.garritor.ClientException,
// not served under this name).
package com.garritor;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
