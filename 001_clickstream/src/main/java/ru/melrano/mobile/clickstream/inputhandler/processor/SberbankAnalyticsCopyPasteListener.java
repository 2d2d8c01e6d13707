/*
 * Records copy and paste choices from a text field's selection menu as COPY or PASTE events in the
 * shared text-input storage, with the field's text read at click time and this listener's params.
 */
package ru.melrano.mobile.clickstream.inputhandler.processor;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ru.melrano.mobile.clickstream.EventType;
import ru.melrano.mobile.clickstream.inputhandler.callbacks.SberbankAnalyticsTextCallback;

public class SberbankAnalyticsCopyPasteListener implements ActionMode.Callback {

    private SberbankAnalyticsTextInputHandlerStorage mSberbankAnalyticsTextInputHandlerStorage;
    private final SberbankAnalyticsTextCallback mSberbankAnalyticsTextCallback;
    private final Map<String, String> mParamsMap;

    public SberbankAnalyticsCopyPasteListener(@NonNull SberbankAnalyticsTextCallback sberbankAnalyticsTextCallback, Map<String, String> paramsMap) {
        // Copied so later changes to the caller's map don't alter events recorded here.
        mParamsMap = new HashMap<>(paramsMap);
        mSberbankAnalyticsTextInputHandlerStorage = SberbankAnalyticsTextInputEntitiesFactory.getSingletonStorage();
        mSberbankAnalyticsTextCallback = sberbankAnalyticsTextCallback;
    }

    /**
     * Drops the storage reference; the detach handler set up in TextInputHandlerImpl calls this
     * when the field leaves the window.
     */
    public void clean(){
        mSberbankAnalyticsTextInputHandlerStorage = null;
    }
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returns false: this listener changes nothing in the menu.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == android.R.id.copy) {
            mSberbankAnalyticsTextInputHandlerStorage.addValue(EventType.COPY, mSberbankAnalyticsTextCallback.getText(), mParamsMap);
        } else if (item.getItemId() == android.R.id.paste) {
            mSberbankAnalyticsTextInputHandlerStorage.addValue(EventType.PASTE, mSberbankAnalyticsTextCallback.getText(), mParamsMap);
        }
        // False leaves the click unhandled so the platform still performs the copy or paste;
        // inside the composite, the original callback's answer replaces this one.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        //NOP
    }
}
