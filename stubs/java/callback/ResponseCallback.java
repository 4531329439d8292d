// Stand-in for the Volcano SDK's response callback (callback.ResponseCallback, not served): a code
// and the answer's text.
package callback;

public interface ResponseCallback {
    void onResponse(int code, String response);
}
