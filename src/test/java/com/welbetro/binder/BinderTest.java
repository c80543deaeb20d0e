/*
 * Runs the Binder library against real Android views inside the app's test environment. Title
 * binds a String field to an EditText through @Bind and announces its changes with
 * notifyFieldChange. Row is a list-row helper whose views, checkbox callback and click handler are
 * wired when ListViewAdapter builds a row. The first test checks that values flow between field
 * and view in both directions without setTitle running again. The second checks that a row's
 * helper is injected, wired, and reused when the row view is recycled.
 */
package com.welbetro.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.welbetro.binder.annotation.Bind;
import com.welbetro.binder.annotation.Callback;
import com.welbetro.binder.annotation.Inject;
import com.welbetro.binder.annotation.OnClick;
import com.welbetro.binder.utils.listview.ListViewAdapter;
import com.welbetro.binder.utils.listview.ViewHolderHelper;
import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.data.AppTestBase;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class BinderTest extends AppTestBase {

    static class Title extends Observable {
        @Bind(R.id.edit_text_group_title)
        String title = "first";
        /**
         * Counts calls so the test can tell whether a view edit went through setTitle and whether
         * a model-driven update looped back into it.
         */
        int setterCalls;

        void setTitle(String title) {
            setterCalls++;
            this.title = title;
            // Announcing the field after setting it pushes the new value to the bound EditText.
            notifyFieldChange("title");
        }
    }

    static class Row extends ViewHolderHelper<String> {
        /**
         * Both radio buttons are injected into one list in the order the ids are listed, so index
         * 1 is radio_keep_last.
         */
        @Inject({ R.id.radio_keep_all, R.id.radio_keep_last })
        List<RadioButton> radios;
        /**
         * Boxed so it stays null until the checkbox callback fires.
         */
        Boolean notify;
        int clicks;

        @Callback(R.id.checkbox_notify)
        void onNotify(boolean checked) {
            notify = checked;
        }

        @OnClick(R.id.checkbox_remove_original)
        void onRemoveClick() {
            clicks++;
        }

        @Override
        public void applyView(String item, View rootView) {
            // Runs for each getView with that row's item, so the second radio's text shows which
            // item the row currently holds.
            radios.get(1).setText(item);
        }
    }

    @Test
    public void boundEditTextFollowsFieldBothWaysWithoutLoop() {
        FrameLayout root = new FrameLayout(app);
        EditText edit = new EditText(app);
        edit.setId(R.id.edit_text_group_title);
        root.addView(edit);
        Title model = new Title();
        Binder.register(model, root);
        // Registering copies the field's initial value into the view.
        assertEquals("first", edit.getText().toString());

        edit.setText("typed");
        assertEquals("typed", model.title);
        // Typing reached the field through setTitle exactly once.
        assertEquals(1, model.setterCalls);

        model.title = "from model";
        model.notifyFieldChange("title");
        assertEquals("from model", edit.getText().toString());
        // The text change caused by the model update did not call setTitle again, so the count
        // stays at 1.
        assertEquals(1, model.setterCalls);
    }

    @Test
    public void listRowGetsInjectedViewsCallbackAndClick() {
        FrameLayout parent = new FrameLayout(app);
        ListViewAdapter<String, Row> adapter = new ListViewAdapter<>(app, R.layout.fragment_action_grab, Row.class,
                Arrays.asList("a", "b"));
        // A null convertView makes the adapter inflate a new row and keep its helper as the view's
        // tag.
        View row = adapter.getView(0, null, parent);
        Row helper = (Row) row.getTag();
        assertEquals(2, helper.radios.size());
        assertSame(row.findViewById(R.id.radio_keep_last), helper.radios.get(1));
        assertEquals("a", helper.radios.get(1).getText().toString());

        ((CheckBox) row.findViewById(R.id.checkbox_notify)).setChecked(true);
        // Checking the box called the @Callback method with the new state, true.
        assertTrue(helper.notify);
        row.findViewById(R.id.checkbox_remove_original).performClick();
        assertEquals(1, helper.clicks);

        // Passing the old row back as convertView returns that same view, and its existing helper
        // is applied again with item "b".
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("b", helper.radios.get(1).getText().toString());
    }
}
