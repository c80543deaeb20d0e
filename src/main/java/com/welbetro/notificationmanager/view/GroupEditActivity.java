/*
 * Lets the user create or edit one group: its member apps, its single action and its optional time
 * and weekday conditions. The group comes from the GROUP_ID extra, or is new when the extra is
 * absent, and GroupEditData holds every pending edit until saveAll runs from the save menu item or
 * from back. Annotated views and fields are wired by Binder. Condition and action editors are
 * FragmentVisibilityData entries that report changes back through onDataChange. onCreate's call
 * order matters, because later steps use the group, the injected views and the fragment map built
 * by earlier ones.
 */
package com.welbetro.notificationmanager.view;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welbetro.binder.Binder;
import com.welbetro.binder.Observable;
import com.welbetro.binder.annotation.Bind;
import com.welbetro.binder.annotation.Inject;
import com.welbetro.binder.annotation.Model;
import com.welbetro.binder.annotation.OnClick;
import com.welbetro.notificationmanager.NotificationManagerApplication;
import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.data.ActionType;
import com.welbetro.notificationmanager.data.ConditionType;
import com.welbetro.notificationmanager.model.AppModel;
import com.welbetro.notificationmanager.model.ConditionModel;
import com.welbetro.notificationmanager.model.GroupModel;
import com.welbetro.notificationmanager.view.adapters.GroupAppListBinder;
import com.welbetro.notificationmanager.view.adapters.StableModelAdapter;
import com.welbetro.notificationmanager.view.fragments.AddAppsDialogFragment;
import com.welbetro.notificationmanager.view.fragments.BaseGroupEditComponentFragment;
import com.welbetro.notificationmanager.view.fragments.utils.FragmentVisibilityData;
import com.welbetro.notificationmanager.view.fragments.utils.GroupEditFragmentType;
import com.welbetro.notificationmanager.view.utils.GroupEditData;
import com.welbetro.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GroupEditActivity extends AppCompatActivity implements AddAppsDialogFragment.OnResultListener, BaseGroupEditComponentFragment.OnDataChangeListener {
    /**
     * Intent extra carrying the group id; when it is missing, initGroup sees -1 and starts a new
     * group.
     */
    public static final String GROUP_ID = "group_id";
    @Inject(R.id.group_edit_app_list)
    private SwipeListView appListView;
    @Inject(R.id.spinner)
    private Spinner actionTypeSpinner;

    private GroupEditData groupEditData;
    private StableModelAdapter<AppModel, GroupAppListBinder> appListAdapter;
    /**
     * Backs the app list adapter, so a swipe position indexes straight into it.
     */
    private List<AppModel> memberList;
    private Tracker mTracker;

    @Inject(R.id.action_hint)
    private TextView actionHint;

    @Inject(R.id.empty_group_view)
    View emptyView;
    @Model
    private Observable binderObservable;

    @Bind(R.id.spinner)
    private int actionType;

    @Bind(R.id.switch_time)
    private boolean isTimeCondition;
    @Bind(R.id.switch_day)
    private boolean isDayCondition;

    private View toolbarView;

    /**
     * Rebuilt on each onCreate, with one entry per fragment type added in initFragments.
     */
    Map<GroupEditFragmentType, FragmentVisibilityData> fragmentVisibilityDataMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTracker = ((NotificationManagerApplication) getApplication()).getDefaultTracker();
        // Runs before anything else, because initGroup and initToolbar write into groupEditData
        // and the fragment map.
        initVariables();
        setContentView(R.layout.activity_group_edit);
        initGroup();
        initToolbar();
        // The @Inject views used by initAppListView and setInitialState are first dereferenced
        // after this call, once setContentView has built the layout.
        Binder.register(this);
        initFragments();
        initAppListView();
        // Runs last, because setActionType and the condition setters read entries that
        // initFragments put in the map.
        setInitialState();
    }

    private void initVariables() {
        if (binderObservable == null) {
            binderObservable = new Observable();
        }

        if (groupEditData == null) {
            groupEditData = new GroupEditData();
        }

        if (memberList == null) {
            memberList = new ArrayList<>();
        } else {
            // A reused list is cleared so members are not added twice when initAppListView refills
            // it.
            memberList.clear();
        }

        fragmentVisibilityDataMap = new EnumMap<>(GroupEditFragmentType.class);
    }

    private void initGroup() {
        // A missing extra returns -1, which selects a new, unsaved group.
        long id = getIntent().getLongExtra(GROUP_ID, -1);
        GroupModel group;
        if (id == -1) {
            group = new GroupModel();
        } else {
            group = GroupModel.load(GroupModel.class, id);

        }
        groupEditData.setGroup(group);
    }

    private void initFragments() {
        addFragment(GroupEditFragmentType.CONDITION_DAY, R.id.condition_fragments_container);
        addFragment(GroupEditFragmentType.CONDITION_TIME, R.id.condition_fragments_container);
        addFragment(GroupEditFragmentType.ACTION_GRAB, R.id.action_fragments_container);
    }


    private void addFragment(final GroupEditFragmentType type, @IdRes final int containerViewId) {
        fragmentVisibilityDataMap.put(type, new FragmentVisibilityData(this, type, containerViewId));
    }

    private void initAppListView() {
        memberList.addAll(groupEditData.getGroup().getApps());
        appListAdapter = new StableModelAdapter<>(this, R.layout.list_item_app, GroupAppListBinder.class, memberList);
        appListView.setAdapter(appListAdapter);
        appListView.enableItemRemove(0, new SwipeListView.OnItemRemoveListener() {
            @Override
            public void onItemRemove(int position) {
                // Removes the member by its package from the pending edits. Passing delta 1 then
                // sums one row fewer than the adapter holds: with 4 rows, only rows 0 to 2 are
                // measured.
                GroupEditActivity.this.groupEditData.removeMember(memberList.get(position).apkPackage);
                justifyListViewHeightBasedOnChildren(appListView, 1);
            }
        });
        justifyListViewHeightBasedOnChildren(appListView, 0);
    }

    @Override
    public void onBackPressed() {
        // GroupModel.name is notNull, so a group without a name is not saved and its edits are
        // dropped on back.
        if (groupEditData.getGroup().name != null && !groupEditData.getGroup().name.isEmpty()) {
            groupEditData.saveAll();
            mTracker.send(new HitBuilders.EventBuilder("USER_ACTION", "GROUP_EDIT_SAVE_ON_BACK").build());
        }
        super.onBackPressed();
    }

    private void setInitialState() {

        // When a group already has a name, the keyboard is hidden and focus cleared, so the name
        // field does not grab input on open.
        if (groupEditData.getGroup().name != null && !groupEditData.getGroup().name.isEmpty()) {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            View v = getCurrentFocus();
            if (v != null) {
                v.clearFocus();
            }
        }
        // A new group defaults to the GRAB action. An existing one restores its stored action and
        // turns on the switch and fragment for each TIME or WEEKDAY condition. Other condition
        // types fall through the switch unchanged.
        if (groupEditData.getGroup().getId() == null) {
            setActionType(ActionType.GRAB.ordinal());
        } else {
            emptyView.setVisibility(View.GONE);
            setActionType(groupEditData.getActionType());
            for (ConditionModel conditionModel : groupEditData.getConditions()) {
                switch (conditionModel.conditionType) {
                    case TIME:
                        fragmentVisibilityDataMap.get(GroupEditFragmentType.CONDITION_TIME).setFragmentData(conditionModel.data);
                        setIsTimeCondition(true);
                        break;
                    case WEEKDAY:
                        fragmentVisibilityDataMap.get(GroupEditFragmentType.CONDITION_DAY).setFragmentData(conditionModel.data);
                        setIsDayCondition(true);
                        break;
                }
            }
        }

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        toolbarView = LayoutInflater.from(this).inflate(R.layout.toolbar_group_edit, toolbar, false);
        // Binds the toolbar view to groupEditData; onDestroy undoes this with the same pair.
        Binder.register(groupEditData, toolbarView);


        getSupportActionBar().setCustomView(toolbarView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_group_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result;
        // Save writes through saveAll with no name check, unlike back. Up and other items go to
        // the superclass.
        if (id == R.id.action_save) {
            groupEditData.saveAll();
            result = true;
            finish();
            mTracker.send(new HitBuilders.EventBuilder("USER_ACTION", "GROUP_EDIT_SAVE").build());
        } else if (id == R.id.action_cancel) {
            finish();
            result = true;
            mTracker.send(new HitBuilders.EventBuilder("USER_ACTION", "GROUP_EDIT_CANCEL").build());
        } else {
            result = super.onOptionsItemSelected(item);
        }


        return result;
    }

    @OnClick(R.id.action_add_app)
    public void onAddAppClick() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any earlier dialog under the same tag is removed first, so only one picker is attached.
        // The back-stack entry lets back dismiss it.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        final AddAppsDialogFragment dialog = AddAppsDialogFragment.newInstance();
        dialog.show(ft, "dialog");
        mTracker.send(new HitBuilders.EventBuilder("USER_ACTION", "GROUP_EDIT_SELECT_APPS_DIALOG").build());
    }

    @Override
    public void onAppSelection(List<String> packages) {
        // Change notices are paused while adding, so the list refreshes once per batch rather than
        // once per package.
        appListAdapter.setNotifyOnChange(false);
        for (String pkg : packages) {
            AppModel app = groupEditData.addMember(pkg);
            // This sits inside the loop, so an empty selection leaves the empty view as it is.
            emptyView.setVisibility(View.GONE);
            appListAdapter.add(app);
        }
        appListAdapter.setNotifyOnChange(true);
        appListAdapter.notifyDataSetChanged();
        justifyListViewHeightBasedOnChildren(appListView, 0);
        if (packages.size() > 0) {
            mTracker.send(new HitBuilders.EventBuilder("USER_ACTION", "GROUP_EDIT_SELECT_APPS").build());
        }
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
        groupEditData.setAction(actionType);
        String[] hints = getResources().getStringArray(R.array.label_action_hints);
        // actionType is used as an index, so it must be an ActionType ordinal within the
        // label_action_hints array.
        actionHint.setText(hints[actionType]);
        binderObservable.notifyFieldChange("actionType");
        mTracker.send(new HitBuilders.EventBuilder("USER_ACTION", "SELECT_ACTION_" + actionType).build());
        if (actionType == ActionType.GRAB.ordinal()) {
            // The GRAB fragment gets the current action data before it is shown. Any other action
            // only hides it.
            fragmentVisibilityDataMap.get(GroupEditFragmentType.ACTION_GRAB).setFragmentData(groupEditData.getActionData());
            fragmentVisibilityDataMap.get(GroupEditFragmentType.ACTION_GRAB).setVisibleState(true);
        } else {
            fragmentVisibilityDataMap.get(GroupEditFragmentType.ACTION_GRAB).setVisibleState(false);
        }
    }

    @OnClick({R.id.action_layout, R.id.action_hint})
    public void onActionClick() {
        // Taps on the action row or its hint open the spinner as if it were tapped itself.
        actionTypeSpinner.performClick();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Binder.unregister(this);
        if (toolbarView != null) {
            // Checked because toolbarView is set partway through onCreate, and the toolbar binding
            // exists only once it is set.
            Binder.unregister(groupEditData, toolbarView);

        }
    }

    private void justifyListViewHeightBasedOnChildren(ListView listView, int delta) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is inflated and measured with unconstrained size specs. The list is then sized
        // to show every row at once. For example, 3 rows of 48 px with a 1 px divider and delta 0
        // give 144 + 2 = 146.
        for (int i = 0; i < adapter.getCount() - delta; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();

        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // The divider count uses the full adapter count even when delta leaves rows out; an empty
        // list has none.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        listView.setLayoutParams(par);
        listView.requestLayout();

    }

    public void setIsTimeCondition(boolean value) {
        isTimeCondition = value;
        binderObservable.notifyFieldChange("isTimeCondition");
        fragmentVisibilityDataMap.get(GroupEditFragmentType.CONDITION_TIME).setVisibleState(value);
        // Switching off drops the stored condition at once. Switching on only shows the fragment,
        // and the condition is added when the fragment reports data through onDataChange.
        if (!value) {
            groupEditData.removeCondition(ConditionType.TIME);
        }
    }

    public void setIsDayCondition(boolean value) {
        isDayCondition = value;
        binderObservable.notifyFieldChange("isDayCondition");
        fragmentVisibilityDataMap.get(GroupEditFragmentType.CONDITION_DAY).setVisibleState(value);
        // Switching off removes the WEEKDAY condition. Switching on waits for the day fragment to
        // report its data.
        if (!value) {
            groupEditData.removeCondition(ConditionType.WEEKDAY);
        }
    }


    @Override
    public void onDataChange(GroupEditFragmentType type, String data) {
        Log.d("DEBUG", "State from fragment " + type + ": " + data);
        // Fragments report their serialized state as a string. Time and day data become
        // conditions, and grab data becomes the action's data.
        switch (type) {
            case CONDITION_TIME:
                groupEditData.addCondition(ConditionType.TIME, data);
                mTracker.send(new HitBuilders.EventBuilder("USER_ACTION", "CHANGE_CONDITION_TIME").build());
                break;
            case CONDITION_DAY:
                groupEditData.addCondition(ConditionType.WEEKDAY, data);
                mTracker.send(new HitBuilders.EventBuilder("USER_ACTION", "CHANGE_CONDITION_WEEKDAY").build());

                break;
            case ACTION_GRAB:
                groupEditData.setActionData(data);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is tracked as new or edited depending on whether the group has a database id
        // yet.
        mTracker.setScreenName(groupEditData.getGroup().getId() == null ? "New Group" : "Edit group");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
