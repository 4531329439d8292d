// Stand-in for the renamed FlatBuffers builder that app/schema writes with (buffers.TableBuilder,
// not served): the served com.google.flatbuffers.FlatBufferBuilder under this name.
package buffers;

public class TableBuilder extends com.google.flatbuffers.FlatBufferBuilder {
}
