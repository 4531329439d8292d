/*
 * Fetches an auth token from the configuration service and hands it, with a match URL, to the
 * caller's callbacks. requestConfiguration picks the test or production hosts and calls
 * requestAuthToken. That method signs a POST body with an MD5 over the product fields, secret key,
 * nonce and timestamp, then sends it asynchronously. Its handler retries failed HTTP calls through
 * a static counter shared by every request, and extracts data.token from the reply.
 * notifyAuthResult reports a monitor event and then calls onSuccess with the token, or onResponse
 * with the auth-failed error pair.
 */
package com.volcengine.common.configuration;

import callback.ResponseCallback;

import android.util.Log;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import net.HttpClient;
import net.HttpRequest;
import net.HttpResponseHandler;

import com.volcengine.androidcloud.common.log.AcLog;
import com.volcengine.common.SDKContext;
import com.volcengine.common.contant.CommonErrorCode;

import util.HexDigits;
import util.ParamSerializer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置平台接口
 */
public class ConfigurationPlatform {

  // retry for request token
  public static int retryTimes = 2;

  // request params
  @Keep
  public static class RequestParams {

    /**
     * When true, requestConfiguration uses the test hosts instead of production.
     */
    public boolean mBoeEnv;

    public String mProductKey;
    /**
     * Used only inside the signature string and never placed in the request body; toString masks
     * it as "***".
     */
    public String mSecretKey;
    public String mProductId;
    public List<String> mFeatureKeyList;
    public List<CollectInfo> mCollectInfoList;

    @Override
    public String toString() {
      return "RequestParams{"
          + "mBoeEnv=" + mBoeEnv
          + ", mProductKey='" + mProductKey + '\''
          + ", mSecretKey='" + (mSecretKey == null ? null : "***") + '\''
          + ", mProductId='" + mProductId + '\''
          + ", mFeatureKeyList=" + mFeatureKeyList
          + ", mCollectInfoList=" + mCollectInfoList
          + '}';
    }
  }

  @Keep
  public static class CollectInfo {

    public String mKey;
    public String mValue;

    /**
     * @param key   用于精准匹配的key
     * @param value 用于精准匹配的值
     */
    public CollectInfo(String key, String value) {
      mKey = key;
      mValue = value;
    }

    /**
     * Builds {"key": mKey, "value": mValue}; a JSONException is printed and swallowed, so the
     * object may come back incomplete.
     */
    public JSONObject toJSONObject() {
      JSONObject obj = new JSONObject();
      try {
        obj.put("key", mKey);
        obj.put("value", mValue);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return obj;
    }
  }

  /**
   * 请求配置
   */
  public static void requestConfiguration(final RequestParams requestParams, @NonNull final ConfigurationCallback... configurationCallbacks) {
    AcLog.d("ConfigurationPlatform", "requestConfiguration RequestParams: " + requestParams);
    String authUrl;
    String matchUrl;
    // The product id is appended only to the match URL; the auth URL is fixed per environment.
    if (requestParams.mBoeEnv) {
      matchUrl = "https://config-test.example/configure/match/" + requestParams.mProductId;
      authUrl = "https://config-test.example/configure/auth";
    } else {
      matchUrl = "https://config.example/configure/match/" + requestParams.mProductId;
      authUrl = "https://config.example/configure/auth";
    }
    final String finalAuthUrl = authUrl;
    final String finalMatchUrl = matchUrl;

    // Both URLs are captured so the token callback can report the auth URL and give callbacks the
    // match URL.
    requestAuthToken(finalAuthUrl, requestParams, (code, response) -> notifyAuthResult(requestParams, finalAuthUrl, configurationCallbacks,
        finalMatchUrl, code, response));
  }

  /**
   * 通知鉴权结果
   */
  public static void notifyAuthResult(final RequestParams requestParams,
      String authUrl,
      final ConfigurationCallback[] configurationCallbacks,
      final String matchUrl, int code, String response) {
    // Code 0 comes from requestAuthToken only after a token was parsed, and response then holds
    // that token rather than the raw body.
    if (code == 0) {
      Map<String, Object> params = new HashMap<>();
      params.put("originErrCode", code);
      params.put("request_params", requestParams);
      params.put("auth_Url", authUrl);
      params.put("response", response);
      SDKContext.getMonitorService().reportCategory("event_configAuthSucceed", params);

      for (ConfigurationCallback configurationCallback : configurationCallbacks) {
        if (configurationCallback != null) {
          configurationCallback.onSuccess(matchUrl, response, requestParams, 2);
        }
      }

    } else {
      Map<String, Object> params = new HashMap<>();
      params.put("errCode", CommonErrorCode.ERROR_CONFIG_PLATFORM_AUTH_FAILED.first);
      params.put("errMsg", CommonErrorCode.ERROR_CONFIG_PLATFORM_AUTH_FAILED.second);
      params.put("originErrCode", code);
      params.put("auth_Url", authUrl);
      params.put("request_params", requestParams);
      params.put("response", response);
      SDKContext.getMonitorService().reportCategory("event_configAuthFailed", params);

      for (ConfigurationCallback configurationCallback : configurationCallbacks) {
        if (configurationCallback != null) {
          // Callbacks receive the fixed auth-failed pair; the original code reaches only the
          // monitor event above.
          Pair errorCode = CommonErrorCode.ERROR_CONFIG_PLATFORM_AUTH_FAILED;
          configurationCallback.onResponse((Integer) errorCode.first, (String) errorCode.second);
        }
      }
    }
  }

  /**
   * 请求token
   */
  public static void requestAuthToken(final String url, final RequestParams requestParams, final ResponseCallback requestCallback) {
    HttpRequest request = new HttpResponseHandler() {

      @Override
      public void onResponse(int code, String response) {
        // A non-200 reply is retried. retryTimes starts at 2, so retry_times reports 0, then 1,
        // then 2, giving at most three attempts before the callback sees the HTTP code.
        if (code != 200) {
          HashMap<String, Object> params = new HashMap<>();
          params.put("originErrCode", code);
          params.put("originErrMsg", response);
          params.put("errCode", CommonErrorCode.ERROR_CONFIG_PLATFORM_REQUEST_AUTH_FAILED.first);
          params.put("errMsg", CommonErrorCode.ERROR_CONFIG_PLATFORM_REQUEST_AUTH_FAILED.second);
          params.put("retry_times", 2 - retryTimes);
          SDKContext.getMonitorService().reportCategory("event_startRequestConfigAuthFailed", params);
          // retryTimes is static, so overlapping requests draw from the same retry budget.
          if (retryTimes > 0) {
            retryTimes--;
            requestAuthToken(url, requestParams, requestCallback);
          } else {
            retryTimes = 2;
            requestCallback.onResponse(code, response);
          }
          return;
        }
        // Restores the full budget for the next request, as the branch at 205 does after giving
        // up.
        retryTimes = 2;
        SDKContext.getMonitorService().reportOnlyEvent("event_startRequestConfigAuthFailed");
        try {
          JSONObject jsonObject = new JSONObject(response);
          // A non-zero status_code is forwarded with the raw body. If status_code, data or token
          // is missing, a JSONException is thrown and the HTTP code 200 is forwarded, which
          // notifyAuthResult treats as failure.
          if (!"0".equals(jsonObject.getInt("status_code") + "")) {
            requestCallback.onResponse(jsonObject.getInt("status_code"), response);
            return;
          }

          JSONObject data = jsonObject.getJSONObject("data");
          String token = data.getString("token");

          requestCallback.onResponse(0, token);
        } catch (JSONException e) {
          AcLog.e("ConfigurationPlatform", Log.getStackTraceString(e));
          requestCallback.onResponse(code, response);
        }
      }

      @Override
      public String getUrl() {
        return url;
      }
    };

    // The body carries ProductKey, ProductId, Nonce, TimeStamp and Signature; the secret key is
    // not included.
    HashMap<String, Object> params = new HashMap<>();
    params.put("ProductKey", requestParams.mProductKey);
    params.put("ProductId", requestParams.mProductId);

    //8位随机字符串
    String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    Random random = new SecureRandom();
    StringBuffer sb = new StringBuffer();
    // nextInt(62) yields 0..61, which indexes the whole 62-character alphabet, for eight
    // characters in all.
    for (int i = 0; i < 8; i++) {
      int number = random.nextInt(62);
      sb.append(str.charAt(number));
    }
    String Nonce = sb.toString();
    params.put("Nonce", Nonce);

    // The timestamp is in seconds, and the same value goes into both the body and the signed
    // string.
    long timeStamp = System.currentTimeMillis() / 1000;
    params.put("TimeStamp", timeStamp);

    // The field order here defines the signed text, so reordering changes the signature; null
    // fields are concatenated as "null".
    String signParamsString = "ProductKey=" + requestParams.mProductKey + "&ProductId=" + requestParams.mProductId
        + "&SecretKey=" + requestParams.mSecretKey + "&Nonce=" + Nonce + "&TimeStamp=" + timeStamp;

    String cypherText = "";
    // getBytes uses the platform default charset.
    byte[] plainText = signParamsString.getBytes();
    if (plainText != null && plainText.length > 0) {
      byte[] md5s = null;
      try {
        MessageDigest algorithm = MessageDigest.getInstance("MD5");
        algorithm.update(plainText);
        md5s = algorithm.digest();
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      }

      if (md5s != null) {
        // lowercase hex encoding of the digest
        char[] hexDigits = HexDigits.DIGITS;
        // Each digest byte becomes two characters, so a 16-byte MD5 gives 32. For b = (byte)0xA3
        // (-93), b >> 4 sign-extends to 0xFFFFFFFA, and masking with 0xf gives index 10; b & 0xf
        // gives 3.
        char[] hexChars = new char[md5s.length << 1];
        int index = 0;
        for (byte b : md5s) {
          hexChars[index++] = hexDigits[b >> 4 & 0xf];
          hexChars[index++] = hexDigits[b & 0xf];
        }
        cypherText = new String(hexChars);
      }
    }
    params.put("Signature", cypherText); // sign String

    String paramsStr = ParamSerializer.serialize(params);

    request.contentType = "application/json";
    request.body = paramsStr.getBytes();
    request.method = "POST";

    // enqueue returns at once, and the reply arrives later in onResponse above.
    HttpClient.getInstance().enqueue(request);

    // The reported body includes the signature but not the secret key.
    HashMap<String, Object> map = new HashMap<>();
    map.put("request_params", paramsStr);
    SDKContext.getMonitorService().reportCategory("event_startRequestConfigAuth", map);
  }
}
