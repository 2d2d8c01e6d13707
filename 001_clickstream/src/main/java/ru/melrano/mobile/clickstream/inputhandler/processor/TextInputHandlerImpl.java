/*
 * Hooks analytics onto an EditText while keeping its existing listeners: one watcher instance
 * receives text changes and, through a focus listener, focus changes; a composite focus listener
 * and a composite selection callback wrap the field's originals; and a detach watcher restores
 * those originals and unhooks everything when the field leaves its window.
 */
package ru.melrano.mobile.clickstream.inputhandler.processor;

import android.text.Editable;
import android.widget.EditText;

import androidx.annotation.NonNull;

import java.util.Map;

import ru.melrano.mobile.clickstream.inputhandler.callbacks.SberbankAnalyticsOnFocusLostCallbackWithTextWatcher;

public class TextInputHandlerImpl {

    public void startHandle(@NonNull EditText editText, @NonNull Map<String, String> dataConfig) {
        SberbankAnalyticsOnFocusLostCallbackWithTextWatcher callbackWithTextWatcher = new SberbankAnalyticsTextInputWatcher(dataConfig);
        editText.addTextChangedListener(callbackWithTextWatcher);

        SberbankAnalyticsFocusChangeListener sberbankAnalyticsFocusChangeListener = new SberbankAnalyticsFocusChangeListener(callbackWithTextWatcher);
        // The current listener is read before being replaced, so it keeps firing, ahead of the
        // analytics one.
        SberbankAnalyticsCompositeFocusChangeListener compositeFocusChangeListener = new SberbankAnalyticsCompositeFocusChangeListener(editText.getOnFocusChangeListener());

        compositeFocusChangeListener.addListener(sberbankAnalyticsFocusChangeListener);
        editText.setOnFocusChangeListener(compositeFocusChangeListener);

        SberbankAnalyticsCompositeCopyPasteListener compositeCopyPasteListener = new SberbankAnalyticsCompositeCopyPasteListener(editText.getCustomSelectionActionModeCallback());
        // The text is read when a menu item is clicked, not now; a null Editable yields an empty
        // string.
        SberbankAnalyticsCopyPasteListener copyPasteListener = new SberbankAnalyticsCopyPasteListener(() -> {
            final Editable editable = editText.getText();
            return editable == null ? "" : editable.toString();
        }, dataConfig);
        compositeCopyPasteListener.addCallback(copyPasteListener);
        editText.setCustomSelectionActionModeCallback(compositeCopyPasteListener);

        SberbankAnalyticsViewAttachedWatcher viewAttachedWatcher = new SberbankAnalyticsViewAttachedWatcher(
                view -> {
                    view.setOnFocusChangeListener(compositeFocusChangeListener.cleanListeners());
                    copyPasteListener.clean();
                    ((EditText) view).setCustomSelectionActionModeCallback(compositeCopyPasteListener.cleanCallbacks());
                },
                sberbankAnalyticsFocusChangeListener);
        editText.addOnAttachStateChangeListener(viewAttachedWatcher);
    }
}
