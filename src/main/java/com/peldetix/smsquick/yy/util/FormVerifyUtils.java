/*
 * Static checks for registration and identity form fields: length bounds for user name and
 * password, a pattern for Chinese names, and a pattern plus checksum for 18-digit ID numbers.
 */
package com.peldetix.smsquick.yy.util;

import java.util.regex.Pattern;

/**
 * 表单校验
 */
public class FormVerifyUtils {

    /**
     * Two to fifteen characters, each a CJK ideograph in the range shown or a middle dot.
     */
    private static final Pattern REAL_NAME = Pattern.compile("[\\u4e00-\\u9fa5·]{2,15}");
    private static final Pattern ID_CARD = Pattern.compile("[1-9]\\d{16}[0-9Xx]");
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CARD_CHECKS = "10X98765432";

    /** 用户名6-15位 */
    public static boolean checkUserName(String userName) {
        return userName != null && userName.length() >= 6 && userName.length() <= 15;
    }

    /** 密码6-30位 */
    public static boolean checkPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 30;
    }

    /** 中文姓名 */
    public static boolean isReallName(String name) {
        return name != null && REAL_NAME.matcher(name).matches();
    }

    /** 18位身份证号码,校验最后一位校验码 */
    public static boolean isIDCard(String idcard) {
        if (idcard == null || !ID_CARD.matcher(idcard).matches()) {
            return false;
        }
        int sum = 0;
        // Weighted sum of the first 17 characters; the regex has already made them digits, so
        // charAt minus '0' yields 0 to 9.
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        // sum % 11 indexes the check table, so a remainder of 2 selects 'X'; toUpperCase lets a
        // lowercase x pass as well.
        return Character.toUpperCase(idcard.charAt(17)) == ID_CARD_CHECKS.charAt(sum % 11);
    }
}
