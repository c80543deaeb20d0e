package com.welbetro.binder.internal.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Reports the selected position, an Integer. The spinner reports a selection after layout, so a
 * value shown by the binder may come back later.
 */
public class SpinnerChangeAdapter extends ViewChangeAdapter implements AdapterView.OnItemSelectedListener {
    private final Spinner view;

    public SpinnerChangeAdapter(Spinner view, ViewChangeListener listener) {
        super(listener);
        this.view = view;
        view.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
        report(view, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void cleanUp() {
        view.setOnItemSelectedListener(null);
    }
}
