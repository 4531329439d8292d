package com.nortetec.api;

import android.text.TextUtils;

import com.nortetec.commonplaysdk.SWHttp;

public abstract class MCIPaasApi {

    private SWHttp.SWSign mSwSign;

    private String mHost;

    public MCIPaasApi(SWHttp.SWSign sw) {
        mSwSign = sw;

        mHost = null;
    }

    /**
     * The host is computed once and cached in mHost; while the sign is null or its URL is empty,
     * null is returned and later calls try again.
     */
    public String getHost(){
        if (TextUtils.isEmpty(mHost)){
            if (mSwSign != null){
                String url = mSwSign.getConnectURL();
                if (TextUtils.isEmpty(url)){
                    return mHost;
                }

                boolean isHttp = false;
                if (url.startsWith("http://")){
                    url = url.substring(7);
                    isHttp = true;
                }
                else{
                    url = url.substring(8);
                }

                if (TextUtils.isEmpty(url)){
                    return mHost;
                }

                String[] split = url.split("/");
                if (split == null || split.length <= 0){
                    return mHost;
                }

                if (isHttp){
                    mHost = "http://";
                }else{
                    mHost = "https://";
                }
                mHost += split[0];
            }
        }

        return mHost;
    }

    public boolean hasHttpHead(String url){
        if (!TextUtils.isEmpty(url)
                && (url.startsWith("http://") || url.startsWith("https://"))){
            return true;
        }
        return false;
    }

    public abstract String getAuthVer();

    public String getSimulatePhoneInfoURl() {
        return null;
    }

    public SWHttp.SWSign getSwSign() {
        return mSwSign;
    }
}
