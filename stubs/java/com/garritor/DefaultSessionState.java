// Stand-in for the LingYi SDK's renamed Java-WebSocket server handshake
// (com.garritor.DefaultSessionState, not served under this name).
package com.garritor;

public class DefaultSessionState implements SessionState3 {
}
