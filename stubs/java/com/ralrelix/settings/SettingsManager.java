/* Stand-in for the SDK's settings: nothing here changes a setting, so no listener is ever called; the app does not run actions in the foreground. */
package com.ralrelix.settings;

import com.ralrelix.internal.session.AnalysisResultHandler;

public final class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();
    private final ForegroundSettings foregroundSettings = new ForegroundSettings();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public ForegroundSettings getForegroundSettings() {
        return foregroundSettings;
    }

    public void registerListener(AnalysisResultHandler listener, String key) {
    }

    public static final class ForegroundSettings {
        public boolean isRunInForeground() {
            return false;
        }
    }
}
