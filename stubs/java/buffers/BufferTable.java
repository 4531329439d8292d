// Stand-in for the renamed FlatBuffers table base that app/schema reads with (buffers.BufferTable,
// not served): subclasses set position and buffer; a field's offset is looked up in the table's
// vtable, 0 when the field is absent.
package buffers;

import com.google.flatbuffers.Utf8;

import java.nio.ByteBuffer;

public class BufferTable {
    protected int position;
    protected ByteBuffer buffer;

    protected int fieldOffset(int field) {
        int vtable = position - buffer.getInt(position);
        return field < buffer.getShort(vtable) ? buffer.getShort(vtable + field) : 0;
    }

    protected String readString(int offset) {
        int start = offset + buffer.getInt(offset);
        return Utf8.getDefault().decodeUtf8(buffer, start + 4, buffer.getInt(start));
    }
}
