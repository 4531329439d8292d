// Stand-in for the LingYi SDK's renamed FlatBuffers builder (com.garritor.FlatBuilder, not served):
// it is the served com.google.flatbuffers.FlatBufferBuilder under this name.
package com.garritor;

public class FlatBuilder extends com.google.flatbuffers.FlatBufferBuilder {
}
