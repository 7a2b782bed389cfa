package com.zenlara.mentor.ui.callback;

/**
 * Told when a report category is marked as damaged.
 */
public interface OnThumbDownClick {
    void onDownClick(int groupPosition);
}
