package com.zenlara.mentor.network.listener;

/**
 * Outcome of sending an incident report: the id the server gave it, or the error text.
 */
public interface IncidentReportNetworkCallback {
    void onReportUploadTaskSuccess(String uniqueId, long time);

    void onReportUploadTaskFailed(String message);
}
