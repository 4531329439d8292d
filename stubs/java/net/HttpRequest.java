// Stand-in for the Volcano SDK's HTTP request (net.HttpRequest, not served): what HttpClient sends
// and where it hands the answer.
package net;

public abstract class HttpRequest {
    public String method = "GET";
    public String contentType;
    public byte[] body;

    public abstract String getUrl();

    public abstract void onResponse(int code, String response);
}
