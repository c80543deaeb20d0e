package com.welbetro.binder.internal.updater;

import android.widget.TextView;

class TextViewUpdater implements ViewUpdater<TextView, String> {

    /**
     * Null shows ""; text already shown is left alone, so an EditText keeps its cursor.
     */
    @Override
    public void update(TextView view, String value) {
        String text = value == null ? "" : value;
        if (!text.contentEquals(view.getText())) {
            view.setText(text);
        }
    }
}
