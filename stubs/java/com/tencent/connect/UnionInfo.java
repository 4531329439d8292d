// Stand-in for the QQ Connect SDK's com.tencent.connect.UnionInfo (not on Maven Central). The union id
// comes from QQ's servers, which are not reached here: the request answers with an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UnionInfo {
    public UnionInfo(Context context, QQToken token) {
    }

    public void getUnionId(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ servers are not reached", null));
    }
}
