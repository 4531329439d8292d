/*
 * Reads one table of little-endian binary records. initFrom takes the root offset stored at the
 * buffer's current position, adds that position to find the table, and wraps it through
 * FlatTable's initTable. Each getter looks up its slot with getFieldOffset and reads at that
 * offset from the table start, returning 0 when the offset is 0. wrapAt returns the same object,
 * so one instance can be pointed at successive tables.
 */
package com.garritor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RecordTable extends FlatTable {
    public static RecordTable fromBuffer(ByteBuffer _bb) {
        return initFrom(_bb, new RecordTable());
    }

    public RecordTable wrapAt(int _i, ByteBuffer _bb) {
        initAt(_i, _bb);
        return this;
    }

    public void initAt(int _i, ByteBuffer _bb) {
        initTable(_i, _bb);
    }

    /**
     * Slots 4 and 6 hold 32-bit ints and slots 8 and 10 hold unsigned 16-bit values; a field that
     * is absent reads as 0.
     */
    public int getLimit() {
        int o = getFieldOffset(4);
        if (o != 0) {
            return this.buffer.getInt(o + this.tablePos);
        }
        return 0;
    }

    /**
     * Switches the caller's buffer to little-endian as a side effect. If the position is 16 and
     * the int stored there is 40, the table starts at 56.
     */
    public static RecordTable initFrom(ByteBuffer _bb, RecordTable obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return obj.wrapAt(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public int getFlags() {
        int o = getFieldOffset(8);
        if (o != 0) {
            // Masking with 65535 gives the unsigned value, so a stored 0xFFFF reads as 65535
            // rather than -1.
            return this.buffer.getShort(o + this.tablePos) & 65535;
        }
        return 0;
    }

    public int getSize() {
        int o = getFieldOffset(6);
        if (o != 0) {
            return this.buffer.getInt(o + this.tablePos);
        }
        return 0;
    }

    public int getCode() {
        int o = getFieldOffset(10);
        if (o != 0) {
            return this.buffer.getShort(o + this.tablePos) & 65535;
        }
        return 0;
    }
}
