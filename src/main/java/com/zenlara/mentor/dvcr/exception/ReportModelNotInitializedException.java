package com.zenlara.mentor.dvcr.exception;

/**
 * No report has been created yet.
 */
public class ReportModelNotInitializedException extends Exception {
}
