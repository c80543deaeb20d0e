package com.welbetro.binder.utils.listview;

import android.content.Context;
import android.view.View;

/**
 * Fills one list row from an item. ListViewAdapter creates one per row, sets its context and
 * registers it with the row, so its annotated fields and methods work on the row's views.
 */
public abstract class ViewHolderHelper<T> {
    protected Context context;

    public Context getContext() {
        return context;
    }

    public abstract void applyView(T item, View rootView);
}
