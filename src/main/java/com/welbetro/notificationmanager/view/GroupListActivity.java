/*
 * Shows every saved group in name order and sends the user on to view a group's notifications or
 * to edit, add or delete a group. onCreate connects the injected list view to a StableModelAdapter
 * that starts empty. Rows are filled only by loadGroups, which runs in onResume and after a
 * delete. Row taps and the toolbar's add item start other activities. Each row's overflow menu
 * calls back into onOverflowMenuSelect, where a delete also refreshes the installed-package
 * tracker before the list is queried again. Screen views and deletions are sent to the analytics
 * tracker held by the application.
 */
package com.welbetro.notificationmanager.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welbetro.binder.Binder;
import com.welbetro.binder.annotation.Inject;
import com.welbetro.notificationmanager.NotificationManagerApplication;
import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.data.GlobalContext;
import com.welbetro.notificationmanager.logic.InstalledPackageTracker;
import com.welbetro.notificationmanager.model.GroupModel;
import com.welbetro.notificationmanager.view.adapters.GroupListBinder;
import com.welbetro.notificationmanager.view.adapters.StableModelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: lists the groups. A tap opens the group's notifications, a row's menu edits or deletes
 * the group, and the options menu adds one.
 */
public class GroupListActivity extends AppCompatActivity implements GroupListBinder.OnOverflowMenuSelectListener {
    /**
     * Set by Binder.register in onCreate and used right after that call, so the register call has
     * to stay ahead of setAdapter.
     */
    @Inject(R.id.list_view_groups)
    private ListView groupListView;
    /**
     * Created once in onCreate with an empty list; loadGroups replaces its contents rather than
     * the adapter being rebuilt.
     */
    private StableModelAdapter<GroupModel, GroupListBinder> adapter;
    /**
     * Analytics tracker taken from the application, used for the screen view in onResume and the
     * delete event.
     */
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        mTracker = ((NotificationManagerApplication) getApplication()).getDefaultTracker();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Has to come after setContentView so the bound views exist, and before groupListView is
        // used below; onDestroy undoes it.
        Binder.register(this);
        adapter = new StableModelAdapter<>(this, R.layout.list_item_group, GroupListBinder.class, new ArrayList<GroupModel>());
        groupListView.setAdapter(adapter);
        // The empty view also shows between onCreate and the first load in onResume, while the
        // adapter still holds no rows.
        groupListView.setEmptyView(findViewById(R.id.empty_group_list));
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row ids are the groups' database ids.
                startActivity(new Intent(GroupListActivity.this, NotificationActivity.class)
                        .putExtra(NotificationActivity.GROUP_ID, id));
            }
        });
    }

    /**
     * Reloads on every return, so an edited, new or deleted group shows at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so this single call covers the first start as well.
        loadGroups();
        mTracker.setScreenName("Groups");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void loadGroups() {
        // With no groups the query returns an empty list, the adapter ends up empty and the empty
        // view shows.
        List<GroupModel> groups = new Select().from(GroupModel.class).orderBy("name ASC").execute();
        // Change notification is off while clearing and back on before addAll, so the list is told
        // of the change once, after the new rows are in, instead of first redrawing empty.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.setNotifyOnChange(true);
        adapter.addAll(groups);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_group_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Adding opens the editor with no GROUP_ID extra, while editing below passes the group's
        // id.
        if (item.getItemId() == R.id.action_add_group) {
            startActivity(new Intent(this, GroupEditActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deleting a group lets the database clear its apps' group and drop its action and conditions;
     * the tracker then reloads, so its in-memory apps drop the group too.
     */
    @Override
    public void onOverflowMenuSelect(@IdRes int actionId, GroupModel groupModel) {
        // Action ids other than edit and delete fall through and do nothing.
        if (actionId == R.id.action_edit) {
            startActivity(new Intent(this, GroupEditActivity.class)
                    .putExtra(GroupEditActivity.GROUP_ID, groupModel.getId()));
        } else if (actionId == R.id.action_delete) {
            groupModel.delete();
            GlobalContext.getInstance().getObject(InstalledPackageTracker.class).update();
            // The list is queried again rather than the row being removed from the adapter, so
            // what it shows matches the database after the delete.
            loadGroups();
            mTracker.send(new HitBuilders.EventBuilder("USER_ACTION", "GROUP_DELETE").build());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the register in onCreate.
        Binder.unregister(this);
        super.onDestroy();
    }
}
