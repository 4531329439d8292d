package cn.galtator.cloudphone.permissions;

import cn.galtator.cloudphone.service.vo.AuthorizationPermissionSnapshot;

/**
 * The permission summary shown on a granted device: which key (owner, device, recipient, expiry)
 * it belongs to and its text. Results for another key than the one being read are ignored.
 * Written in Java so that callers may read text as a property or call getText().
 */
public final class AuthorizationPermissionSummaryState {
    private String key;
    private String text = "";

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public void startRead(String key) {
        if (!key.equals(this.key)) text = "读取中…";
        this.key = key;
    }

    public void accept(String key, AuthorizationPermissionSnapshot snapshot) {
        if (!key.equals(this.key)) return;
        text = snapshot.entrySummary();
    }

    public void failed(String key) {
        if (!key.equals(this.key)) return;
        this.key = null;
        text = "读取失败";
    }

    public void clear() {
        key = null;
        text = "";
    }
}
