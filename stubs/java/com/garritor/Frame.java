// Stand-in for the LingYi SDK's renamed Java-WebSocket frame type (com.garritor.Frame, not served
// under this name): FrameHandler takes it; nothing reads a member of it.
package com.garritor;

public interface Frame {
}
