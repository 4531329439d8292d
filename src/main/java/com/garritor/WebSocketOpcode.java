package com.garritor;

/**
 * The frame opcodes.
 * **/
public enum WebSocketOpcode {
    /**Specifies that this is a continuous frame*/
    CONTINUOUS,
    /**Specifies that this is a text frame*/
    TEXT,
    /**Specifies that this is a binary frame*/
    BINARY,
    /**
     * Specifies that this is a ping control frame
     * */
    PING,
    /**
     * Specifies that this is a pong control frame
     * */
    PONG,
    /**Specifies that this is a closing frame*/
    CLOSING
}
