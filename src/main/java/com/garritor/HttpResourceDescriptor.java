/*
 * Holds a resource descriptor alongside the HTTP message data. It starts as "*" and can never
 * become null, because the setter rejects null with IllegalArgumentException.
 */
package com.garritor;

public class HttpResourceDescriptor extends HttpMessage implements ResourceDescriptorHolder {

    private String descriptor;

    public HttpResourceDescriptor() {
        super();
        this.descriptor = "*";
    }

    @Override
    public String getDescriptor() {
        return this.descriptor;
    }

    @Override
    public void setDescriptor(String argDescriptor) {
        if (argDescriptor == null) {
            throw new IllegalArgumentException("http resource descriptor must not be null");
        }
        this.descriptor = argDescriptor;
    }
}
