// Stand-in for the LingYi SDK's renamed Java-WebSocket type for the client handshake (com.garritor.EventInfo, not
// served under this name): nothing reads a member of it.
package com.garritor;

public interface EventInfo {
}
