/*
 * Builds a three-slot FlatBuffers table with a type code in slot 0, a status code in slot 1 and a
 * timestamp in slot 2, and returns its offset.
 */
package com.garritor;

import com.google.flatbuffers.FlatBufferBuilder;

public final class ResponseHeaderWriter extends FlatTable {

    public static int createHeader(FlatBufferBuilder builder, int type, int statusCode, long timestamp) {
        // The 8-byte timestamp goes first to limit padding, and zero values match the defaults and
        // are left out.
        builder.startTable(3);
        addTimestamp(builder, timestamp);
        addStatusCode(builder, statusCode);
        addTypeCode(builder, type);
        return endTable(builder);
    }

    public static void addStatusCode(FlatBufferBuilder builder, int statusCode) {
        builder.addInt(1, statusCode, 0);
    }

    public static void addTypeCode(FlatBufferBuilder builder, int typeCode) {
        builder.addInt(0, typeCode, 0);
    }

    public static void addTimestamp(FlatBufferBuilder builder, long timestamp) {
        builder.addLong(2, timestamp, 0L);
    }

    public static int endTable(FlatBufferBuilder builder) {

        return builder.endTable();
    }

}
