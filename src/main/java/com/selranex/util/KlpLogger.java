/*
 * Accepts log messages and drops every one, so callers pay only for building the string.
 */
package com.selranex.util;

public class KlpLogger {

    /* 不输出任何日志 */
    public static void log(final String msg) {
    }

}
