package com.jallatec.DataCollector.util;

public class TextUtils {

    /**
     * The exception line followed by at most the first `lines` stack frames.
     */
    public static String getPartialExceptionLog(Exception exception, int lines) {
        StringBuilder log = new StringBuilder(String.valueOf(exception));
        StackTraceElement[] stackTrace = exception.getStackTrace();
        for (int i = 0; i < lines && i < stackTrace.length; i++) {
            log.append("\n\tat ").append(stackTrace[i]);
        }
        return log.toString();
    }
}
