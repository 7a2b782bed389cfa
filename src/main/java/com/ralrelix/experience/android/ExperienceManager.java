package com.ralrelix.experience.android;

import com.ralrelix.experience.internal.ExperienceCore;
import com.ralrelix.experience.internal.c.ExperienceFactory;
import com.ralrelix.proguard.Keep;

/**
 * Public API methods for the Experience SDK.
 * 
 */
public class ExperienceManager implements Keep {

    private static ExperienceManager instance;

    private ExperienceCore centralExperienceManager;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls build only one.
     * ExperienceFactory.initialize() must run before the constructor, because ExperienceCore's
     * constructor asks ExperienceFactory for its instance.
     */
    public static synchronized ExperienceManager getInstance() {
        if (instance == null) {
            ExperienceFactory.initialize();
            instance = new ExperienceManager();
        }

        return instance;
    }

    /**
     * Every public method delegates to the shared ExperienceCore, so all ExperienceManager calls
     * act on the same state.
     */
    private ExperienceManager() {
        centralExperienceManager = ExperienceCore.getInstance();
    }

    /**
     * Returns whether or not the Gimbal Experience SDK is monitoring.
     * 
     * @return boolean
     */
    public boolean isMonitoring() {
        return centralExperienceManager.isMonitoring();
    }

    /**
     * Start monitoring. The Experience Actions that result are routed to the client application via registered listeners.
     */
    public void startMonitoring() {
        centralExperienceManager.startMonitoring();
    }

    /**
     * Stop monitoring.
     */
    public void stopMonitoring() {
        centralExperienceManager.stopMonitoring();
    }

    /**
     * Registers a listener to which Experience Actions are routed.
     * 
     * @param listener
     */
    public void addListener(ExperienceListener listener) {
        centralExperienceManager.addListener(listener);
    }

    /**
     * Remove a registered listener.
     * 
     * @param listener
     */
    public void removeListener(ExperienceListener listener) {
        centralExperienceManager.removeListener(listener);
    }

    /**
     * This method allows a client application to play back actions that are received via other APIs and that would normally
     * be delivered as Experience Actions.
     * 
     * @param action
     */
    public void receivedExperienceAction(Action action) {
        centralExperienceManager.receivedExperienceAction(action);
    }
}
