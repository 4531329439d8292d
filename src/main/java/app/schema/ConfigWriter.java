/*
 * Static helpers that write a config table into a FlatBufferBuilder. Call startConfig, then any of
 * the add methods, then endConfig, which returns the table's offset. Each add method writes one
 * slot with a default value. A value equal to that default is left out of the buffer unless the
 * builder forces defaults, and readers then see the default. The four addOffset fields take
 * offsets of objects built before startConfig, because the builder cannot start another object
 * while this table is open.
 */
package app.schema;

import buffers.BufferTable;
import com.google.flatbuffers.FlatBufferBuilder;

public abstract class ConfigWriter extends BufferTable {
    public static void addRetryCount(FlatBufferBuilder builder, int retryCount) { builder.addOffset(3, retryCount, 0); }
    public static void startConfig(FlatBufferBuilder builder) { builder.startTable(21); }
    public static void addBufferSize(FlatBufferBuilder builder, int size) { builder.addShort(12, (short)size, 800); }
    public static void addId(FlatBufferBuilder builder, int id) { builder.addOffset(0, id, 0); }
    public static void addPriority(FlatBufferBuilder builder, int priority) { builder.addInt(10, priority, 2); }
    public static void addType(FlatBufferBuilder builder, int type) { builder.addOffset(2, type, 0); }
    public static void addSequence(FlatBufferBuilder builder, int sequence) { builder.addOffset(1, sequence, 0); }
    public static void addLevel(FlatBufferBuilder builder, int level) { builder.addInt(4, level, 0); }
    public static void addWidth(FlatBufferBuilder builder, int width) { builder.addShort(11, (short)width, 480); }
    /**
     * Only the low 32 bits of the long are stored, and a value of 2048 is omitted as the default.
     */
    public static void addTimestamp(FlatBufferBuilder builder, long timestamp) { builder.addInt(7, (int)timestamp, 2048); }
    public static void addOffset(FlatBufferBuilder builder, int offset) { builder.addInt(5, offset, 1); }
    public static void addEnabledFlag(FlatBufferBuilder builder, boolean v) { builder.addBoolean(14, v, true); }
    public static void addVisible(FlatBufferBuilder builder, boolean v) { builder.addBoolean(13, v, true); }
    public static void addDeadline(FlatBufferBuilder builder, long deadline) { builder.addInt(8, (int)deadline, 30); }
    public static int endConfig(FlatBufferBuilder builder) { return builder.endTable(); }
    public static void addActive(FlatBufferBuilder builder, boolean v) { builder.addBoolean(15, v, false); }
}
