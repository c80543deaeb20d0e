/*
 * Sets a ProgressBar's progress from an Integer; a null value throws when unboxed.
 */
package com.welbetro.binder.internal.updater;

import android.widget.ProgressBar;

class ProgressBarUpdater implements ViewUpdater<ProgressBar, Integer> {

    @Override
    public void update(ProgressBar view, Integer value) {
        view.setProgress(value);
    }

}
