package com.welbetro.binder.internal.adapter;

import android.view.View;

/**
 * Listens to one view and reports its new values; cleanUp() detaches it from the view.
 */
public abstract class ViewChangeAdapter {
    private static boolean muted;
    private final ViewChangeListener listener;

    protected ViewChangeAdapter(ViewChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Runs action without any adapter reporting the changes it makes.
     */
    public static void mute(Runnable action) {
        boolean wasMuted = muted;
        muted = true;
        try {
            action.run();
        } finally {
            muted = wasMuted;
        }
    }

    protected void report(View view, Object value) {
        if (!muted) {
            listener.onViewChange(view, value);
        }
    }

    public abstract void cleanUp();
}
