/*
 * Supplies current text, never null.
 */
package ru.melrano.mobile.clickstream.inputhandler.callbacks;

import androidx.annotation.NonNull;

public interface SberbankAnalyticsTextCallback {

    @NonNull
    String getText();
}
