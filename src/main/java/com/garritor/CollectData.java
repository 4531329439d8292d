/*
 * Holds one process-wide record of a streaming session's connection, playback, reconnect and error
 * details, filled through setters and read back as JSON. buildJson turns the fields into one of
 * three JSON shapes: the full record, the full record plus timeCost for the first frame, or a link
 * record with the connection fields and the two net-state lists but no timing, error or device
 * data. Device, app, memory, screen, battery and network details live in a PlayerData object that
 * getData creates on demand and initAndroidInfo fills from an Application context. No method here
 * is synchronized.
 */
package com.garritor;

import android.app.Application;
import android.content.Context;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据采集类
 *
 */
public class CollectData implements Serializable{
  /**
   * Created when the class loads and returned by getInstance; because the field is public and not
   * final, it can also be replaced directly, and getInstance then returns the replacement.
   */
  public static CollectData collectData=new CollectData();
  /**
   * 会话id
   */
  private String sessionId;

  private String clientTicket;

  private String instanceNo;
  /**
   * appId
   */
  private Long appId;
  /**
   * app包名称
   */
  private String appPackage;
  /**
   * 连接协议
   */
  private String protocolType;
  /**
   * 连接IP
   */
  private String controlIp;
  /**
   * 连接端口
   */
  private String port;

  private String errorCode; //错误码

  private String pauseErrCode; //暂停类型

  private String omxMode; //解码器模式

  private String sdkType;

  private String sdkVersion1;

  private String sdkVersion2;

  private Long startPlayTime;

  private Long firstFrameTime;

  private Long endPlayTime;

  /**
   * Starts at 0 rather than null, so a record with no reconnects serializes reconnectCount as 0;
   * setting it to null makes it JSON null.
   */
  private Integer reconnectCount = 0;

  private Long reconnectStartTime;

  private Long reconnectFailTime;

  private Long reconnectSuccessTime;

  /**
   * A primitive, so it is 0 until set and is never written as JSON null.
   */
  private int reconnectResult;

  private String requestUrl;

  private String responseBody;

  private String appName;

  /**
   * Together with udpNetState, written only in the link JSON; each element becomes an object
   * through its own toJsonStr.
   */
  private List<WsNetState> wsNetState;

  private List<UdpNetState> udpNetState;

  /**
   * Has a setter but no getter and is read only by buildJson when the first-frame shape is
   * requested.
   */
  private List<String> timeCost;

  /**
   * Stays null until getData or setData runs; while it is unset, the full and first-frame JSON
   * write null for it.
   */
  private PlayerData data;

  /**
   * Private, so collectData is the only instance this class creates itself.
   */
  private CollectData(){

  }

  public static CollectData getInstance(){
    return collectData;
  }


  public Long getAppId() {
    return appId;
  }

  public String getAppName() {
    return appName;
  }

  public String getAppPackage() {
    return appPackage;
  }

  public String getClientTicket() {
    return clientTicket;
  }

  public String getControlIp() {
    return controlIp;
  };

  public PlayerData getData() {
    // Creates the PlayerData on first use, so callers can chain getData() calls without null
    // checks; after setData(null), the next call creates a fresh one.
    if(data == null){
      data = PlayerData.newInstance();
    }
    return data;
  }

  public Long getEndPlayTime() {
    return endPlayTime;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public Long getFirstFrameTime() {
    return firstFrameTime;
  }

  public String getInstanceNo() {
    return instanceNo;
  };

  public String getOmxMode() {
    return omxMode;
  }

  public String getPauseErrCode() {
    return pauseErrCode;
  }

  public String getPort() {
    return port;
  }

  public String getProtocolType() {
    return protocolType;
  }

  public Integer getReconnectCount() {
    return reconnectCount;
  }

  public Long getReconnectFailTime() {
    return reconnectFailTime;
  };

  public int getReconnectResult() {
    return reconnectResult;
  }

  public Long getReconnectStartTime() {
    return reconnectStartTime;
  }

  public Long getReconnectSuccessTime() {
    return reconnectSuccessTime;
  }

  public String getRequestUrl() {
    return requestUrl;
  }

  public String getResponseBody() {
    return responseBody;
  }

  public String getSdkType() {
    return sdkType;
  }

  public String getSdkVersion1() {
    return sdkVersion1;
  }

  public String getSdkVersion2() {
    return sdkVersion2;
  };

  public String getSessionId() {
    return sessionId;
  }

  public Long getStartPlayTime() {
    return startPlayTime;
  }

  public List<UdpNetState> getUdpNetState() {
    return udpNetState;
  }

  public List<WsNetState> getWsNetState() {
    return wsNetState;
  }

  public void setAppId(Long appId) {
    this.appId = appId;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public void setAppPackage(String appPackage) {
    this.appPackage = appPackage;
  }

  public void setClientTicket(String clientTicket) {
    this.clientTicket = clientTicket;
  }

  public void setControlIp(String controlIp) {
    this.controlIp = controlIp;
  }

  public void setData(PlayerData playerData) {
    this.data = playerData;
  }

  public void setEndPlayTime(Long endPlayTime) {
    this.endPlayTime = endPlayTime;
  }

  public void setErrorCode(String errorCode) {
    this.errorCode = errorCode;
  }

  public void setFirstFrameTime(Long firstFrameTime) {
    this.firstFrameTime = firstFrameTime;
  }

  public void setInstanceNo(String instanceNo) {
    this.instanceNo = instanceNo;
  }

  public void setOmxMode(String omxMode) {
    this.omxMode = omxMode;
  }

  public void setPauseErrCode(String pauseErrCode) {
    this.pauseErrCode = pauseErrCode;
  }

  public void setPort(String port) {
    this.port = port;
  }

  public void setProtocolType(String protocolType) {
    this.protocolType = protocolType;
  }

  public void setReconnectCount(Integer reconnectCount) {
    this.reconnectCount = reconnectCount;
  }

  public void setReconnectFailTime(Long reconnectFailTime) {
    this.reconnectFailTime = reconnectFailTime;
  }

  public void setReconnectResult(int reconnectResult) {
    this.reconnectResult = reconnectResult;
  }

  public void setReconnectStartTime(Long reconnectStartTime) {
    this.reconnectStartTime = reconnectStartTime;
  }

  public void setReconnectSuccessTime(Long reconnectSuccessTime) {
    this.reconnectSuccessTime = reconnectSuccessTime;
  }

  public void setRequestUrl(String requestUrl) {
    this.requestUrl = requestUrl;
  }

  public void setResponseBody(String responseBody) {
    this.responseBody = responseBody;
  }

  public void setSdkType(String sdkType) {
    this.sdkType = sdkType;
  }

  public void setSdkVersion1(String sdkVersion1) {
    this.sdkVersion1 = sdkVersion1;
  }

  public void setSdkVersion2(String sdkVersion2) {
    this.sdkVersion2 = sdkVersion2;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public void setStartPlayTime(Long startPlayTime) {
    this.startPlayTime = startPlayTime;
  }

  public void setTimeCost(List<String> timeCost) {
    this.timeCost = timeCost;
  }

  public void setUdpNetState(List<UdpNetState> udpNetState) {
    this.udpNetState = udpNetState;
  }

  public void setWsNetState(List<WsNetState> wsNetState) {
    this.wsNetState = wsNetState;
  }

  /**
   * 写入字段, 空值写为 JSONObject.NULL
   */
  private static void putField(JSONObject json, String name, Object value) throws JSONException {
    // Swaps null for JSONObject.NULL because org.json's put with a null value removes the key;
    // every listed key therefore appears, with a JSON null when unset.
    json.put(name, value == null ? JSONObject.NULL : value);
  }

  /**
   * 将对象集合转为 JSONArray, 集合为空时返回 null
   */
  private static JSONArray toJsonArray(List<?> list) throws JSONException {
    // An absent or empty list yields null, which putField then writes as JSON null, so an empty
    // list and no list look the same in the output.
    if (list == null || list.isEmpty()) {
      return null;
    } else {
      JSONArray arr = new JSONArray();
      for (Object item : list) {
        // Null items become JSON null. Items must be WsNetState or UdpNetState, because anything
        // else is cast to UdpNetState and throws ClassCastException, which buildJson does not
        // catch.
        arr.put(item == null ? JSONObject.NULL : item instanceof WsNetState ? new JSONObject(((WsNetState) item).toJsonStr()) : new JSONObject(((UdpNetState) item).toJsonStr()));
      }
      return arr;
    }
  }

  /**
   * 生成 json 对象: firstFrame 时附加 timeCost, link 时只含连接字段并附加 wsNetState、udpNetState
   *
   * @param firstFrame 是否附加 timeCost
   * @param link 是否生成持续连接数据
   * @return json
   */
  private JSONObject buildJson(boolean firstFrame, boolean link) {
    // One try covers every put and the nested toJsonStr parses, so a single JSONException abandons
    // the partly built object.
    try {
      JSONObject json = new JSONObject();
      putField(json, "sessionId", sessionId);
      putField(json, "clientTicket", clientTicket);
      putField(json, "instanceNo", instanceNo);
      putField(json, "appId", appId);
      putField(json, "appPackage", appPackage);
      putField(json, "protocolType", protocolType);
      putField(json, "controlIp", controlIp);
      putField(json, "port", port);
      putField(json, "omxMode", omxMode);
      putField(json, "sdkType", sdkType);
      putField(json, "sdkVersion1", sdkVersion1);
      putField(json, "sdkVersion2", sdkVersion2);
      // Error, play-timing and reconnect fields are left out of the link shape, so its keys are
      // the connection fields, requestUrl, responseBody, appName and the two net-state lists.
      if (!link) {
        putField(json, "errorCode", errorCode);
        putField(json, "pauseErrCode", pauseErrCode);
        putField(json, "startPlayTime", startPlayTime);
        putField(json, "firstFrameTime", firstFrameTime);
        putField(json, "endPlayTime", endPlayTime);
        putField(json, "reconnectCount", reconnectCount);
        putField(json, "reconnectStartTime", reconnectStartTime);
        putField(json, "reconnectFailTime", reconnectFailTime);
        putField(json, "reconnectSuccessTime", reconnectSuccessTime);
        putField(json, "reconnectResult", reconnectResult);
      }
      putField(json, "requestUrl", requestUrl);
      putField(json, "responseBody", responseBody);
      putField(json, "appName", appName);

      if (!link) {
        // data is nested as an object parsed from PlayerData's own JSON string, not as a quoted
        // string.
        putField(json, "data", data == null ? JSONObject.NULL : new JSONObject(data.toJsonStr()));
      }

      // Example: with firstFrame true and timeCost ["a","b"], the output has "timeCost":["a","b"];
      // an empty or null list gives "timeCost":null; with firstFrame false, the key is absent.
      if (firstFrame && timeCost != null && !timeCost.isEmpty()) {
        JSONArray arr = new JSONArray();
        for (String str : timeCost) {
          arr.put(str);
        }
        putField(json, "timeCost", arr);
      } else if (firstFrame) {
        putField(json, "timeCost", JSONObject.NULL);
      }
      // Only the link shape carries the net-state lists; the other two shapes never include them,
      // even when they are set.
      if (link) {
        putField(json, "wsNetState", toJsonArray(wsNetState));
        putField(json, "udpNetState", toJsonArray(udpNetState));
      }
      return json;
    } catch (JSONException e) {
      // 忽略
    }
    // Reached only after a JSONException, so the public toJsonStr methods return "{}" instead of
    // throwing.
    return new JSONObject();
  }

  /**
   * 生成json字符串, 默认不包含 wsNetState
   *
   * @return json
   */
  public String toJsonStr() {
    // Full record without timeCost or the net-state lists.
    return buildJson(false, false).toString();
  }

  /**
   * 生成首帧 json
   *
   * @return json
   */
  public String toJsonStrFirstFrame() {
    // Same keys as toJsonStr, plus timeCost.
    return buildJson(true, false).toString();
  }

  /**
   * 生成持续连接 json
   *
   * @return json
   */
  public String toJsonStrLink() {
    // Link shape: connection fields and net-state lists, with no data, timing or error fields.
    return buildJson(false, true).toString();
  }

  @Override
  public String toString() {
    // Lists every field except timeCost and data; the lists appear through their own toString, not
    // as JSON.
    return "CollectData{" +
            "sessionId='" + sessionId + '\'' +
            ", clientTicket='" + clientTicket + '\'' +
            ", instanceNo='" + instanceNo + '\'' +
            ", appId=" + appId +
            ", appPackage='" + appPackage + '\'' +
            ", protocolType='" + protocolType + '\'' +
            ", controlIp='" + controlIp + '\'' +
            ", port='" + port + '\'' +
            ", errorCode='" + errorCode + '\'' +
            ", pauseErrCode='" + pauseErrCode + '\'' +
            ", omxMode='" + omxMode + '\'' +
            ", sdkType='" + sdkType + '\'' +
            ", sdkVersion1='" + sdkVersion1 + '\'' +
            ", sdkVersion2='" + sdkVersion2 + '\'' +
            ", startPlayTime=" + startPlayTime +
            ", firstFrameTime=" + firstFrameTime +
            ", endPlayTime=" + endPlayTime +
            ", reconnectCount=" + reconnectCount +
            ", reconnectStartTime=" + reconnectStartTime +
            ", reconnectFailTime=" + reconnectFailTime +
            ", reconnectSuccessTime=" + reconnectSuccessTime +
            ", reconnectResult=" + reconnectResult +
            ", requestUrl='" + requestUrl + '\'' +
            ", responseBody='" + responseBody + '\'' +
            ", appName='" + appName + '\'' +
            ", wsNetState='" + wsNetState + '\'' +
            ", udpNetState='" + udpNetState + '\'' +
            '}';
  }

  /**
   * Writes device facts into the shared instance's PlayerData, creating it if absent; each
   * getInstance().getData() call returns that same object, so all the sections fill one record.
   * Each DeviceUtils2 value is read once at call time, so values that change later, such as
   * battery or network, need another call.
   */
  public static void initAndroidInfo(Application application){
    Context context= application.getApplicationContext();
    getInstance().getData().setAppInfo(DeviceUtils2.getAppInfo(context));

    // The OS version is copied from the PlayerData's own system info rather than read from the
    // context, so it carries whatever that section holds at this moment.
    getInstance().getData().getDeviceInfo().setOsVersion(getInstance().getData().getSystemInfo().getOsVersion());
    getInstance().getData().getDeviceInfo().setBrand(DeviceUtils2.getBrand(context));
    getInstance().getData().getDeviceInfo().setModel(DeviceUtils2.getModel(context));
    getInstance().getData().getDeviceInfo().setManufacturer(DeviceUtils2.getManufacturer(context));
    getInstance().getData().getDeviceInfo().setCpuAbi(DeviceUtils2.getCpuAbi());

    getInstance().getData().getCpuInfo().setCpuName(DeviceUtils2.getCpuName());

    getInstance().getData().getMemoryInfo().setTotalMemory(
      DeviceUtils2.getTotalMemory(context));
    getInstance().getData().getMemoryInfo().setAvailableMemory(
      DeviceUtils2.getAvailableMemory(context));
    getInstance().getData().getMemoryInfo().setTotalStorage(
      DeviceUtils2.getTotalStorage(context));
    getInstance().getData().getMemoryInfo().setAvailableStorage(
      DeviceUtils2.getAvailableStorage(context));

    getInstance().getData().getGpuInfo().setRenderer(DeviceUtils2.getGpuRenderer());

    getInstance().getData().getScreenInfo().setResolution(DeviceUtils2.getResolution(context));
    getInstance().getData().getScreenInfo().setDensity(DeviceUtils2.getDensity(context));
    getInstance().getData().getScreenInfo().setYdpi(DeviceUtils2.getYdpi(context));
    getInstance().getData().getScreenInfo().setXdpi(DeviceUtils2.getXdpi(context));

    // The battery level is cast to int, which drops any fraction; signal strength below gets the
    // same cast.
    getInstance().getData().getBatteryInfo().setLevel((int)DeviceUtils2.getBatteryLevel(context));
    getInstance().getData().getBatteryInfo().setTemperature(DeviceUtils2.getBatteryTemperature(context));

    getInstance().getData().getNetworkInfo().setNetworkType(DeviceUtils2.getNetworkType(context));
    getInstance().getData().getNetworkInfo().setOperator(DeviceUtils2.getOperatorName(context));
    getInstance().getData().getNetworkInfo().setIpAddress(DeviceUtils2.getIpAddress(context));
    getInstance().getData().getNetworkInfo().setSignalStrength((int)DeviceUtils2.getSignalStrength(context));
    getInstance().getData().getNetworkInfo().setSpeed(DeviceUtils2.getNetworkSpeed(context));
  }
}
