// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** [permissions] are the granted ones; [all] whether every requested one is. */
    void onGranted(List<String> permissions, boolean all);

    /** [permissions] are the denied ones; [never] whether the system will not ask again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
