package com.welbetro.binder.internal.updater;

import android.view.View;

/**
 * Shows a value in one kind of view.
 */
public interface ViewUpdater<V extends View, T> {
    void update(V view, T value);
}
