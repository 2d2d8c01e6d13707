/*
 * Bridges an EditText's focus and lifecycle to a focus-aware text watcher: each focus change
 * passes the field's current text and focus flag on, and when the view goes away the watcher's
 * storage is cleared and the watcher is unregistered from the field.
 */
package ru.melrano.mobile.clickstream.inputhandler.processor;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import ru.melrano.mobile.clickstream.inputhandler.callbacks.SberbankAnalyticsLifecycleCallback;
import ru.melrano.mobile.clickstream.inputhandler.callbacks.SberbankAnalyticsOnFocusLostCallbackWithTextWatcher;
import ru.melrano.mobile.clickstream.utils.Preconditions;

public final class SberbankAnalyticsFocusChangeListener implements View.OnFocusChangeListener, SberbankAnalyticsLifecycleCallback {

    private final SberbankAnalyticsOnFocusLostCallbackWithTextWatcher mFocusLostCallbackWithTextWatcher;

    public SberbankAnalyticsFocusChangeListener(@NonNull SberbankAnalyticsOnFocusLostCallbackWithTextWatcher focusLostCallbackWithTextWatcher) {
        mFocusLostCallbackWithTextWatcher = Preconditions.checkNotNull(focusLostCallbackWithTextWatcher);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Views that aren't EditText are ignored, both here and in onViewGoneAway.
        if (v instanceof EditText) {
            mFocusLostCallbackWithTextWatcher.onFocusLost(((EditText) v).getText().toString(), hasFocus);
        }
    }

    @Override
    public void onViewGoneAway(@NonNull View goneView) {
        if (goneView instanceof EditText) {
            // Removing the watcher afterwards stops afterTextChanged calls from this field
            // reaching it.
            mFocusLostCallbackWithTextWatcher.clearStorage();
            ((EditText) goneView).removeTextChangedListener(mFocusLostCallbackWithTextWatcher);
        }
    }
}
