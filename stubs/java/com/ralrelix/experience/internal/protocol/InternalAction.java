/* Stand-in for the Experience SDK's action as the server sends it. */
package com.ralrelix.experience.internal.protocol;

import java.util.List;

public final class InternalAction {
    private String actionId;
    private String actionTitle;
    private String type;
    private String foregroundBehaviour;
    private String notificationTitle;
    private String notificationMessage;
    private String url;
    private String ruleId;
    private String ruleName;
    private List<InternalImage> images;

    public String getActionId() {
        return actionId;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public String getType() {
        return type;
    }

    public String getForegroundBehaviour() {
        return foregroundBehaviour;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public String getUrl() {
        return url;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public List<InternalImage> getImages() {
        return images;
    }
}
