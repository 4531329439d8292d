/*
 * Contract for a channel that switches instance sync on or off and sends text.
 */
package com.smart.sdk;

public abstract class ControlChannel {

	public abstract void syncInstances(boolean isOn, String text);

	public abstract void sendText(String text);
}
