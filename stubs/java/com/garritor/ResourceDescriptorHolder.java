// Stand-in for the LingYi SDK's renamed Java-WebSocket client handshake interface
// (com.garritor.ResourceDescriptorHolder, not served under this name).
package com.garritor;

public interface ResourceDescriptorHolder {
    String getDescriptor();

    void setDescriptor(String descriptor);
}
