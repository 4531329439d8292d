/*
 * True for null or zero-length strings; isNotEmpty negates isEmpty.
 */
package com.garritor;

public class StringUtils2 {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || "".equals(s);
    }

    public static boolean isNotEmpty(String s){
        return !isEmpty(s);
    }


}
