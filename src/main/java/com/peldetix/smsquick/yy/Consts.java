/*
 * Process-wide mutable login state: IS_THIRD_PART starts false and the string fields start null.
 */
package com.peldetix.smsquick.yy;

/**
 * 当前登录状态
 */
public class Consts {
    public static String LOGIN_USERNAME;
    public static String CUR_USERNAME;
    public static String CUR_UID;
    public static String REALNAME;
    public static boolean IS_THIRD_PART = false;
}
