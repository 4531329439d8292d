/*
 * Wraps the shared CollectData in one upload envelope that adds metric, tenant, user, time,
 * source, type, product and OS details, and serializes the whole as JSON. By default the
 * envelope's osInfo and data point at the OsInfo and CollectData singletons, so its JSON reflects
 * whatever those hold at call time. The three public JSON methods choose how data is shaped: full,
 * first frame, or link; the link form also drops userId and logReportConfigId. clone gives a
 * separate envelope that still shares osInfo and data.
 */
package com.garritor;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上传类
 *
 */
public class CollectRequest implements Serializable{
  /**
   * Created when the class loads; the constructor is private, so new envelopes come only from here
   * or from clone.
   */
  private static CollectRequest instance = new CollectRequest();

  public static CollectRequest getInstance() {
    return instance;
  }

  public CollectType getCollectType() {
    return collectType;
  }


  public enum CollectType{
    SDK_ERROR,START_PLAY,FIRST_FRAME,RECONNECT,END_PLAY,
    API_ERROR,CONNECT_ERROR,PLAY_ERROR,IMG_DOWNLOAD_ERROR,NET_STATE;
    /**
     * Compares the name against each constant's toString, which is its declared name,
     * case-sensitively: "END_PLAY" gives END_PLAY and "end_play" gives null. A null name throws
     * NullPointerException.
     */
    public static CollectType getCollectType(String name){
      for(CollectType collectType:CollectType.values()){
        if(name.equals(collectType.toString())){
          return collectType;
        }
      }
      return null;
    }
  }

  /**
   * 上传数据类型
   */
  public enum MetricType{ERROR_INFO,STAT_INFO}

  /**
   * 产品类型
   */
  public enum BusinessType{
    CLOUD_PHONE, //云手机
    CLOUD_PHONE_CONTROL, //云手机独控
    CLOUD_GAME, //云游戏
    CLOUD_PROG //云程序
  }

  /**
   * 采集数据类型
   */
  private MetricType metricType;

  /**
   * 租户id
   */
  private Long tenantId;
  /**
   * 用户id
   */
  private String userId;
  /**
   * 采集的时间
   */
  private Long collectTime;

  /**
   * Defaults to ANDROID_SDK; if the setter stores null, it is sent as JSON null.
   */
  private String collectSource = "ANDROID_SDK";

  private CollectType collectType;

  /**
   * 产品类型
   */
  private BusinessType businessType;

  /**
   * Set at construction from OsInfo.getInstance(), so the envelope reads the shared OS info rather
   * than a copy; data below works the same way.
   */
  private OsInfo osInfo = OsInfo.getInstance();

  private CollectData data = CollectData.getInstance();

  /**
   * 数据日志配置id
   */
  private String logReportConfigId;

  private CollectRequest(){
  }

  public BusinessType getBusinessType() {
    return businessType;
  }

  public String getCollectSource() {
    return collectSource;
  }

  public Long getCollectTime() {
    return collectTime;
  }

  public CollectData getData() {
    return data;
  }

  public String getLogReportConfigId() {
    return logReportConfigId;
  }

  public MetricType getMetricType() {
    return metricType;
  }

  public OsInfo getOsInfo() {
    return osInfo;
  }

  public Long getTenantId() {
    return tenantId;
  }

  public String getUserId() {
    return userId;
  }

  public void setBusinessType(BusinessType businessType) {
    this.businessType = businessType;
  }

  public void setCollectSource(String collectSource) {
    this.collectSource = collectSource;
  }

  public void setCollectTime(Long collectTime) {
    this.collectTime = collectTime;
  }

  public void setCollectType(CollectType collectType) {
    this.collectType = collectType;
  }

  public void setData(CollectData data) {
    this.data = data;
  }

  public void setLogReportConfigId(String logReportConfigId) {
    this.logReportConfigId = logReportConfigId;
  }

  public void setMetricType(MetricType metricType) {
    this.metricType = metricType;
  }

  public void setOsInfo(OsInfo osInfo) {
    this.osInfo = osInfo;
  }

  public void setTenantId(Long tenantId) {
    this.tenantId = tenantId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  /**
   * 生成 json 字符串, streamFrame 时不含 userId、logReportConfigId, data 按首帧或持续连接生成
   */
  private String buildJson(boolean fistFrame, boolean streamFrame) {
    try {
      JSONObject json = new JSONObject();
      json.put("metricType", metricType == null ? JSONObject.NULL : metricType.toString());
      json.put("tenantId", tenantId == null ? JSONObject.NULL : tenantId);
      if (!streamFrame) {
        json.put("userId", userId == null ? JSONObject.NULL : userId);
      }
      json.put("collectTime", collectTime == null ? JSONObject.NULL : collectTime);
      json.put("collectSource", collectSource == null ? JSONObject.NULL : collectSource);
      json.put("collectType", collectType == null ? JSONObject.NULL : collectType.toString());
      json.put("businessType", businessType == null ? JSONObject.NULL : businessType.toString());
      if (!streamFrame) {
        json.put("logReportConfigId", logReportConfigId == null ? JSONObject.NULL : logReportConfigId);
      }
      // osInfo's JSON string is parsed back so it nests as an object; a parse failure turns the
      // whole envelope into "{}".
      json.put("osInfo", osInfo == null ? JSONObject.NULL : new JSONObject(osInfo.toJsonStr()));
      if(data==null){
        json.put("data", JSONObject.NULL);
      }else{
        String dataStr;
        if(streamFrame){
          dataStr=data.toJsonStrLink();
        }else if(fistFrame){
          dataStr=data.toJsonStrFirstFrame();
        }else{
          dataStr=data.toJsonStr();
        }
        json.put("data", new JSONObject(dataStr));
      }
      return json.toString();
    } catch (JSONException e) {
      // 忽略
    }
    // Reached only after a JSONException, so callers get a string rather than an exception from
    // org.json.
    return "{}";
  }

  /**
   * 生成json字符串, 默认不包含 wsNetState
   *
   * @return json
   */
  public String toJsonStr() {
    // Full data shape, including userId and logReportConfigId.
    return buildJson(false,false);
  }

  /**
   * 生成首帧 json
   *
   * @return json
   */
  public String toJsonStrFirstFrame() {
    // Data includes timeCost.
    return buildJson(true,false);
  }

  /**
   * 生成持续连接 json
   *
   * @return json
   */
  public String toJsonStrLink() {
    return buildJson(false,true);
  }
  @Override
  public String toString() {
    // Omits logReportConfigId; osInfo and data appear through their own toString.
    return "CollectReq{" +
            "metricType='" + metricType + '\'' +
            ", tenantId=" + tenantId +
            ", userId='" + userId + '\'' +
            ", collectTime=" + collectTime +
            ", collectSource='" + collectSource + '\'' +
            ", collectType='" + collectType + '\'' +
            ", businessType='" + businessType + '\'' +
            ", osInfo=" + osInfo +
            ", data=" + data +
            '}';
  }

  @Override
  public CollectRequest clone(){
    // Copies each field by reference. Enums, Long and String cannot change, but osInfo and data
    // are the same objects, so a change made through the clone's data also shows in this request.
    CollectRequest request=new CollectRequest();
    request.setCollectType(getCollectType());
    request.setMetricType(getMetricType());
    request.setTenantId(getTenantId());
    request.setUserId(getUserId());
    request.setCollectTime(getCollectTime());
    request.setCollectSource(getCollectSource());
    request.setBusinessType(getBusinessType());
    request.setOsInfo(getOsInfo());
    request.setData(getData());
    request.setLogReportConfigId(getLogReportConfigId());
    return request;
  }
}
