/*
 * Passes its opcode to BaseTask and does nothing when the task finishes.
 */
package com.garritor;

public abstract class PlainTask extends BaseTask {
  public PlainTask(WebSocketOpcode code) {
    super(code);
  }

  @Override
  public void onFinish() throws ClientException {
  }
}
