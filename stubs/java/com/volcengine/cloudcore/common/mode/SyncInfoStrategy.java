// Stand-in for Volcano Engine's cloud-phone SDK (streaming, native, not on Maven Central): when device info is synced to the pod.
package com.volcengine.cloudcore.common.mode;

public final class SyncInfoStrategy {
    public final boolean onChangeOnly;

    private SyncInfoStrategy(boolean onChangeOnly) {
        this.onChangeOnly = onChangeOnly;
    }

    public static SyncInfoStrategy whenChanged() {
        return new SyncInfoStrategy(true);
    }
}
