package com.welbetro.binder.internal.adapter;

import android.view.View;

/**
 * Receives the new value of a view from its ViewChangeAdapter.
 */
public interface ViewChangeListener {
    void onViewChange(View view, Object value);
}
