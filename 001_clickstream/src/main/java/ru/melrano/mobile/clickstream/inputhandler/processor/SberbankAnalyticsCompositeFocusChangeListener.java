/*
 * Lets a view keep its original focus listener while more are added: on each focus change all
 * entries run in insertion order, nulls skipped.
 */
package ru.melrano.mobile.clickstream.inputhandler.processor;

import android.view.View;

import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.Queue;

public class SberbankAnalyticsCompositeFocusChangeListener implements View.OnFocusChangeListener {

    private Queue<View.OnFocusChangeListener> mOnFocusChangeListeners = new LinkedList<>();

    public SberbankAnalyticsCompositeFocusChangeListener(@Nullable View.OnFocusChangeListener focusChangeListener) {
        mOnFocusChangeListeners.add(focusChangeListener);
    }

    public void addListener(@Nullable View.OnFocusChangeListener focusChangeListener){
        // Appended after the original, so it runs after it.
        mOnFocusChangeListeners.add(focusChangeListener);
    }

    @Nullable
    public View.OnFocusChangeListener cleanListeners(){
        // The head is the listener passed to the constructor, possibly null, so this returns the
        // view's original listener before emptying the queue.
        final View.OnFocusChangeListener iFocusChangeListener = mOnFocusChangeListeners.poll();
        mOnFocusChangeListeners.clear();
        return iFocusChangeListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        for (View.OnFocusChangeListener listener : mOnFocusChangeListeners) {
            if (listener != null)
                listener.onFocusChange(v, hasFocus);
        }
    }
}
