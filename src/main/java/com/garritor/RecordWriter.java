package com.garritor;

public final class RecordWriter extends FlatTable {
   /**
    * startTable(3) covers count in slot 0, size in slot 1 and timestamp in slot 2. Timestamp is
    * stored as 64 bits.
    */
   public static int createRecord(FlatBuilder builder, int count, int size, long timestamp) {
      builder.startTable(3);
      addTimestamp(builder, timestamp);
      addSize(builder, size);
      addCount(builder, count);
      return endRecord(builder);
   }
   public static void addCount(FlatBuilder builder, int count) { builder.addInt(0, count, 0); }
   public static void addSize(FlatBuilder builder, int size) { builder.addInt(1, size, 0); }
   public static void addTimestamp(FlatBuilder builder, long timestamp) { builder.addLong(2, timestamp, 0L); }
   public static int endRecord(FlatBuilder builder) { return builder.endTable(); }
}
