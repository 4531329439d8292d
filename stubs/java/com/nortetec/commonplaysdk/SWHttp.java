// Stand-in for the Baidu ARM-VM SDK's HTTP helper (com.nortetec.commonplaysdk.SWHttp, not served):
// the signing source MCIPaasApi reads its host from.
package com.nortetec.commonplaysdk;

public class SWHttp {
    public interface SWSign {
        String getConnectURL();
    }
}
