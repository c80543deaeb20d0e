/*
 * Reports a SeekBar's progress to a ViewChangeListener, taking the bar's single
 * OnSeekBarChangeListener slot from construction until cleanUp clears it.
 */
package com.welbetro.binder.internal.adapter;

import android.widget.SeekBar;

/**
 * Reports the progress, an Integer, on every change.
 */
public class SeekBarChangeAdapter extends ViewChangeAdapter implements SeekBar.OnSeekBarChangeListener {
    private final SeekBar view;

    public SeekBarChangeAdapter(SeekBar view, ViewChangeListener listener) {
        super(listener);
        this.view = view;
        view.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so programmatic changes report too unless made under
        // ViewChangeAdapter.mute; progress is boxed to an Integer.
        report(view, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void cleanUp() {
        view.setOnSeekBarChangeListener(null);
    }
}
