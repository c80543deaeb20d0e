/*
 * Picks a change adapter for a view by its runtime class and wraps the given listener in it; the
 * first matching instanceof check wins.
 */
package com.welbetro.binder.internal.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

public class ViewChangeListenerFactory
{
    public static ViewChangeAdapter getAdapterForView(View view, ViewChangeListener listener) {
        if (view instanceof EditText) {
            return new EditTextChangeAdapter((EditText) view, listener);
        }

        if (view instanceof CompoundButton) {
            return new CompoundButtonChangeAdapter((CompoundButton) view, listener);
        }

        if (view instanceof SeekBar) {
            return new SeekBarChangeAdapter((SeekBar) view, listener);
        }

        if (view instanceof Spinner) {
            return new SpinnerChangeAdapter((Spinner) view, listener);
        }

        // Any other view type, and a null view, ends up here, so callers must check for null
        // before using the adapter.
        return null;
    }
}
