/*
 * Reports an EditText's text to a ViewChangeListener after each edit; as one of possibly several
 * TextWatchers on the view, cleanUp removes only this one.
 */
package com.welbetro.binder.internal.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Reports the text, a String, after every edit.
 */
public class EditTextChangeAdapter extends ViewChangeAdapter implements TextWatcher {
    private final EditText view;

    public EditTextChangeAdapter(EditText view, ViewChangeListener listener) {
        super(listener);
        this.view = view;
        view.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Copying to a String detaches the value from the live Editable, which later edits change,
        // and lets BindHandler's Objects.equals match an equal String field.
        report(view, s.toString());
    }

    @Override
    public void cleanUp() {
        view.removeTextChangedListener(this);
    }
}
