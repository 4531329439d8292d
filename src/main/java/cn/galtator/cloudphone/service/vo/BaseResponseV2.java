package cn.galtator.cloudphone.service.vo;

import androidx.annotation.Keep;

/**
 * Envelope with a payload: {"code": 200, "msg": "...", "data": ...}. A response built from
 * data alone (as after a failed call) has code 0 and so is not ok.
 */
@Keep
public class BaseResponseV2<T> extends BaseResponse {
    private T data;
    /** The server's time of the answer, in milliseconds. */
    private long ts;

    public BaseResponseV2() {
    }

    public BaseResponseV2(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public long getTs() {
        return ts;
    }
}
