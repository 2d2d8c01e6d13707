/*
 * Runs cleanup when a view is detached from its window: every lifecycle callback gets the view, in
 * constructor order, then this watcher unregisters itself so it fires once.
 */
package ru.melrano.mobile.clickstream.inputhandler.processor;

import android.view.View;

import ru.melrano.mobile.clickstream.inputhandler.callbacks.SberbankAnalyticsLifecycleCallback;

public final class SberbankAnalyticsViewAttachedWatcher implements View.OnAttachStateChangeListener {

    private final SberbankAnalyticsLifecycleCallback[] mLifecycleCallbacks;


    public SberbankAnalyticsViewAttachedWatcher(SberbankAnalyticsLifecycleCallback... lifecycleCallbacks) {
        mLifecycleCallbacks = lifecycleCallbacks;
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        for (SberbankAnalyticsLifecycleCallback lifecycleCallback : mLifecycleCallbacks) {
            lifecycleCallback.onViewGoneAway(v);
        }
        // Attaching the view again later therefore triggers nothing.
        v.removeOnAttachStateChangeListener(this);
    }
}
