/*
 * Edits a grab action's settings by turning a decimal integer string into the states of two radio
 * buttons and two checkboxes, and back again. The base fragment calls parseAndSetInitialState once
 * the views are injected, and every toggle calls onChange, which gathers the flags through
 * fillInCurrentState and hands them to the listening activity.
 */
package com.welbetro.notificationmanager.view.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.welbetro.binder.annotation.Callback;
import com.welbetro.binder.annotation.Inject;
import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.logic.actions.GrabAction;
import com.welbetro.notificationmanager.view.fragments.utils.GroupEditFragmentType;

/**
 * Edits the grab action's options as one integer of GrabAction's bit flags: remove original, keep
 * all, keep last, notify.
 */
public class ActionGrabFragment extends BaseGroupEditComponentFragment {

    @Inject(R.id.radio_keep_all)
    RadioButton keepAll;
    @Inject(R.id.radio_keep_last)
    RadioButton keepLast;
    @Inject(R.id.checkbox_notify)
    CheckBox notify;
    @Inject(R.id.checkbox_remove_original)
    CheckBox removeOriginal;

    @Override
    protected void parseAndSetInitialState(String data) {
        // Default for null or empty data: notify, keep all and remove original on, keep last off.
        int flags = GrabAction.FLAG_NOTIFY | GrabAction.FLAG_KEEP_ALL | GrabAction.FLAG_REMOVE_ORIGINAL;
        if (data != null && !data.isEmpty()) {
            // Non-empty data must be a plain decimal integer, because Integer.parseInt throws on
            // anything else and nothing here catches it.
            flags = Integer.parseInt(data);
        }
        // Each control is set from its own bit alone, so bits that none of these flags cover are
        // dropped the next time the state is written back.
        removeOriginal.setChecked((flags & GrabAction.FLAG_REMOVE_ORIGINAL) != 0);
        keepAll.setChecked((flags & GrabAction.FLAG_KEEP_ALL) != 0);
        keepLast.setChecked((flags & GrabAction.FLAG_KEEP_LAST) != 0);
        notify.setChecked((flags & GrabAction.FLAG_NOTIFY) != 0);
    }

    @Override
    protected void fillInCurrentState(StringBuilder sb) {
        // Starting from zero means an unchecked control adds no bit, and the sum is appended as
        // decimal digits, the same form that parseAndSetInitialState reads.
        int flags = 0;
        if (removeOriginal.isChecked()) flags |= GrabAction.FLAG_REMOVE_ORIGINAL;
        if (keepAll.isChecked()) flags |= GrabAction.FLAG_KEEP_ALL;
        if (keepLast.isChecked()) flags |= GrabAction.FLAG_KEEP_LAST;
        if (notify.isChecked()) flags |= GrabAction.FLAG_NOTIFY;
        sb.append(flags);
    }

    /**
     * A change to any of the four controls resends the whole flag set; view and checked go unused
     * because fillInCurrentState reads every control again.
     */
    @Callback({R.id.checkbox_notify, R.id.checkbox_remove_original, R.id.radio_keep_all, R.id.radio_keep_last})
    public void onValueChange(View view, boolean checked) {
        onChange();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_action_grab;
    }

    @Override
    protected GroupEditFragmentType getComponentType() {
        // The base class uses this type both as the key reported with the data and as the fragment
        // tag.
        return GroupEditFragmentType.ACTION_GRAB;
    }
}
