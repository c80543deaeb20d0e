/*
 * Builds a fresh component fragment for a GroupEditFragmentType through its class's no-argument
 * constructor. It returns null when the type has no fragment class, or when instantiation throws,
 * which is logged as a warning.
 */
package com.welbetro.notificationmanager.view.fragments.utils;

import android.util.Log;

import com.welbetro.notificationmanager.view.fragments.BaseGroupEditComponentFragment;

public class GroupEditFragmentFactory {

    public static BaseGroupEditComponentFragment getFragment(GroupEditFragmentType type) {
        BaseGroupEditComponentFragment fragment;
        if (type.getFragmentClass() == null) {
            fragment = null;
        } else {
            try {
                fragment = type.getFragmentClass().newInstance();
            } catch (Exception ex) {
                Log.w("GroupEditFragmentFactory", "Unable to create fragment for type" + type, ex);
                fragment = null;
            }
        }
        return fragment;
    }

}
