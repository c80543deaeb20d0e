/*
 * Shows a Boolean as a compound button's checked state; ViewUpdaters picks it ahead of
 * TextViewUpdater.
 */
package com.welbetro.binder.internal.updater;

import android.widget.CompoundButton;

class CompoundButtonUpdater implements ViewUpdater<CompoundButton, Boolean> {

    /**
     * A null value fails on unboxing.
     */
    @Override
    public void update(CompoundButton view, Boolean value) {
        view.setChecked(value);
    }
}
