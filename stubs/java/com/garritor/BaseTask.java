// Stand-in for the LingYi SDK's renamed Java-WebSocket frame base (com.garritor.BaseTask, not served
// under this name): a frame of one opcode with its fin and rsv flags; PlainTask and ControlFrame
// extend it.
package com.garritor;

public abstract class BaseTask implements Frame {
    private final WebSocketOpcode opcode;
    private boolean fin = true;
    private boolean rsv1;
    private boolean rsv2;
    private boolean rsv3;

    public BaseTask(WebSocketOpcode opcode) {
        this.opcode = opcode;
    }

    public boolean isFin() {
        return fin;
    }

    public boolean isRsv1() {
        return rsv1;
    }

    public boolean isRsv2() {
        return rsv2;
    }

    public boolean isRsv3() {
        return rsv3;
    }

    public void validate() throws ClientException {
    }

    public void onFinish() throws ClientException {
    }
}
