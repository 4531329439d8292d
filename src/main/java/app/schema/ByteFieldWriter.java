/*
 * Builds a one-slot table holding a flag byte and returns its offset. A flag of 0 equals the
 * default, so it is not written unless the builder forces defaults.
 */
package app.schema;

import buffers.BufferTable;
import com.google.flatbuffers.FlatBufferBuilder;

public abstract class ByteFieldWriter extends BufferTable {
    public static void addFlag(FlatBufferBuilder builder, byte flag) { builder.addByte(0, flag, 0); }
    public static int endTable(FlatBufferBuilder builder) { return builder.endTable(); }
    public static int createFlags(FlatBufferBuilder builder, byte flag) {
        builder.startTable(1);
        addFlag(builder, flag);
        return endTable(builder);
    }
}
