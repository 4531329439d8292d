package app.schema;

import buffers.BufferTable;
import buffers.TableBuilder;

public abstract class ByteFieldWriter extends BufferTable {
    public static void addFlag(TableBuilder builder, byte flag) { builder.addByte(0, flag, 0); }
    public static int endTable(TableBuilder builder) { return builder.endTable(); }
    /**
     * Builds a one-slot table holding flag in slot 0 and returns the end offset.
     */
    public static int createFlags(TableBuilder builder, byte flag) {
        builder.startTable(1);
        addFlag(builder, flag);
        return endTable(builder);
    }
}
