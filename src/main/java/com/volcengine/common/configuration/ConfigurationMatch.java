/*
 * Holds a match response: a status code and message, plus a data block with a total and rows, each
 * pairing a feature key with a match flag and its value.
 */
package com.volcengine.common.configuration;

import androidx.annotation.Keep;

import java.util.List;

/**
 * JavaBean to hold the result of parsed match data.
 */
@Keep
public class ConfigurationMatch {

    public DataBean data;
    public String msg;
    public Integer status_code;

    @Keep
    public static class DataBean {
        public List<RowBean> row;
        public Integer total;

        @Keep
        public static class RowBean {
            public String feature_key;
            public Boolean is_match;
            public String value;
        }
    }
}
