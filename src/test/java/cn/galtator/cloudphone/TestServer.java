package cn.galtator.cloudphone;

import com.tencent.bugly.crashreport.CrashReport;

import stubs.server.StandInServer;

/** One stand-in server for the whole test JVM; the app's base URL setting (and Bugly's upload URL) point at it. */
public final class TestServer {
    private static StandInServer server;

    private TestServer() {
    }

    public static synchronized StandInServer get() {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("cloudphone.api.baseUrl", server.baseUrl());
            System.setProperty("cloudphone.analytics.url", server.baseUrl() + "open/event/analysisLog");
            // Bugly (served) sends its start-up and crash uploads to its own host unless told otherwise.
            CrashReport.setServerUrl(server.baseUrl() + "rqd/async");
        }
        return server;
    }
}
