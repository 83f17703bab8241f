package com.alipay.security.mobile.module.commonutils;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** A null string is sent as "". */
    public static String normalize(String s) {
        return s == null ? "" : s;
    }
}
