/*
 * Reads a FlatBuffers root table from a ByteBuffer and exposes its first three int slots; a slot
 * absent from the table reads as 0.
 */
package com.garritor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class StatsTable extends FlatTable {
  public static StatsTable parse(ByteBuffer buffer) {
    return parseInto(buffer, new StatsTable());
  }

  public StatsTable init(int position, ByteBuffer buffer) {
    initTable3(position, buffer);
    return this;
  }

  public void initTable3(int position, ByteBuffer buffer) {
    initTable(position, buffer);
  }

  // the root table offset is stored little-endian at the buffer position
  public static StatsTable parseInto(ByteBuffer buffer, StatsTable table) {
    // Sets little-endian order on the caller's buffer itself, and that order stays set after
    // return.
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    return table.init(buffer.getInt(buffer.position()) + buffer.position(), buffer);
  }

  public int getCount() {
    // Vtable offset 6 is slot 1 (4 + 2 × slot); getSize uses slot 0 and getFlags uses slot 2.
    int offset = getFieldOffset(6);
    return offset != 0 ? super.buffer.getInt(offset + super.tablePos) : 0;
  }

  public int getSize() {
    int offset = getFieldOffset(4);
    return offset != 0 ? super.buffer.getInt(offset + super.tablePos) : 0;
  }

  public int getFlags() {
    int offset = getFieldOffset(8);
    return offset != 0 ? super.buffer.getInt(offset + super.tablePos) : 0;
  }
}
