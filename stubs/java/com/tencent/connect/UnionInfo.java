// Stand-in for the QQ Connect SDK's com.tencent.connect.UnionInfo (not on Maven Central). The union id
// comes from QQ's servers, which are not reached here: a valid session gets "qq-" and its open id, any
// other an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionInfo {
    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUnionId(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(-1, "the QQ session is not valid", null));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("unionid", "qq-" + token.getOpenId()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
