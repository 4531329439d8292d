/*
 * Single-method callback that is handed a Frame to process.
 */
package com.garritor;

public interface FrameHandler {
    void handleFrame(Frame frame);
}
