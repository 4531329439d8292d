/*
 * Reads and writes a FlatBuffers table with three string fields and a timestamp.
 * getRootAsTextRecord follows the root offset to the table, and each getter turns a vtable entry
 * into a string or null; the static methods build the same table.
 */
package com.garritor;

import com.google.flatbuffers.FlatBufferBuilder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TextRecord extends FlatTable {
    public static TextRecord getRootAsTextRecord(ByteBuffer buffer) {
        return wrapInto(buffer, new TextRecord());
    }

    public TextRecord wrap(int position, ByteBuffer buffer) {
        setBuffer(position, buffer);
        return this;
    }

    public void setBuffer(int tablePos, ByteBuffer buffer) {
        initTable(tablePos, buffer);
    }

    public static TextRecord wrapInto(ByteBuffer buffer, TextRecord TextRecord) {
        // Sets the caller's buffer to little-endian, the FlatBuffers byte order, so every later
        // read of that buffer uses this order.
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // The root is an offset relative to the buffer's current position.
        return TextRecord.wrap(buffer.getInt(buffer.position()) + buffer.position(), buffer);

    }

    public static void addTitleOffset(FlatBufferBuilder builder, int titleOffset) {
        builder.addOffset(2, titleOffset, 0);
    }

    /**
     * Returns the body string, or null if it is not set.
     */
    public String getBody() {
        // Vtable offset 6 is slot 1, written by addBodyOffset.
        int offset = getFieldOffset(6);
        return offset != 0 ? getString(this.tablePos + offset) : null;
    }

    public static void addBodyOffset(FlatBufferBuilder builder, int bodyOffset) {
        builder.addOffset(1, bodyOffset, 0);
    }

    /**
     * Returns the title string, or null if it is not set.
     */
    public String getTitle() {
        // Vtable offset 4 is slot 0, filled by addIdOffset.
        int offset = getFieldOffset(4);
        return offset != 0 ? getString(this.tablePos + offset) : null;
    }

    public static int createTextRecord(FlatBufferBuilder builder, int titleOffset, int bodyOffset, int idOffset, long timestamp) {
        builder.startTable(4);
        addTimestamp(builder, timestamp);
        // The idOffset argument lands in slot 2, and titleOffset, two lines down, lands in slot 0,
        // the slot getTitle reads.
        addTitleOffset(builder, idOffset);
        addBodyOffset(builder, bodyOffset);
        addIdOffset(builder, titleOffset);
        return endTable(builder);
    }

    public static void addIdOffset(FlatBufferBuilder builder, int titleOffset) {
        builder.addOffset(0, titleOffset, 0);
    }
    public static void addTimestamp(FlatBufferBuilder builder, long timestamp) {
        builder.addLong(3, timestamp, 0L);
    }

    public static int endTable(FlatBufferBuilder builder) {
        return builder.endTable();
    }
}
