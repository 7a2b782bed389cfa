/* Stand-in for the SDK's settings listener: told of each changed setting. */
package com.ralrelix.internal.session;

public interface AnalysisResultHandler {
    void onSettingChanged(String key, Object value);
}
