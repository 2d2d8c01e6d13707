/*
 * Drives TextInputHandlerImpl on real EditText views under Robolectric and reads what reaches a
 * MockWebServer collector. The @Before method builds SberbankAnalytics and sets meta and profile,
 * hook attaches the handler to a new field, and nextBatch turns the next request into
 * "action|type|value" strings. The tests cover typing, focus changes, copy and paste through the
 * selection action mode, how the event type is chosen from the params, and a view that leaves its
 * window.
 */
package ru.melrano.mobile.clickstream.inputhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static ru.melrano.mobile.clickstream.CollectorSupport.fireTimer;
import static ru.melrano.mobile.clickstream.CollectorSupport.map;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import ru.melrano.mobile.clickstream.CollectorSupport;
import ru.melrano.mobile.clickstream.inputhandler.processor.TextInputHandlerImpl;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {

    @Rule
    public final MockWebServer collectorServer = new MockWebServer();
    private final CollectorSupport collector = new CollectorSupport(collectorServer);
    /**
     * Records calls made to the app's own listener and callback, to show the handler still passes
     * each call on to them.
     */
    private final List<String> mOwnCalls = new ArrayList<>();
    private LinearLayout mLayout;

    /** Builds SberbankAnalytics as an app does, then shows a screen. */
    @Before
    public void buildAndShowScreen() {
        collector.builder().build();
        collector.meta.update(map("appVersion", "1.0"));
        collector.profile.update(map("userId", "42"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mLayout = new LinearLayout(activity);
        activity.setContentView(mLayout);
    }

    static EditText hook(LinearLayout layout, Map<String, String> params) {
        EditText editText = new EditText(layout.getContext());
        layout.addView(editText);
        // Lets tasks posted to the main looper run after the view is added and before startHandle.
        ShadowLooper.idleMainLooper();
        new TextInputHandlerImpl().startHandle(editText, params);
        return editText;
    }

    /** Each event of the next batch as "action|type|value". */
    static List<String> nextBatch(CollectorSupport collector) throws Exception {
        // Calls fireTimer, then takes the next request from the collector and reads each element
        // of its "data" array.
        fireTimer();
        List<String> events = new ArrayList<>();
        for (JsonNode data : collector.takeBatch().get("data")) {
            events.add(data.get("eventAction").asText() + "|" + data.get("eventType").asText() + "|" + data.get("value").asText());
        }
        return events;
    }

    @Test
    public void typingSendsTheTextAsItWasBeforeEachTurn() throws Exception {
        EditText editText = hook(mLayout, map("eventType", "login"));
        // Trace: typing "abc" from empty raises nothing. The first delete turns typing into
        // deleting and sends "delete" with "abc", the text before the turn. The next delete leaves
        // "a", and appending "x" turns back to typing, which sends "input" with "a". Appending "y"
        // is no turn.
        editText.append("a");
        editText.append("b");
        editText.append("c");
        editText.getText().delete(2, 3);
        editText.getText().delete(1, 2);
        editText.append("x");
        editText.append("y");

        assertEquals(List.of("delete|login|abc", "input|login|a"), nextBatch(collector));
    }

    @Test
    public void focusAndUnfocusSendTheCurrentText() throws Exception {
        EditText other = new EditText(mLayout.getContext());
        mLayout.addView(other);
        EditText editText = new EditText(mLayout.getContext());
        mLayout.addView(editText);
        // The app's own focus listener is set before startHandle, and the last assert shows it
        // still gets true and then false.
        editText.setOnFocusChangeListener((v, hasFocus) -> mOwnCalls.add("focus " + hasFocus));
        new TextInputHandlerImpl().startHandle(editText, map("eventType", "login"));
        editText.setText("hi");

        editText.requestFocus();
        // Moving focus to the other field is what makes editText lose focus and send "unfocus".
        other.requestFocus();

        assertEquals(List.of("focus|login|hi", "unfocus|login|hi"), nextBatch(collector));
        assertEquals(List.of("focus true", "focus false"), mOwnCalls);
    }

    @Test
    public void copyAndPasteThroughTheSelectionActionMode() throws Exception {
        EditText editText = new EditText(mLayout.getContext());
        mLayout.addView(editText);
        // The own callback is set before startHandle, and the callback read back below is what the
        // handler installed in its place.
        editText.setCustomSelectionActionModeCallback(new OwnCallback());
        new TextInputHandlerImpl().startHandle(editText, map("eventCategory", "card"));
        editText.setText("4276");

        ActionMode.Callback selection = editText.getCustomSelectionActionModeCallback();
        selection.onActionItemClicked(null, new RoboMenuItem(android.R.id.copy));
        selection.onActionItemClicked(null, new RoboMenuItem(android.R.id.paste));

        // With no eventType param, the type is the action followed by eventCategory, as in "copy
        // card". OwnCallback still records both clicks.
        assertEquals(List.of("copy|copy card|4276", "paste|paste card|4276"), nextBatch(collector));
        assertEquals(List.of("clicked " + android.R.id.copy, "clicked " + android.R.id.paste), mOwnCalls);
    }

    @Test
    public void theEventTypeComesFromTheParams() throws Exception {
        // Each field added is focused in turn, so focusing a field unfocuses the one before it.
        // Index 3, the unfocus of the second field, is not checked.
        hook(mLayout, map("eventType", "sum", "eventCategory", "transfer")).requestFocus();
        hook(mLayout, map("eventCategory", "transfer")).requestFocus();
        hook(mLayout, map()).requestFocus();

        List<String> events = nextBatch(collector);
        // A given eventType is used as is. With only eventCategory the type becomes "focus
        // transfer", and with neither it is "unknown".
        assertEquals("focus|sum|", events.get(0));
        assertEquals("unfocus|sum|", events.get(1));
        assertEquals("focus|focus transfer|", events.get(2));
        assertEquals("focus|unknown|", events.get(4));
    }

    @Test
    public void aViewThatLeavesItsWindowGetsItsOwnListenersBackAndSendsNothing() throws Exception {
        EditText editText = new EditText(mLayout.getContext());
        mLayout.addView(editText);
        View.OnFocusChangeListener ownListener = (v, hasFocus) -> mOwnCalls.add("focus " + hasFocus);
        OwnCallback ownCallback = new OwnCallback();
        editText.setOnFocusChangeListener(ownListener);
        editText.setCustomSelectionActionModeCallback(ownCallback);
        new TextInputHandlerImpl().startHandle(editText, map("eventType", "login"));

        // Removing the view detaches it from its window, and the handler then puts back the view's
        // own listener and callback. After that, typing and a delete that would otherwise be a
        // turn produce no request at all.
        mLayout.removeView(editText);
        assertSame(ownListener, editText.getOnFocusChangeListener());
        assertSame(ownCallback, editText.getCustomSelectionActionModeCallback());
        editText.append("a");
        editText.append("b");
        editText.getText().delete(1, 2);
        fireTimer();
        assertNull(collector.pollRequest());
    }

    /**
     * Counts each clicked item id in mOwnCalls and returns false from the click, so the handler's
     * own handling is what the test sees.
     */
    private final class OwnCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            mOwnCalls.add("clicked " + item.getItemId());
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }
}
