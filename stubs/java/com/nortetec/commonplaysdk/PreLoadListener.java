// Stand-in for the Baidu ARM-VM play SDK's com.nortetec.commonplaysdk.PreLoadListener (not on Maven
// Central): the result of loading the SDK's libraries, code 0 meaning success.
package com.nortetec.commonplaysdk;

public interface PreLoadListener {
    void onResult(int code, String msg);
}
