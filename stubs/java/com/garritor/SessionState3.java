// Stand-in for the LingYi SDK's renamed Java-WebSocket type for the server handshake being built (com.garritor.SessionState3, not
// served under this name): nothing reads a member of it.
package com.garritor;

public interface SessionState3 {
}
