/*
 * Reads a FlatBuffers root table with an int code, string message, long timestamp and int status
 * from a ByteBuffer; absent numbers read as 0 and an absent message as null.
 */
package com.garritor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TimeTable extends FlatTable {
  public static TimeTable parse(ByteBuffer buffer) {
    return parseInto(buffer, new TimeTable());
  }

  public TimeTable init(int position, ByteBuffer buffer) {
    initTable2(position, buffer);
    return this;
  }

  public void initTable2(int position, ByteBuffer buffer) {
    initTable(position, buffer);
  }

  public long getTimestamp() {
    // Vtable offset 8 is slot 2 (4 + 2 × slot), read as an 8-byte long; code, message and status
    // use slots 0, 1 and 3.
    int offset = getFieldOffset(8);
    return offset != 0 ? super.buffer.getLong(offset + super.tablePos) : 0L;
  }

  // the root table offset is stored little-endian at the buffer position
  public static TimeTable parseInto(ByteBuffer buffer, TimeTable table) {
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    // Example: if the buffer's position is 16 and the int stored there is 24, the table begins at
    // 40.
    return table.init(buffer.getInt(buffer.position()) + buffer.position(), buffer);
  }

  public int getCode() {
    int offset = getFieldOffset(4);
    return offset != 0 ? super.buffer.getInt(offset + super.tablePos) : 0;
  }

  public String getMessage() {
    int offset = getFieldOffset(6);
    return offset != 0 ? getString(offset + super.tablePos) : null;
  }

  public int getStatus() {
    int offset = getFieldOffset(10);
    return offset != 0 ? super.buffer.getInt(offset + super.tablePos) : 0;
  }
}
