/*
 * Writes a three-field record table. createRecord opens three slots, adds the long timestamp
 * before the two ints, and returns the table's offset. Fields equal to zero match their defaults
 * and are omitted.
 */
package com.garritor;

import com.google.flatbuffers.FlatBufferBuilder;

public final class RecordWriter extends FlatTable {
   public static int createRecord(FlatBufferBuilder builder, int count, int size, long timestamp) {
      builder.startTable(3);
      addTimestamp(builder, timestamp);
      addSize(builder, size);
      addCount(builder, count);
      return endRecord(builder);
   }
   public static void addCount(FlatBufferBuilder builder, int count) { builder.addInt(0, count, 0); }
   public static void addSize(FlatBufferBuilder builder, int size) { builder.addInt(1, size, 0); }
   public static void addTimestamp(FlatBufferBuilder builder, long timestamp) { builder.addLong(2, timestamp, 0L); }
   public static int endRecord(FlatBufferBuilder builder) { return builder.endTable(); }
}
