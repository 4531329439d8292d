// Stand-in for the LingYi cloud-phone SDK's group control (not served): the main instance, the
// instances controlled with it and the ones in sync; text sent is recorded in BaseSdk's calls.
package com.smart.sdk;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhoneCtrlManager {
    String mainNo;
    final Set<String> instances = new LinkedHashSet<>();
    final Set<String> synced = new LinkedHashSet<>();
    private final List<String> calls;

    PhoneCtrlManager(String mainNo, List<String> calls) {
        this.mainNo = mainNo;
        this.calls = calls;
    }

    void addInstances(List<Instance> list) {
        for (Instance instance : list) {
            instances.add(instance.getNo());
        }
    }

    public void removeInstances(List<String> list) {
        instances.removeAll(list);
        synced.removeAll(list);
    }

    public void syncInstances(boolean open, List<String> list) {
        if (open) {
            synced.addAll(list);
        } else {
            synced.removeAll(list);
        }
    }

    public void sendStringTo(String msg, List<String> list) {
        calls.add("sendStringTo " + list + " " + msg);
    }

    public void sendCopyTo(String msg, List<String> list) {
        calls.add("sendCopyTo " + list + " " + msg);
    }

    public void queryStatus(QueryCtrlInstanceCallback callback) {
        List<Instance> result = new ArrayList<>();
        for (String no : instances) {
            Instance instance = new Instance();
            instance.setNo(no);
            instance.setProxy(synced.contains(no));
            result.add(instance);
        }
        callback.onQuerySuccess(result);
    }

    public void changeConf(Map params) {
        calls.add("changeConf " + params);
    }
}
