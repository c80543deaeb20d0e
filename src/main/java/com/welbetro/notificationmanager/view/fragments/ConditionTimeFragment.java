/*
 * Edits a time-range condition with two text fields, each run by a SetTime helper that starts at
 * hour 8 or hour 21. Saved data holds up to four colon-separated numbers: start hour, start
 * minute, end hour and end minute. fillInCurrentState joins the two helpers' getTimeData values
 * with a colon.
 */
package com.welbetro.notificationmanager.view.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.EditText;

import com.welbetro.binder.annotation.Callback;
import com.welbetro.binder.annotation.Inject;
import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.view.fragments.utils.GroupEditFragmentType;
import com.welbetro.notificationmanager.view.utils.SetTime;

public class ConditionTimeFragment extends BaseGroupEditComponentFragment {
    @Inject(R.id.edit_text_time_from)
    private EditText timeFrom;
    @Inject(R.id.edit_text_time_to)
    private EditText timeTo;

    private SetTime setTimeFrom;
    private SetTime setTimeTo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_condition_time;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected GroupEditFragmentType getComponentType() {
        return GroupEditFragmentType.CONDITION_TIME;
    }

    /**
     * An edit in either field resends both times.
     */
    @Callback({R.id.edit_text_time_from, R.id.edit_text_time_to})
    public void onChangeCallback(final String value) {
        onChange();
    }

    @Override
    protected void parseAndSetInitialState(String data) {
        // The helpers are created here because the base class calls this after injection, so the
        // text fields exist; fillInCurrentState uses them and so cannot run before onCreateView.
        setTimeFrom = SetTime.create(timeFrom, getActivity(), 8);
        setTimeTo = SetTime.create(timeTo, getActivity(), 21);
        if (data != null) {
            String[] time = data.split(":");
            // "9:30" sets only the start time; "9:30:17:0" sets both. With fewer than two parts,
            // such as "" split into one empty piece, the defaults stay.
            if (time.length >= 2)
                setTimeFrom.onTimeSet(null, Integer.parseInt(time[0]), Integer.parseInt(time[1]));
            if (time.length >= 4)
                setTimeTo.onTimeSet(null, Integer.parseInt(time[2]), Integer.parseInt(time[3]));
        }
    }

    @Override
    protected void fillInCurrentState(@NonNull StringBuilder sb) {
        // The colon added here separates the start part from the end part.
        sb.append(setTimeFrom.getTimeData()).append(":").append(setTimeTo.getTimeData());
    }
}
