/*
 * Binds a FlatTable view to the root of a buffer: the little-endian int at the buffer's current
 * position is an offset from that position, and the sum is handed to initTable.
 */
package com.garritor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RootTable extends FlatTable {
    public static RootTable getRootAsTable(ByteBuffer _bb) {
        return bindRoot(_bb, new RootTable());
    }

    /**
     * Reads the little-endian root offset and binds the given table there.
     */
    public static RootTable bindRoot(ByteBuffer bb, RootTable obj) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        // Example: position 8 holding 12 binds the table at absolute index 20; setting the order
        // above also changes the caller's buffer.
        return obj.bindAt(bb.getInt(bb.position()) + bb.position(), bb);
    }

    public RootTable bindAt(int _i, ByteBuffer _bb) {
        init(_i, _bb);
        return this;
    }

    public void init(int _i, ByteBuffer _bb) {
        initTable(_i, _bb);
    }
}
