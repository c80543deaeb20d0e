/*
 * Routes a value to the updater matching the view's runtime class, testing the more specific
 * widget types first; a view matching none only logs a warning.
 */
package com.welbetro.binder.internal.updater;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Picks the updater for a view: CompoundButton before TextView, which it extends; a SeekBar is a
 * ProgressBar.
 */
public final class ViewUpdaters {
    private static final String TAG = ViewUpdaters.class.getSimpleName();

    private ViewUpdaters() {
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static void update(View view, Object value) {
        // The value goes through a raw updater unchecked, so one of the wrong type, such as an
        // Integer for a TextView, throws ClassCastException inside update.
        ViewUpdater updater = view instanceof CompoundButton ? new CompoundButtonUpdater()
                : view instanceof TextView ? new TextViewUpdater()
                : view instanceof Spinner ? new SpinnerUpdater()
                : view instanceof ProgressBar ? new ProgressBarUpdater() : null;
        if (updater != null) {
            updater.update(view, value);
        } else {
            Log.w(TAG, "No updater for " + view);
        }
    }
}
