/*
 * Gives Handler2 a base whose event and packet callbacks do nothing, whose createSession returns a
 * new DefaultSessionState on each call, and whose getState hands out one HandlerState per handler
 * instance.
 */
package com.garritor;

public abstract class AbstractHandler implements Handler2 {
  private HandlerState session;

  @Override
  public SessionState3 createSession(FrameHandler offerer, SessionConfig config, EventInfo params) throws ClientException {
    return new DefaultSessionState();
  }

  @Override
  public void onEvent(FrameHandler offerer, EventInfo params) throws ClientException {
  }

  @Override
  public void onEventWithContext(FrameHandler offerer, EventInfo params, EventContext context) throws ClientException {
  }

  @Override
  public void onPacket(FrameHandler offerer, Frame packet) {
  }

  @Override
  public void sendPacket(FrameHandler offerer, Frame packet) {
    offerer.handleFrame(new StatePacket((HandlerState)packet));
  }

  @Override
  public HandlerState getState(FrameHandler offerer) {
    // The state is created on the first call and reused afterwards, so every offerer gets the same
    // object.
    if (this.session == null) {
      this.session = new HandlerState();
    }

    return this.session;
  }
}
