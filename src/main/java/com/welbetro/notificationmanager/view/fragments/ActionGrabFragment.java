package com.welbetro.notificationmanager.view.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.welbetro.binder.annotation.Callback;
import com.welbetro.binder.annotation.Inject;
import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.view.fragments.utils.GroupEditFragmentType;

/**
 * Edits the grab action's options as one integer of bit flags: 0x4 remove original, 0x8 keep all,
 * 0x10 keep last, 0x40 notify.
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
        // Default for null or empty data is 0x4c = 0x40 | 0x8 | 0x4: notify, keep all and remove
        // original on, keep last off.
        int flags = 0x4c;
        if (data != null && !data.isEmpty()) {
            // Non-numeric data throws NumberFormatException.
            flags = Integer.parseInt(data);
        }
        removeOriginal.setChecked((flags & 0x4) != 0);
        keepAll.setChecked((flags & 0x8) != 0);
        keepLast.setChecked((flags & 0x10) != 0);
        notify.setChecked((flags & 0x40) != 0);
    }

    @Override
    protected void fillInCurrentState(StringBuilder sb) {
        int flags = 0;
        if (removeOriginal.isChecked()) flags |= 0x4;
        if (keepAll.isChecked()) flags |= 0x8;
        if (keepLast.isChecked()) flags |= 0x10;
        if (notify.isChecked()) flags |= 0x40;
        // Only the four bits read above are written back, so any other bit in the incoming data is
        // dropped.
        sb.append(flags);
    }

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
        return GroupEditFragmentType.ACTION_GRAB;
    }
}
