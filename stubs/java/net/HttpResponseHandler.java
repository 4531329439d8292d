// Stand-in for the Volcano SDK's request with its answer handler (net.HttpResponseHandler, not
// served).
package net;

public abstract class HttpResponseHandler extends HttpRequest {
}
