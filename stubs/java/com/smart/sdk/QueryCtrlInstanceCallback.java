// Stand-in for the LingYi cloud-phone SDK's group-control status answer
// (com.smart.sdk.QueryCtrlInstanceCallback, not served).
package com.smart.sdk;

import java.util.List;

public interface QueryCtrlInstanceCallback {
    void onQuerySuccess(List<Instance> instances);

    void onQueryFailed();
}
