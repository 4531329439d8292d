/*
 * Builds a three-slot FlatBuffers table holding a request id, a type code and a timestamp, and
 * returns the table's offset for use in an enclosing buffer.
 */
package com.garritor;

import com.google.flatbuffers.FlatBufferBuilder;

public final class EventHeaderWriter extends FlatTable {

    public static int createHeader(FlatBufferBuilder builder, int reqId, int type, long timestamp) {
        // The 8-byte timestamp is written before the ints to keep padding low, and values equal to
        // the default 0 are not stored.
        builder.startTable(3);
        addTimestamp(builder, timestamp);
        addStatusCode(builder, type);
        addIdOffset(builder, reqId);
        return endTable(builder);
    }

    public static void addStatusCode(FlatBufferBuilder builder, int type) {
        builder.addInt(1, type, 0);
    }

    public static void addIdOffset(FlatBufferBuilder builder, int reqId) {
        builder.addInt(0, reqId, 0);
    }

    public static void addTimestamp(FlatBufferBuilder builder, long timestamp) {
        builder.addLong(2, timestamp, 0L);
    }

    public static int endTable(FlatBufferBuilder builder) {

        return builder.endTable();
    }
}
