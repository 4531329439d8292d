/*
 * Read-only accessor for a root table in a little-endian ByteBuffer. getRootAs locates the table
 * from the leading offset, and bind stores the buffer and start position. Each getter reads its
 * slot or returns a fixed default when the slot is missing. One instance can be rebound to another
 * buffer through the two-argument getRootAs, which avoids allocating a new object.
 */
package app.schema;

import buffers.BufferTable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RootTable extends BufferTable {
    public static RootTable getRootAs(ByteBuffer _bb) { return getRootAs(_bb, new RootTable()); }
    public void __init(int _i, ByteBuffer _bb) { this.position = _i; this.buffer = _bb; }
    public int getCount() { int o = this.fieldOffset(30); return o != 0 ? this.buffer.getInt(o + this.position) : 0; }
    /**
     * Reads the int as unsigned and returns 1024 when the slot is absent.
     */
    public long getSize() { int o = this.fieldOffset(28); return o != 0 ? (long)this.buffer.getInt(o + this.position) & 4294967295L : 1024L; }
    public int getFlags() { int o = this.fieldOffset(18); return o != 0 ? this.buffer.get(o + this.position) & 255 : 0; }
    public int getPort() { int o = this.fieldOffset(26); return o != 0 ? this.buffer.getShort(o + this.position) & '\uffff' : 30; }
    public int getMaxBytes() { int o = this.fieldOffset(24); return o != 0 ? this.buffer.getShort(o + this.position) & '\uffff' : 576; }
    public int getTimeout() { int o = this.fieldOffset(22); return o != 0 ? this.buffer.getShort(o + this.position) & '\uffff' : 1024; }

    public static RootTable getRootAs(ByteBuffer _bb, RootTable obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return obj.bind(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    /**
     * Returns null, not an empty string, when the name slot is missing.
     */
    public String getName() { int o = this.fieldOffset(6); return o != 0 ? this.readString(o + this.position) : null; }

    public RootTable bind(int _i, ByteBuffer _bb) {
        this.__init(_i, _bb);
        return this;
    }

    public int getVersion() { int o = this.fieldOffset(4); return o != 0 ? this.buffer.getInt(o + this.position) : 0; }
}
