package com.zenlara.mentor.ui.callback;

import com.zenlara.mentor.network.model.DVIRReportResponse;

/**
 * Receives the server's answer to an uploaded DVIR report (null when the upload failed).
 */
public interface ParingResponseCallBack {
    void onTaskComplete(DVIRReportResponse response);
}
