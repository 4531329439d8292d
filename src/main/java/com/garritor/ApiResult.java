/*
 * Result contract: an integer code plus a message, with an overload taking string parameters.
 */
package com.garritor;

public interface ApiResult {

    public int getCode();

    String getMsg();

    public String getMsg(String... params);

}
