/*
 * Holds the one shared text-input storage, built lazily by the holder idiom: the JVM initializes
 * SingletonHolder, and so the instance, once, on the first getSingletonStorage call.
 */
package ru.melrano.mobile.clickstream.inputhandler.processor;

public final class SberbankAnalyticsTextInputEntitiesFactory {

    private SberbankAnalyticsTextInputEntitiesFactory() {
        throw new IllegalStateException("Don't create new instance");
    }

    private static class SingletonHolder {
        public static final SberbankAnalyticsTextInputHandlerStorage sInstance = new SberbankAnalyticsTextInputHandlerStorage();
    }

    public static SberbankAnalyticsTextInputHandlerStorage getSingletonStorage() {
        return SingletonHolder.sInstance;
    }
}
