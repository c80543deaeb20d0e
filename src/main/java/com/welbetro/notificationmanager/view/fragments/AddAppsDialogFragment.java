/*
 * Shows a dialog of installed apps that are not yet in a group, lets the user toggle apps in a
 * grid, and gives the chosen package names to the hosting activity on OK. onCreateDialog builds
 * the name comparator, clears the shared static selection in AppSelectDialogBinder, binds the two
 * filter switches through Binder and fills the adapter through filterApps. The switch callbacks
 * store a new flag and run filterApps again. The item click handler and the OK button both work on
 * that static selection, so each new dialog starts with it empty.
 */
package com.welbetro.notificationmanager.view.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.welbetro.binder.Binder;
import com.welbetro.binder.annotation.Callback;
import com.welbetro.binder.utils.listview.ListViewAdapter;
import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.data.GlobalContext;
import com.welbetro.notificationmanager.logic.InstalledPackageTracker;
import com.welbetro.notificationmanager.model.AppModel;
import com.welbetro.notificationmanager.view.adapters.AppSelectDialogBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AddAppsDialogFragment extends DialogFragment {
    private static final String TAG = AddAppsDialogFragment.class.getSimpleName();

    /**
     * Both flags start false, so the first filterApps call passes false to the tracker and keeps
     * apps that have no notification.
     */
    private boolean showSystemApp;
    private boolean showAppsWithNotifications;

    private ArrayAdapter<AppModel> adapter;
    private Comparator<AppModel> comparator;

    /**
     * Stays null when the activity does not implement OnResultListener, and the OK button then
     * reports nothing.
     */
    private OnResultListener listener;

    @NonNull
    public static AddAppsDialogFragment newInstance() {
        return new AddAppsDialogFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnResultListener) {
            listener = (OnResultListener) activity;
        } else {
            Log.w(TAG, "AddAppsDialogFragment attached to non OnResultListener activity.");
        }
    }

    @Callback(R.id.show_system_apps)
    public void showSystemApps(boolean showSystemApps) {
        this.showSystemApp = showSystemApps;
        filterApps();
    }

    @Callback(R.id.show_apps_with_notification)
    public void showAppsWithNotification(boolean showAppsWithNotifications) {
        this.showAppsWithNotifications = showAppsWithNotifications;
        filterApps();
    }

    /**
     * Builds the list from the tracker again on each call, so it depends on the comparator and
     * adapter that onCreateDialog creates.
     */
    private void filterApps() {
        InstalledPackageTracker packageTracker = GlobalContext.getInstance().getObject(InstalledPackageTracker.class);
        List<AppModel> apps = packageTracker.getNotInGroupAppDataList(showSystemApp);
        // Apps whose lastNotification is null are removed through the iterator, which allows
        // removal during the loop without a ConcurrentModificationException.
        if (showAppsWithNotifications) {
            for (Iterator<AppModel> iterator = apps.iterator(); iterator.hasNext(); ) {
                AppModel app = iterator.next();
                if (app.lastNotification == null)
                    iterator.remove();
            }
        }
        Collections.sort(apps, comparator);
        // With notifications off, clear does not redraw the grid; turning them back on lets addAll
        // cause one refresh with the new contents.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.setNotifyOnChange(true);
        adapter.addAll(apps);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        comparator = new Comparator<AppModel>() {
            @Override
            public int compare(AppModel lhs, AppModel rhs) {
                // String.compareTo is case-sensitive, so upper-case letters sort first: "Zoom"
                // comes before "alarm" because 'Z' is less than 'a'.
                return lhs.name.compareTo(rhs.name);
            }
        };
        // The selection is static and would carry over from an earlier dialog if it were not
        // cleared here.
        AppSelectDialogBinder.selectedPackages.clear();
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_app, null);
        Binder.unregister(this, view);
        Binder.register(this, view);
        GridView appView = (GridView) view.findViewById(R.id.dialog_add_app_gridview);
        adapter = new ListViewAdapter<>(getContext(), R.layout.dialog_add_app_list, AppSelectDialogBinder.class, new ArrayList<AppModel>());
        filterApps();
        appView.setAdapter(adapter);
        // When nothing passes the default filters, the dialog shows only a message and an OK
        // button; the grid view is never set, so the filter switches cannot be reached.
        if (adapter.isEmpty()) {
            return builder.setTitle(R.string.label_select_apps).setMessage(R.string.label_no_apps_found).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            }).create();
        } else {
            appView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AppModel app = adapter.getItem(position);
                    // A tap adds the package if it is absent and removes it if it is present;
                    // notifyDataSetChanged then rebinds the rows.
                    if (AppSelectDialogBinder.selectedPackages.contains(app.apkPackage))
                        AppSelectDialogBinder.selectedPackages.remove(app.apkPackage);
                    else
                        AppSelectDialogBinder.selectedPackages.add(app.apkPackage);
                    adapter.notifyDataSetChanged();
                }
            });
            builder.setView(view);
            return builder.setTitle(R.string.label_select_apps).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Hands over the static list itself, which the next onCreateDialog clears.
                    if (listener != null)
                        listener.onAppSelection(AppSelectDialogBinder.selectedPackages);
                }
            }).setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            }).create();
        }
    }

    public interface OnResultListener {
        void onAppSelection(List<String> selectedPackages);
    }
}
