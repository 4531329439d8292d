/*
 * Base for frames that must pass control-frame checks. validate throws InvalidFrameException when
 * the fin flag is unset or any of rsv1 to rsv3 is set. Subclasses only pass their opcode up to
 * BaseTask.
 */
package com.garritor;

/**
 * Base class for control frames.
 */
public abstract class ControlFrame extends BaseTask {
    public ControlFrame(WebSocketOpcode opcode) {
        super(opcode);
    }

    @Override
    public void validate() throws ClientException {
        if(!isFin()) {
            throw new InvalidFrameException("Control frame can't have fin==false set");
        }
        if(isRsv1()) {
            throw new InvalidFrameException("Control frame can't have rsv1==true set");
        }
        if(isRsv2()) {
            throw new InvalidFrameException("Control frame can't have rsv2==true set");
        }
        if(isRsv3()) {
            throw new InvalidFrameException("Control frame can't have rsv3==true set");
        }
    }
}
