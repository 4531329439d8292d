// Stand-in for the LingYi SDK's renamed FlatBuffers string reader (com.garritor.Utf8Reader, not
// served): reads through the served com.google.flatbuffers.Utf8.
package com.garritor;

import com.google.flatbuffers.Utf8;

import java.nio.ByteBuffer;

public class Utf8Reader {
    private static final Utf8Reader INSTANCE = new Utf8Reader();

    public static Utf8Reader getInstance() {
        return INSTANCE;
    }

    public String readString(ByteBuffer buffer, int offset, int length) {
        return Utf8.getDefault().decodeUtf8(buffer, offset, length);
    }
}
