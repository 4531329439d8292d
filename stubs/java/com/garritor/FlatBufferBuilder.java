// Stand-in for the LingYi SDK's renamed FlatBuffers builder (com.garritor.FlatBufferBuilder, not
// served): the served com.google.flatbuffers.FlatBufferBuilder under this name.
package com.garritor;

public class FlatBufferBuilder extends com.google.flatbuffers.FlatBufferBuilder {
}
