package cn.galtator.cloudphone;

import stubs.server.StandInServer;

/** One stand-in server for the whole test JVM; the app's base URL setting points at it. */
public final class TestServer {
    private static StandInServer server;

    private TestServer() {
    }

    public static synchronized StandInServer get() {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("cloudphone.api.baseUrl", server.baseUrl());
            System.setProperty("cloudphone.analytics.url", server.baseUrl() + "open/event/analysisLog");
        }
        return server;
    }
}
