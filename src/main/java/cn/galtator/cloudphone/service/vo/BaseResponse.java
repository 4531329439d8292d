package cn.galtator.cloudphone.service.vo;

import androidx.annotation.Keep;

/**
 * Envelope of every server answer: {"code": 200, "msg": "..."}; code 200 means success.
 * Written in Java so that callers may read isOk/isBad as properties or call isOk()/isBad().
 */
@Keep
public class BaseResponse {
    public static final int CODE_OK = 200;

    private int code;
    private String msg;
    /** Some older endpoints (the backup ones) also answer a status text, "200" on success. */
    private String status;

    public BaseResponse() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public boolean isOk() {
        return code == CODE_OK;
    }

    public boolean isBad() {
        return !isOk();
    }
}
