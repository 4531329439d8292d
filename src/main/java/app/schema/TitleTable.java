/*
 * Binds to a table in a little-endian ByteBuffer through getRootAs and reads two fields: an int
 * key that defaults to 0 and a string label that is null when absent.
 */
package app.schema;

import buffers.BufferTable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TitleTable extends BufferTable {
    public static TitleTable getRootAs(ByteBuffer _bb) { return getRootAs(_bb, new TitleTable()); }
    public void __init(int _i, ByteBuffer _bb) { this.position = _i; this.buffer = _bb; }
    public static TitleTable getRootAs(ByteBuffer _bb, TitleTable obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return obj.bind(_bb.getInt(_bb.position()) + _bb.position(), _bb); }
    /**
     * Callers must handle the null returned when the label slot is empty.
     */
    public String getLabel() { int o = this.fieldOffset(6); return o != 0 ? this.readString(o + this.position) : null; }
   public TitleTable bind(int _i, ByteBuffer _bb) { this.__init(_i, _bb); return this; }
    public int getKey() { int o = this.fieldOffset(4); return o != 0 ? this.buffer.getInt(o + this.position) : 0; }
}
