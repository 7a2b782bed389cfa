/*
 * Holds the process-wide ExperienceResolver, built once from the CoreManager's device info and
 * REST client. initialize must run before getInstance, which otherwise throws a RuntimeException;
 * later initialize calls keep the first instance.
 */
package com.ralrelix.experience.internal.c;

import com.ralrelix.internal.CoreManager;

public final class ExperienceFactory {
    private static ExperienceFactory instance;
    private ExperienceResolver resolver;
    private IdProvider idProvider;

    public static synchronized void initialize() {
        synchronized (ExperienceFactory.class) {
            if (instance == null) {
                ExperienceFactory factory = new ExperienceFactory();
                CoreManager coreManager = CoreManager.getInstance();
                // The IdProvider is kept on the factory and also handed to the resolver, so both
                // use the same device id source.
                IdProvider idProvider = factory.idProvider = new IdProvider(coreManager.getDeviceInfo());
                factory.resolver = new ExperienceResolver(idProvider, coreManager.getRestClient());
                instance = factory;
            }
        }
    }

    public static synchronized ExperienceFactory getInstance() {
        ExperienceFactory experienceFactory;
        synchronized (ExperienceFactory.class) {
            if (instance != null) {
                experienceFactory = instance;
            } else {
                throw new RuntimeException("Experience factory initializeApplicationContext not called.");
            }
        }
        return experienceFactory;
    }

    private ExperienceFactory() {
    }

    public final ExperienceResolver getResolver() {
        return this.resolver;
    }
}
