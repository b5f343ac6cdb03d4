/*
 * Process-wide mutable settings: server base addresses, the address in current use (starting at
 * the primary), a debug flag, and countdown lengths in seconds.
 */
package com.peldetix.smsquick.yy;

/**
 * 平台服务器地址与SDK设置
 */
public class SyConfig {
    /** 主地址 */
    public static String requestUrl = "http://127.0.0.1:18080/";
    /** 备用地址,主地址网络失败时切换 */
    public static String requestBackUrl = "http://localhost:18080/";
    /** 当前使用的地址 */
    public static String draviRelRequestUrl = requestUrl;
    /** 统计上报地址 */
    public static String TrackUrl = "http://127.0.0.1:18080/";
    /**
     * Starts false; nothing in this class changes it.
     */
    public static boolean isdebug = false;
    /** 验证码重新获取的等待秒数 */
    public static int draviRelGetCodetimer = 60;
    /** 自动登录倒计时秒数 */
    public static int draviRelAutoLogintimer = 3;
}
