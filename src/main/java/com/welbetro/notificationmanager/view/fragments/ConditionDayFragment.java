/*
 * Edits a weekday condition with seven toggle buttons and stores it as 1-based day numbers, each
 * followed by a colon. parseAndSetInitialState checks the buttons listed in the data.
 * fillInCurrentState writes from the dayState array, which only the toggle callback updates, not
 * from the buttons directly.
 */
package com.welbetro.notificationmanager.view.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ToggleButton;

import com.welbetro.binder.annotation.Callback;
import com.welbetro.binder.annotation.Inject;
import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.view.fragments.utils.GroupEditFragmentType;

import java.util.ArrayList;
import java.util.List;

public class ConditionDayFragment extends BaseGroupEditComponentFragment {

    /**
     * The list order follows the ids, so index 0 is day_0 and so on up to day_6.
     */
    @Inject({R.id.day_0, R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6})
    private List<ToggleButton> dayViews;
    private boolean[] dayState;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_condition_day;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One flag per day, indexed 0 to 6, all false until a toggle callback sets one.
        dayState = new boolean[7];
        dayViews = new ArrayList<>();
    }

    @Override
    protected GroupEditFragmentType getComponentType() {
        return GroupEditFragmentType.CONDITION_DAY;
    }

    @Override
    protected void parseAndSetInitialState(String data) {
        if (data != null) {
            String[] day = data.split(":");
            for (String dayStr : day) {
                if (!dayStr.isEmpty()) {
                    // For "2:5:" split gives "2" and "5" (trailing empty pieces are dropped), so
                    // buttons 1 and 4 are checked; a number outside 1 to 7 throws
                    // IndexOutOfBoundsException.
                    dayViews.get(Integer.parseInt(dayStr) - 1).setChecked(true);
                }
            }
        }
    }

    @Override
    protected void fillInCurrentState(@NonNull StringBuilder sb) {
        // The 0-based index is written plus one, so set flags at indices 1 and 4 give "2:5:",
        // which the parser reads back.
        for (int day = 0; day < 7; ++day) {
            if (dayState[day]) {
                sb.append(day + 1);
                sb.append(":");
            }
        }
    }

    @Callback({R.id.day_0, R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6})
    public void onChange(View view, final Boolean value) {
        if (value) {
            view.setBackground(getContext().getResources().getDrawable(R.drawable.day_checkbox_on));
        } else {
            view.setBackground(getContext().getResources().getDrawable(R.drawable.day_checkbox_off));
        }
        // The view's tag must be a 0-based index string from "0" to "6", because it indexes
        // dayState with no offset.
        final int day = Integer.parseInt((String) view.getTag());
        dayState[day] = value;
        onChange();
    }
}
