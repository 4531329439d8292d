// Stand-in for the LingYi cloud-phone SDK's play parameters (com.smart.base.PlayParams, not served):
// the routes to the phone and the stream levels.
package com.smart.base;

public class PlayParams {
    private RouteInfo[] routes;

    public RouteInfo[] getRoutes() {
        return routes;
    }

    public void setRoutes(RouteInfo[] routes) {
        this.routes = routes;
    }

    public static class RouteInfo {
        public String address;
        public int port;
    }

    public static class StreamInfo {
        public int width;
        public int height;
        public int fps;
        public int frameRate;
        public int bitrate;
        public int quality;
    }
}
