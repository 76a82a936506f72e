/*
 * Static helper that masks phone numbers for display.
 */
package com.syvevex.app.utils;

/**
 * 空值与显示工具
 */
public class NullUtil {

    /**
     * 手机号打码显示：13800001234 → 138****1234；为空时为 ""
     */
    public static String mobile(String mobile) {
        if (mobile == null) {
            return "";
        }
        // Strings under 7 characters come back unmasked; at 8, 12345678 becomes 123****5678.
        if (mobile.length() < 7) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}
