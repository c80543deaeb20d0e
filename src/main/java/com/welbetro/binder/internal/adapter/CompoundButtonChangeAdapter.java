/*
 * Turns a compound button's checked-state changes into ViewChangeListener reports, holding the
 * button's listener slot from construction until cleanUp empties it.
 */
package com.welbetro.binder.internal.adapter;

import android.widget.CompoundButton;

/**
 * Reports the checked state, a Boolean; it takes the button's only OnCheckedChangeListener.
 */
public class CompoundButtonChangeAdapter extends ViewChangeAdapter implements CompoundButton.OnCheckedChangeListener {
    private final CompoundButton view;

    public CompoundButtonChangeAdapter(CompoundButton view, ViewChangeListener listener) {
        super(listener);
        this.view = view;
        view.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is boxed to a Boolean, and report drops it while ViewChangeAdapter.mute is
        // running.
        report(view, isChecked);
    }

    @Override
    public void cleanUp() {
        view.setOnCheckedChangeListener(null);
    }
}
