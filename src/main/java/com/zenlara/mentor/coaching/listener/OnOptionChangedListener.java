package com.zenlara.mentor.coaching.listener;

/**
 * Told when the chosen option of a coaching form element changes, so dependent elements can react.
 */
public interface OnOptionChangedListener {
    void onOptionChanged(String elementId, String value);
}
