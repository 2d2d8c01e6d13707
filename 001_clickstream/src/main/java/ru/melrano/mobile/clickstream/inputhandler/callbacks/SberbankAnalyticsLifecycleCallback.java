/*
 * Receives a view that has gone away.
 */
package ru.melrano.mobile.clickstream.inputhandler.callbacks;

import android.view.View;

import androidx.annotation.NonNull;

public interface SberbankAnalyticsLifecycleCallback {

    void onViewGoneAway(@NonNull View goneView);
}
