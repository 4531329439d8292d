/*
 * Hands out ChannelSender sessions that all share one lazily created JLangDriver. The driver is
 * built once, using a double check around a static lock, and every call wraps it in a new
 * WsRemoteSession.
 */
package com.smart.socket;

import com.garritor.ChannelSender;
import com.garritor.JLangDriver;
import com.garritor.NetworkDriver;
import com.garritor.WsRemoteSession;
import com.smart.log.SmartLog;

public class NetworkFactory {

    private final static byte[] lock = new byte[0];

    private static NetworkDriver driver;

    public static ChannelSender createNetwork() {
        SmartLog.e("JLangDriver", "create network instance");
        if (driver == null) {
            synchronized (lock) {
                if (driver == null) {
                    driver = new JLangDriver();
                }
            }
        }
        // Session creation also takes the lock, so it waits for any driver creation still in
        // progress.
        synchronized (lock) {
            return new WsRemoteSession(driver);
        }
    }
}
