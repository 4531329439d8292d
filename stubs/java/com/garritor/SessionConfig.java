// Stand-in for the LingYi SDK's renamed Java-WebSocket type for the protocol draft (com.garritor.SessionConfig, not
// served under this name): nothing reads a member of it.
package com.garritor;

public interface SessionConfig {
}
