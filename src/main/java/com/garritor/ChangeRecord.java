/*
 * Mutable holder for one configuration change. It keeps the original and target types, historical
 * data, the change, start and end times, and an int result. Fields are set one by one, and
 * toString renders them as a JSON string.
 */
package com.garritor;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeRecord {

    private long changeTime;//修改时间
    private int changeResult;
    private String originalType;//原始配置类型
    private String targetType;//目标配置类型
    private String historicalInfo;//历史配置数据
    private long startTime;//变更开始时间
    private long endTime;//变更结束时间

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getChangeTime() {
        return changeTime;
    }

    public String getHistoricalInfo() {
        return historicalInfo;
    }

    public String getOriginalType() {
        return originalType;
    }

    public String getTargetType() {
        return targetType;
    }

    @Override
    public String toString() {
        // Keys differ from field names: the start and end times go under changeStartTime and
        // changeEndTime, and the result goes under changResult. Parsers of this output must use
        // those exact keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("changeStartTime",getStartTime());
            jsonObject.put("changeEndTime",getEndTime());
            jsonObject.put("changeTime",getChangeTime());
            jsonObject.put("changResult",getChangeResult());
            // org.json drops a key whose value is null, so unset string fields are missing from
            // the output rather than written as null.
            jsonObject.put("originalType",getOriginalType());
            jsonObject.put("targetType",getTargetType());
            jsonObject.put("historicalInfo",getHistoricalInfo());
        } catch (JSONException e) {
            // A failed put is only printed, and the fields already added are still returned as
            // JSON.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public int getChangeResult() {
        return changeResult;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    public void setChangeResult(int changeResult) {
        this.changeResult = changeResult;
    }

    public void setOriginalType(String originalType) {
        this.originalType = originalType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setHistoricalInfo(String historicalInfo) {
        this.historicalInfo = historicalInfo;
    }
}
