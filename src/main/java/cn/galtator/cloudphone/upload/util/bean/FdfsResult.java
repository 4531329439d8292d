/*
 * Holds the outcome of one upload call: an error message, an integer code, a path, a total and a
 * position. Every field is a nullable wrapper with a plain getter and setter, so callers fill it
 * in any order. Only position has a start value. @Keep stops R8/ProGuard from removing or renaming
 * the class and its members.
 */
package cn.galtator.cloudphone.upload.util.bean;

import androidx.annotation.Keep;

@Keep
public class FdfsResult {

    private String errMsg;
    private Integer code;
    private String path;
    private Long total;
    /**
     * Starts at 0L, so getPosition returns zero, not null, before any setter runs. The other four
     * fields stay null until they are set.
     */
    private Long position = 0L;

    public Integer getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getPath() {
        return path;
    }


    public Long getPosition() {
        return position;
    }

    public Long getTotal() {
        return total;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    /**
     * Prints all five fields and shows "null" for any wrapper that was never set.
     */
    @Override
    public String toString() {
        return "FdfsResult{" +
                "errMsg='" + errMsg + '\'' +
                ", code=" + code +
                ", path='" + path + '\'' +
                ", total=" + total +
                ", position=" + position +
                '}';
    }
}
