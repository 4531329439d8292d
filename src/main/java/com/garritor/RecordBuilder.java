/*
 * Builds a five-slot FlatBuffers table holding two ints, two offsets and a long, and returns the
 * table's offset.
 */
package com.garritor;

import com.google.flatbuffers.FlatBufferBuilder;

public final class RecordBuilder extends FlatTable {
  public static int createRecord(FlatBufferBuilder builder, int first, int second, int third, int fourth, long timestamp) {
    // Fields are added largest first, the long before the ints, which is the usual FlatBuffers
    // order to reduce padding. second and fourth must be offsets of objects already finished in
    // this builder, because nothing else may be built between startTable and endTable.
    builder.startTable(5);
    addTimestamp(builder, timestamp);
    addFourth(builder, fourth);
    addThird(builder, third);
    addSecond(builder, second);
    addFirst(builder, first);
    return endRecord(builder);
  }

  public static void addThird(FlatBufferBuilder builder, int value) {
    builder.addInt(2, value, 0);
  }

  public static void addSecond(FlatBufferBuilder builder, int value) {
    builder.addOffset(1, value, 0);
  }

  public static void addFourth(FlatBufferBuilder builder, int value) {
    builder.addOffset(3, value, 0);
  }

  public static void addFirst(FlatBufferBuilder builder, int value) {
    builder.addInt(0, value, 0);
  }

  public static void addTimestamp(FlatBufferBuilder builder, long value) {
    builder.addLong(4, value, 0L);
  }

  public static int endRecord(FlatBufferBuilder builder) {
    return builder.endTable();
  }
}
