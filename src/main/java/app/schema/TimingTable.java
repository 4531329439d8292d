/*
 * Reads timing values from a table in a ByteBuffer after getRootAs binds it. Absent slots fall
 * back to the default in each getter, such as 800 for the timeout and 1 for the count.
 */
package app.schema;

import buffers.BufferTable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TimingTable extends BufferTable {
    public static TimingTable getRootAs(ByteBuffer _bb) { return getRootAs(_bb, new TimingTable()); }
    public void __init(int _i, ByteBuffer _bb) { this.position = _i; this.buffer = _bb; }
    public int getTimeoutMs() { int o = this.fieldOffset(14); return o != 0 ? this.buffer.getShort(o + this.position) & '\uffff' : 800; }
    public int getCount() { int o = this.fieldOffset(10); return o != 0 ? this.buffer.getInt(o + this.position) : 1; }
    /**
     * Unsigned 16-bit read, so the result lies in 0 to 65535; returns 480 when absent.
     */
    public int getLimit() { int o = this.fieldOffset(12); return o != 0 ? this.buffer.getShort(o + this.position) & '\uffff' : 480; }
    public static TimingTable getRootAs(ByteBuffer _bb, TimingTable obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return obj.bind(_bb.getInt(_bb.position()) + _bb.position(), _bb); }
   /**
    * Masked to an unsigned 32-bit value held in a long; returns 30 when absent.
    */
   public long getInterval() { int o = this.fieldOffset(16); return o != 0 ? (long)this.buffer.getInt(o + this.position) & 4294967295L : 30L; }
   public TimingTable bind(int _i, ByteBuffer _bb) { this.__init(_i, _bb); return this; }
    public int getFlags() { int o = this.fieldOffset(4); return o != 0 ? this.buffer.getInt(o + this.position) : 0; }
}
