/*
 * Base class for the group editor's condition and action panes: each subclass gives a layout,
 * parses a saved string into its controls and writes its controls back into a string. onCreateView
 * inflates the layout, binds the fragment with Binder and parses the "data" argument.
 * onActivityCreated then takes the activity as listener and reports the parsed state once. Later
 * edits go through onChange, which serializes with fillInCurrentState and sends the component type
 * and string to the activity.
 */
package com.welbetro.notificationmanager.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbetro.binder.Binder;
import com.welbetro.notificationmanager.view.fragments.utils.GroupEditFragmentType;

public abstract class BaseGroupEditComponentFragment extends Fragment {
    public static final String FRAGMENT_DATA = "data";
    protected static final String TAG = ConditionDayFragment.class.getSimpleName();

    protected OnDataChangeListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        if (activity instanceof OnDataChangeListener) {
            listener = (OnDataChangeListener) activity;
            // Reporting at once gives the activity the parsed or default state even if the user
            // never touches a control.
            onChange();
        } else {
            Log.w(TAG, "BaseGroupEditComponentFragment attached to non OnDataChangeListener activity.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        Binder.register(this, v);
        // Subclasses receive null when there are no arguments and "" when the bundle lacks the
        // key, so both must be handled; a day condition, for example, splits "" into one empty
        // piece and skips it.
        String data = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            data = getArguments().getString(FRAGMENT_DATA, "");
        }
        // Parsing comes after Binder.register so the injected views exist when the subclass sets
        // them.
        parseAndSetInitialState(data);
        return v;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void parseAndSetInitialState(String data);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getView() != null) {
            // Drops the binding made in onCreateView for this view.
            Binder.unregister(this, getView());
        }
    }

    protected void onChange() {
        // Changes made before onActivityCreated, or with an activity that is not a listener, are
        // not reported.
        if (listener != null) {
            StringBuilder sb = new StringBuilder();
            fillInCurrentState(sb);
            listener.onDataChange(getComponentType(), sb.toString());
        }
    }

    public String generateTag() {
        StringBuilder sb = new StringBuilder();
        // The tag is only the enum name, for example CONDITION_DAY, so two fragments of the same
        // type get the same tag.
        sb.append(getComponentType().name());
        return sb.toString();
    }

    protected abstract void fillInCurrentState(StringBuilder sb);

    protected abstract GroupEditFragmentType getComponentType();

    public enum ComponentType {CONDITION, ACTION}


    public interface OnDataChangeListener {
        void onDataChange(GroupEditFragmentType type, String data);
    }
}
