package com.zenlara.mentor.ui.callback;

/**
 * Told when a report category is marked as fine.
 */
public interface OnThumbUpClick {
    void onUpClick(int groupPosition);
}
