/*
 * Turns typing into INPUT and DELETE events at the points where the text switches between growing
 * and shrinking, and reports focus changes as FOCUS or UNFOCUS, all through the shared storage.
 * afterTextChanged compares each new length with the previous text, kept in mLastString, and with
 * the previous direction in mIsTextIncreasing.
 */
package ru.melrano.mobile.clickstream.inputhandler.processor;

import android.text.Editable;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import ru.melrano.mobile.clickstream.EventType;
import ru.melrano.mobile.clickstream.inputhandler.callbacks.SberbankAnalyticsOnFocusLostCallbackWithTextWatcher;

public final class SberbankAnalyticsTextInputWatcher implements SberbankAnalyticsOnFocusLostCallbackWithTextWatcher {

    private SberbankAnalyticsTextInputHandlerStorage mStorage;
    private final Map<String, String> mParamsMap;

    private String mLastString = "";

    /**
     * Null means no direction yet, or that the last edit kept the length.
     */
    private Boolean mIsTextIncreasing;

    SberbankAnalyticsTextInputWatcher(Map<String, String> paramsMap) {
        mParamsMap = new HashMap<>(paramsMap);
        mStorage = SberbankAnalyticsTextInputEntitiesFactory.getSingletonStorage();
    }

    @Override
    public void clearStorage() {
        mStorage = null;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        Boolean isTextIncreasing;

        if (mLastString.length() > editable.length()) {
            isTextIncreasing = false;
        } else if (mLastString.length() < editable.length()) {
            isTextIncreasing = true;
        } else {
            isTextIncreasing = null;
        }

        // Boxed true and false are the cached Boolean constants, so != compares directions here.
        // Trace: "abc" then "ab" emits DELETE with "abc"; then "abx" emits INPUT with "ab".
        if (mIsTextIncreasing != isTextIncreasing && !mLastString.isEmpty() && isTextIncreasing != null) {
            if (isTextIncreasing) {
                mStorage.addValue(EventType.INPUT, mLastString, mParamsMap);
            } else {
                mStorage.addValue(EventType.DELETE, mLastString, mParamsMap);
            }
        }

        mLastString = editable.toString();
        mIsTextIncreasing = isTextIncreasing;
    }

    @Override
    public void onFocusLost(@Nullable String currentText, boolean hasFocus) {
        if (currentText != null) {
            mStorage.addValue(hasFocus ? EventType.FOCUS : EventType.UNFOCUS, currentText, mParamsMap);
        } else {
            // With no text passed, the last text seen by afterTextChanged is reported.
            mStorage.addValue(hasFocus ? EventType.FOCUS : EventType.UNFOCUS, mLastString, mParamsMap);
        }
    }
}
