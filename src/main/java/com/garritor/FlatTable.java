/*
 * Base for FlatBuffers table readers: initTable locates a table and its vtable in a ByteBuffer,
 * then subclasses look up field offsets and read length-prefixed UTF-8 strings through them.
 */
package com.garritor;

import java.nio.ByteBuffer;

public class FlatTable {

    public FlatTable() {
        stringReader = Utf8Reader.getInstance();
    }

    protected int tablePos;
    protected ByteBuffer buffer;

    private int vtableOffset;
    private int vtableLength;
    Utf8Reader stringReader;

    protected int getFieldOffset(int field) {
        // The field argument is a byte offset into the vtable; past the vtable's length the field
        // is absent and 0 is returned, as it is after a null buffer zeroed the lengths.
        return field < vtableLength ? buffer.getShort(vtableOffset + field) : 0;
    }

    protected String getString(int offset) {
        return readStringAt(offset, buffer, stringReader);
    }

    protected static String readStringAt(int offset, ByteBuffer buffer, Utf8Reader stringReader) {

        // The field holds an offset relative to itself; the string there is a 4-byte length
        // followed by that many bytes.
        int stringOffset = offset + buffer.getInt(offset);
        int stringLength = buffer.getInt(stringOffset);
        return stringReader.readString(buffer, stringOffset + 4, stringLength);
    }

    protected void initTable(int tableOffset, ByteBuffer buffer) {
        this.buffer = buffer;
        if (null == buffer) {
            tablePos = vtableLength = vtableOffset = 0;
            return;
        }
        tablePos = tableOffset;
        // The table begins with a signed offset back to its vtable, whose first short holds the
        // vtable size in bytes.
        int vtableOffset_ = this.vtableOffset = tableOffset - buffer.getInt(tableOffset);
        vtableLength = this.buffer.getShort(vtableOffset_);

    }
}
