/*
 * Both reads and builds name tables. getName returns the string at its slot, or null when the slot
 * is absent. createTable builds a table from offsets of objects already in the builder: it opens
 * two slots, writes count to slot 1 and id to slot 0, and returns the finished table's offset.
 */
package app.schema;

import buffers.BufferTable;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class NameTable extends BufferTable {
    public static NameTable getRootAs(ByteBuffer _bb) { return getRootAs(_bb, new NameTable()); }
    public void __init(int _i, ByteBuffer _bb) { this.position = _i; this.buffer = _bb; }
   public static NameTable getRootAs(ByteBuffer _bb, NameTable obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return obj.bind(_bb.getInt(_bb.position()) + _bb.position(), _bb); }
   /**
    * Expects the offset of an object created before the table was started. An offset of 0 equals
    * the default and is not written.
    */
   public static void addId(FlatBufferBuilder builder, int id) { builder.addOffset(0, id, 0); }
    public static void addCount(FlatBufferBuilder builder, int count) { builder.addOffset(1, count, 0); }
    public static int endTable(FlatBufferBuilder builder) { return builder.endTable(); }
   public NameTable bind(int _i, ByteBuffer _bb) { this.__init(_i, _bb); return this; }
   public String getName() { int o = this.fieldOffset(4); return o != 0 ? this.readString(o + this.position) : null; }
    public static int createTable(FlatBufferBuilder builder, int id, int count) {
        builder.startTable(2);
        addCount(builder, count);
        addId(builder, id);
        return endTable(builder);
    }
}
