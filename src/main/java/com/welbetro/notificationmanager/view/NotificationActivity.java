/*
 * Shows stored notifications, newest first and at most 100: either all of them, or only those
 * whose app belongs to the group picked in a toolbar spinner. The inner GroupListData owns the
 * spinner and turns its position into the activity's group id. Each change of group reloads the
 * list through loadData, which also creates the adapter on its first call. Swiping a row deletes
 * that notification, tapping one fires its pending intent or opens its app, and the clear button
 * wipes the current selection. A local broadcast of a new notification triggers the same reload.
 */
package com.welbetro.notificationmanager.view;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welbetro.binder.Binder;
import com.welbetro.binder.Observable;
import com.welbetro.binder.annotation.Bind;
import com.welbetro.binder.annotation.Inject;
import com.welbetro.binder.annotation.OnClick;
import com.welbetro.notificationmanager.NotificationManagerApplication;
import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.logic.NotificationListenerServiceUtils;
import com.welbetro.notificationmanager.logic.service.NotificationListenerService;
import com.welbetro.notificationmanager.logic.service.NotifierService;
import com.welbetro.notificationmanager.model.AppModel;
import com.welbetro.notificationmanager.model.GroupModel;
import com.welbetro.notificationmanager.model.Notification;
import com.welbetro.notificationmanager.view.adapters.NotificationListBinder;
import com.welbetro.notificationmanager.view.adapters.StableModelAdapter;
import com.welbetro.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: NotificationActivity
 */
public class NotificationActivity extends AppCompatActivity {
  public static final String FROM_NOTIFICATION = "FROM_NOTIFICATION";
  public static final String GROUP_ID = "group_id";
  private StableModelAdapter<Notification, NotificationListBinder> adapter;
  /**
   * Database id of the selected group, or -1 for all notifications; loadData and the clear button
   * treat any value at or below -1 as all.
   */
  private long currentGroup;
  @Inject(R.id.list_view_notifications)
  private SwipeListView notificationListView;
  private View toolbarView;
  /**
   * Created in initToolbar; its spinner position and this activity's group id are kept in step by
   * setCurrentGroup.
   */
  private GroupListData groupListData;
  private Tracker mTracker;
  /**
   * Result of the last query. On the first load the adapter is built on this list; later loads
   * copy its items into the adapter.
   */
  private List<Notification> notificationList = new ArrayList<>();
  private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // Reload the list when a new notification is broadcast
      loadData();
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notification);
    mTracker = ((NotificationManagerApplication)getApplication()).getDefaultTracker();
    NotifierService.clearAllNotifications();
    // Must precede the group selection below, because it builds groupListData and loads the group
    // list that setCurrentGroupRealId searches.
    initToolbar();
    NotificationListenerServiceUtils.checkAndShowServiceDialog(this);
    // Injects notificationListView and hooks the clear button, so it has to run before the list
    // view is used.
    Binder.register(this);
    // Selects the group passed in the intent, or All when the extra is absent (-1) or unknown.
    // This also runs loadData, which creates the adapter, so it has to come before setAdapter.
    groupListData.setCurrentGroupRealId(getIntent().getLongExtra(GROUP_ID, -1));
    notificationListView.setAdapter(adapter);
    notificationListView.enableItemRemove(0, new SwipeListView.OnItemRemoveListener() {
      @Override public void onItemRemove(int position) {
        // Positions index the adapter: after a reload it holds a copy of notificationList.
        Notification notification = adapter.getItem(position);
        notification.safeDelete();
      }
    });
    notificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Notification notification = adapter.getItem(position);
        PendingIntent pendingIntent = notification.getPendingIntent();
        // A notification without a pending intent, or one whose send throws (for example because
        // it was cancelled), falls back to opening the app that posted it.
        if (pendingIntent != null) {
          try {
            pendingIntent.send();
          } catch (Exception ignored) {
            launchApp(notification.apkPackage);
          }
        } else {
          launchApp(notification.apkPackage);
        }
        mTracker.send(new HitBuilders.EventBuilder().setCategory("USER_ACTION").setAction("CLICK_ON_NOTIFICATION").build());
      }
    });
    // Unregistered only in onDestroy, so the list keeps reloading on new notifications while the
    // activity exists, even when it is paused.
    LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
        new IntentFilter(NotificationListenerService.NEW_NOTIFICATION_EVENT));
  }

  /**
   * Opens the app's launcher activity. A package with no launch intent does nothing, and any
   * failure to start the activity is ignored.
   */
  private void launchApp(String apkPackage) {
    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(apkPackage);
    if (launchIntent != null) {
      try {
        startActivity(launchIntent);
      } catch (Throwable ignored) {
      }
    }
  }

  /**
   * Replaces the action bar title with a custom view that holds the group spinner.
   */
  private void initToolbar() {
    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayShowCustomEnabled(true);
    toolbarView = LayoutInflater.from(this).inflate(R.layout.toolbar_spinner, toolbar, false);
    groupListData = new GroupListData();
    // Injects the spinner into groupListData before initSpinnerAdapter uses it.
    Binder.register(groupListData, toolbarView);
    groupListData.initSpinnerAdapter();
    getSupportActionBar().setCustomView(toolbarView);
  }

  @Override protected void onDestroy() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    Binder.unregister(this);
    // toolbarView is set only once initToolbar has run, so the group data is unbound only when it
    // was bound.
    if (toolbarView != null) {
      Binder.unregister(groupListData, toolbarView);
    }
    super.onDestroy();
  }

  /**
   * Animates the removal of every row, and only when that finishes deletes the matching rows: all
   * notifications, or, with a group selected, those whose apkPackage is an app in that group.
   * Afterwards the spinner returns to All, which reloads the list.
   */
  @OnClick(R.id.imageButtonClearAll) public void onDeleteBtnClick() {
    notificationListView.removeAll(new SwipeListView.OnClearListener() {
      @Override public void onClear() {
        mTracker.send(new HitBuilders.EventBuilder().setCategory("USER_ACTION")
            .setAction("CLEAR_NOTIFICATION")
            .build());
        if (currentGroup <= -1) {
          new Delete().from(Notification.class).execute();
        } else {
          SQLiteUtils.execSql(
              "DELETE FROM Notifications WHERE apkPackage" +
                  " IN (SELECT package FROM apps WHERE " +
                  "GroupModel" + " = ?)", new Long[] { currentGroup });
        }
        groupListData.setCurrentGroupRealId(-1);
      }
    });
  }

  /**
   * Queries the 100 newest notifications, filtered by group through the apps and groups tables
   * when one is selected. The first call creates the adapter on the result; later calls replace
   * its contents.
   */
  private void loadData() {
    if (currentGroup <= -1) {
      notificationList = new Select().from(Notification.class)
          .orderBy("date DESC")
          .limit(100)
          .execute();
    } else {
      notificationList = new Select().from(Notification.class)
          .innerJoin(AppModel.class)
          .on("apkPackage = package")
          .innerJoin(GroupModel.class)
          .on("GroupModel" + " = " + "groups.Id")
          .orderBy("date DESC")
          .where("groups.Id = ?", currentGroup)
          .limit(100)
          .execute();
    }
    if (adapter == null) {
      adapter = new StableModelAdapter<>(this, R.layout.list_item_notification, NotificationListBinder.class, notificationList);
    } else {
      // With notifications off, clear does not refresh the list; turning them back on before
      // addAll lets the add refresh it once with the new items.
      adapter.setNotifyOnChange(false);
      adapter.clear();
      adapter.setNotifyOnChange(true);
      adapter.addAll(notificationList);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Reads the group selected at resume time; on the first resume that is the one chosen in
    // onCreate.
    mTracker.setScreenName(currentGroup == -1 ? "All Notifications" : "Group Notifications");
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
  }

  /**
   * Backs the toolbar spinner. Position 0 is All and position i is groups[i-1], with groups sorted
   * by name.
   */
  private class GroupListData extends Observable {
    /**
     * Spinner position, bound to the spinner; it is separate from the activity's currentGroup,
     * which holds a database id.
     */
    @Bind(R.id.toolbar_spinner) int currentGroup;
    @Inject(R.id.toolbar_spinner) Spinner groupSpinner;
    List<GroupModel> groups;
    private ArrayAdapter<String> stringArrayAdapter;

    /**
     * Maps a group database id to its spinner position. With groups [A id 7, B id 3], id 3 selects
     * position 2; -1, or an id not in the list, selects position 0.
     */
    public void setCurrentGroupRealId(long realId) {
      if (realId != -1) {
        for (int i = 0; i < groups.size(); i++) {
          GroupModel groupModel = groups.get(i);
          if (groupModel.getId() == realId) {
            setCurrentGroup(i + 1);
            return;
          }
        }
        setCurrentGroup(0);
      } else {
        setCurrentGroup(0);
      }
    }

    /**
     * Stores the position and reports it to the binder under the field's name. It then turns the
     * position into a group id (0 gives -1, 2 gives the id of groups[1]) and reloads.
     */
    public void setCurrentGroup(int currentGroup) {
      this.currentGroup = currentGroup;
      notifyFieldChange("currentGroup");
      if (currentGroup == 0) {
        NotificationActivity.this.currentGroup = -1;
      } else {
        NotificationActivity.this.currentGroup = groups.get(currentGroup - 1).getId();
      }
      loadData();
    }
    /**
     * Loads the groups by name and fills the spinner with an All label followed by each group's
     * name, the order that setCurrentGroup relies on.
     */
    void initSpinnerAdapter() {
      groups = new Select().from(GroupModel.class).orderBy("name ASC").execute();
      List<String> data = new ArrayList<>();
      data.add(getResources().getString(R.string.label_all_notifications));
      for (GroupModel groupModel : groups) {
        data.add(groupModel.name);
      }
      stringArrayAdapter = new ArrayAdapter<>(NotificationActivity.this, R.layout.toolbar_spinner_item_actionbar, data);
      stringArrayAdapter.setDropDownViewResource(R.layout.toolbar_spinner_item_dropdown);
      groupSpinner.setAdapter(stringArrayAdapter);
    }
  }
}
