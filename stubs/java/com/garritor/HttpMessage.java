// Stand-in for the LingYi SDK's renamed Java-WebSocket handshake message base (com.garritor.HttpMessage,
// not served under this name): HttpResourceDescriptor extends it.
package com.garritor;

public class HttpMessage {
}
