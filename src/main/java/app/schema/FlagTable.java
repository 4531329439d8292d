/*
 * Reads boolean and int fields of a table from a little-endian ByteBuffer. getRootAs finds where
 * the table starts and bind records that position. Each getter asks fieldOffset for its slot and
 * returns a default when the offset is zero.
 */
package app.schema;

import buffers.BufferTable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FlagTable extends BufferTable {
    public static FlagTable getRootAs(ByteBuffer _bb) { return getRootAs(_bb, new FlagTable()); }
    public void __init(int _i, ByteBuffer _bb) { this.position = _i; this.buffer = _bb; }
    public boolean isEnabled() { int o = this.fieldOffset(14); return o != 0 ? this.buffer.get(o + this.position) != 0 : false; }
    public boolean isVisible() { int o = this.fieldOffset(10); return o != 0 ? this.buffer.get(o + this.position) != 0 : true; }
    public boolean isActive() { int o = this.fieldOffset(12); return o != 0 ? this.buffer.get(o + this.position) != 0 : false; }
    /**
     * Sets the buffer to little-endian, then reads the int at its current position as the distance
     * to the root table. For example, at position 0 a stored value of 12 binds the table at byte
     * 12.
     */
    public static FlagTable getRootAs(ByteBuffer _bb, FlagTable obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return obj.bind(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }
    public int getCount() { int o = this.fieldOffset(4); return o != 0 ? this.buffer.getInt(o + this.position) : 0; }
    public FlagTable bind(int _i, ByteBuffer _bb) { this.__init(_i, _bb); return this; }

    public boolean isAutoMode() { int o = this.fieldOffset(8); return o != 0 ? this.buffer.get(o + this.position) != 0 : true; }
}
