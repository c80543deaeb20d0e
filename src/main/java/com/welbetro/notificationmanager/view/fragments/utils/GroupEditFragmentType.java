/*
 * Pairs each group-edit component type with the fragment class that edits it, or with null when
 * that type has no editor. FragmentVisibilityData uses the constant's name() as the fragment tag,
 * and uses the class both to recognise an attached fragment and to build a new one.
 */
package com.welbetro.notificationmanager.view.fragments.utils;

import com.welbetro.notificationmanager.view.fragments.ActionGrabFragment;
import com.welbetro.notificationmanager.view.fragments.BaseGroupEditComponentFragment;
import com.welbetro.notificationmanager.view.fragments.ConditionDayFragment;
import com.welbetro.notificationmanager.view.fragments.ConditionTimeFragment;

/**
 * This enum stores the list of available fragments
 */
public enum GroupEditFragmentType {
    CONDITION_DAY(ConditionDayFragment.class),
    CONDITION_TIME(ConditionTimeFragment.class),
    /**
     * A null class makes the factory return null and keeps the type from ever being shown.
     */
    ACTION_NONE(null),
    ACTION_GRAB(ActionGrabFragment.class),
    ACTION_DELETE(null),
    ACTION_POSTPONE(null),
    ACTION_REPEAT(null);

    private final Class<? extends BaseGroupEditComponentFragment> fragmentClass;

    GroupEditFragmentType(Class<? extends BaseGroupEditComponentFragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public Class<? extends BaseGroupEditComponentFragment> getFragmentClass() {
        return fragmentClass;
    }

}
