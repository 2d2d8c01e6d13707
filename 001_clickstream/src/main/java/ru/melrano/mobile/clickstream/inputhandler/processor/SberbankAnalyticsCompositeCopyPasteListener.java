/*
 * Combines several ActionMode callbacks into one, so a text field's selection menu reaches both
 * its original callback and added ones. The original sits at the tail of a deque and each added
 * callback is pushed to the head, so every event runs added callbacks newest first and the
 * original last; for boolean events the last non-null answer wins. cleanCallbacks returns the
 * tail, the original, and empties the deque so it can be put back on the view.
 */
package ru.melrano.mobile.clickstream.inputhandler.processor;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Deque;
import java.util.LinkedList;

import ru.melrano.mobile.clickstream.utils.Preconditions;

public class SberbankAnalyticsCompositeCopyPasteListener implements ActionMode.Callback {

    private final Deque<ActionMode.Callback> mCallbackDequeue = new LinkedList<>();

    public SberbankAnalyticsCompositeCopyPasteListener(@Nullable ActionMode.Callback viewCallback) {
        // A null original is stored too, so cleanCallbacks can return it unchanged; the loops skip
        // null entries.
        mCallbackDequeue.add(viewCallback);
    }

    public void addCallback(@NonNull ActionMode.Callback strategy) {
        mCallbackDequeue.addFirst(Preconditions.checkNotNull(strategy));
    }

    @Nullable
    public ActionMode.Callback cleanCallbacks() {
        final ActionMode.Callback answer = mCallbackDequeue.getLast();
        mCallbackDequeue.clear();
        return answer;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Starts true so action mode still opens when every entry is null; with deque [added,
        // null] the added callback's answer is returned.
        boolean answer = true;
        for (ActionMode.Callback listener : mCallbackDequeue) {
            if (listener != null)
                answer = listener.onCreateActionMode(mode, menu);
        }
        return answer;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        boolean answer = false;
        for (ActionMode.Callback listener : mCallbackDequeue) {
            if (listener != null)
                answer = listener.onPrepareActionMode(mode, menu);
        }
        return answer;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean answer = false;
        for (ActionMode.Callback listener : mCallbackDequeue) {
            if (listener != null)
                answer = listener.onActionItemClicked(mode, item);
        }
        return answer;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        for (ActionMode.Callback listener : mCallbackDequeue) {
            if (listener != null)
                listener.onDestroyActionMode(mode);
        }
    }
}
