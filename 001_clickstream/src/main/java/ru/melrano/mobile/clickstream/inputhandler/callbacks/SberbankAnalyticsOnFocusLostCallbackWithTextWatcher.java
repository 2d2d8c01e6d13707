/*
 * A TextWatcher that also receives focus changes, with the field's text and the new focus flag,
 * and can be told to clear its storage.
 */
package ru.melrano.mobile.clickstream.inputhandler.callbacks;

import android.text.TextWatcher;

import androidx.annotation.Nullable;

public interface SberbankAnalyticsOnFocusLostCallbackWithTextWatcher extends TextWatcher {

    void onFocusLost(@Nullable String currentText, boolean hasFocus);

    void clearStorage();
}
