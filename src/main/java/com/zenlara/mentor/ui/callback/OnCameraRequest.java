package com.zenlara.mentor.ui.callback;

import com.zenlara.mentor.network.model.ReportItem;

/**
 * Told when a damaged report item is picked: with a photo to take, or without.
 */
public interface OnCameraRequest {
    void requestImage(ReportItem item);

    void categoryDoNotNeedPhoto(ReportItem item);
}
