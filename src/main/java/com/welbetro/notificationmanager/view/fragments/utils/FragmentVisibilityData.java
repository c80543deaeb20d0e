/*
 * Tracks one group-edit component fragment in an activity container and adds or removes it with
 * fragment transactions. The constructor looks for an attached fragment tagged with the type's
 * enum name. If one of the type's class is there, it is reused and counted as visible. Otherwise a
 * new instance comes from GroupEditFragmentFactory. Call setFragmentData before show, because
 * arguments are written only while the fragment is not visible. show and hide both go through
 * setVisibleState.
 */
package com.welbetro.notificationmanager.view.fragments.utils;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.welbetro.notificationmanager.view.fragments.BaseGroupEditComponentFragment;

/**
 * Controls the state of GroupEdit components
 */
public class FragmentVisibilityData {

    /**
     * Null when the type has no fragment class or instantiation failed, and then setVisibleState
     * never starts a transaction.
     */
    BaseGroupEditComponentFragment fragment;
    boolean visible;

    GroupEditFragmentType fragmentType;
    FragmentActivity activity;
    @IdRes
    int containerId;

    public FragmentVisibilityData(FragmentActivity activity, GroupEditFragmentType type,
                                  @IdRes int containerId) {
        this.activity = activity;
        this.fragmentType = type;
        this.containerId = containerId;

        Fragment checkFragment = activity.getSupportFragmentManager().findFragmentByTag(type.name());
        // isInstance is false for a null fragment. A missing tag, or a type with no fragment
        // class, counts as not visible.
        visible = type.getFragmentClass() != null && type.getFragmentClass().isInstance(checkFragment);
        if (visible) {
            fragment = (BaseGroupEditComponentFragment) checkFragment;
        } else {
            fragment = GroupEditFragmentFactory.getFragment(type);
        }
    }

    public void setFragmentData(String data) {
        // A fragment found already attached keeps the arguments it was created with.
        if (!visible) {
            Bundle b = new Bundle();
            b.putString(BaseGroupEditComponentFragment.FRAGMENT_DATA, data);
            fragment.setArguments(b);
        }
    }

    public void show() {
        setVisibleState(true);
    }

    public void hide() {
        setVisibleState(false);
    }

    public void setVisibleState(boolean newVisibleState) {
        // Does nothing when the requested state matches the current one, so repeated show or hide
        // calls add no duplicate fragments.
        if (fragment != null && visible != newVisibleState) {
            FragmentTransaction fragTransaction = activity.getSupportFragmentManager().beginTransaction();
            if (newVisibleState) {
                // The tag is the enum name, so a later FragmentVisibilityData for the same type
                // finds this fragment in its constructor.
                fragTransaction.add(containerId, fragment, fragmentType.name());
            } else {
                fragTransaction.remove(fragment);
            }
            fragTransaction.commit();
            // commit only schedules the transaction, so the flag changes before the fragment is
            // actually attached or detached.
            visible = newVisibleState;
        }
    }
}
