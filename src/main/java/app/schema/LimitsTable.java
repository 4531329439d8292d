/*
 * Read-only view over a limits table in a ByteBuffer, bound through getRootAs as in the other
 * tables here. Each getter returns its default when the slot is absent, and unsigned fields are
 * widened by masking.
 */
package app.schema;

import buffers.BufferTable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class LimitsTable extends BufferTable {
    public static LimitsTable getRootAs(ByteBuffer _bb) { return getRootAs(_bb, new LimitsTable()); }
    public void __init(int _i, ByteBuffer _bb) { this.position = _i; this.buffer = _bb; }
    public int getMaxCount() { int o = this.fieldOffset(4); return o != 0 ? this.buffer.getInt(o + this.position) : 0; }
    /**
     * The mask reads the short as unsigned, so a stored -1 returns 65535 rather than -1.
     */
    public int getPort() { int o = this.fieldOffset(14); return o != 0 ? this.buffer.getShort(o + this.position) & '\uffff' : 30; }
    public int getBufferSize() { int o = this.fieldOffset(12); return o != 0 ? this.buffer.getShort(o + this.position) & '\uffff' : 576; }
    public int getTimeoutMs() { int o = this.fieldOffset(10); return o != 0 ? this.buffer.getShort(o + this.position) & '\uffff' : 1024; }
    public static LimitsTable getRootAs(ByteBuffer _bb, LimitsTable obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return obj.bind(_bb.getInt(_bb.position()) + _bb.position(), _bb); }
   /**
    * Masking with 4294967295L turns the int into an unsigned value held in a long, so a stored -1
    * gives 4294967295 instead of a negative size.
    */
   public long getMaxSize() { int o = this.fieldOffset(16); return o != 0 ? (long)this.buffer.getInt(o + this.position) & 4294967295L : 5242880L; }
   public LimitsTable bind(int _i, ByteBuffer _bb) { this.__init(_i, _bb); return this; }
    public int getMode() { int o = this.fieldOffset(18); return o != 0 ? this.buffer.get(o + this.position) & 255 : 0; }
}
