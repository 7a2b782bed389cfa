package com.zenlara.mentor.dvcr.exception;

/**
 * The report model could not be read from its asset JSON.
 */
public class ReportModelJsonException extends Exception {

    public ReportModelJsonException(String message) {
        super(message);
    }

    public ReportModelJsonException(Throwable cause) {
        super(cause);
    }
}
