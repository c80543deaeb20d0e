/*
 * Binds a group row: the group's name, up to five app icons with a +N count for the rest, the name
 * of a configured action, and a badge with how many stored notifications belong to the group's
 * apps. The options button opens an edit/delete popup. The chosen action, together with the bound
 * group, goes to the hosting context if that context implements OnOverflowMenuSelectListener.
 */
package com.welbetro.notificationmanager.view.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.IdRes;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.welbetro.binder.annotation.Inject;
import com.welbetro.binder.annotation.OnClick;
import com.welbetro.binder.utils.listview.ViewHolderHelper;
import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.data.ActionType;
import com.welbetro.notificationmanager.model.ActionModel;
import com.welbetro.notificationmanager.model.AppModel;
import com.welbetro.notificationmanager.model.GroupModel;
import com.welbetro.notificationmanager.model.Notification;
import com.welbetro.notificationmanager.view.GroupEditActivity;

import java.util.List;

/**
 * Title: GroupListBinder
 */
public class GroupListBinder extends ViewHolderHelper<GroupModel> {
  @Inject(R.id.list_item_group_title) TextView title;
  @Inject(R.id.list_item_group_app_count) TextView appCount;
  @Inject(R.id.list_item_group_rules) TextView rules;
  @Inject(R.id.list_item_group_notification_count) TextView notificationCount;
  @Inject({ R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5 })
  List<ImageView> smallIcons;
  /**
   * The group bound last; the popup reports this one, so it follows the row as views are reused.
   */
  private GroupModel groupModel;
  @Override public void applyView(GroupModel group, View rootView) {
    title.setText(group.name);
    groupModel = group;
    List<AppModel> members = group.getApps();
    int size = members.size();
    int smallIconsSize = 5;
    AppModel member;
    // Fills five slots in order and hides the slots without an app. With 7 apps, slots 0 to 4 show
    // icons and appCount reads +2; with 3 apps, slots 3 and 4 are GONE and appCount is hidden.
    for (int i = 0; i < smallIconsSize; i++) {
      member = null;
      if (size > i) {
        member = members.get(i);
      }
      if (member != null) {
        smallIcons.get(i).setBackground(member.getIcon(getContext()));
        smallIcons.get(i).setVisibility(View.VISIBLE);
      }else{
        smallIcons.get(i).setVisibility(View.GONE);
      }
    }
    int overflowCount = size-smallIconsSize;
    if(overflowCount>0){
      appCount.setText(String.format("+%d", overflowCount));
      appCount.setVisibility(View.VISIBLE);
    }else{
      appCount.setVisibility(View.GONE);
    }
    String actionName = "";
    String[] actionNames = getContext().getResources().getStringArray(R.array.actions);
    boolean ignore = false;
    // Each action overwrites actionName, so the label shows the last action the group returns,
    // looked up by enum ordinal in the actions string array; that array must list names in
    // ActionType order. A group with no actions shows an empty name.
    for (ActionModel groupAction : group.getActions()) {
      actionName = actionNames[groupAction.actionType.ordinal()];
      if (groupAction.actionType == ActionType.DISMISS) {
        ignore = true;
      }
    }
    rules.setText(getContext().getResources().getString(R.string.label_group_actions, actionName));
    int nCount = 0;
    // Groups with a DISMISS action skip the query and show a grey 0 badge; others count the
    // notifications whose package is one of the group's apps.
    if(!ignore) {
      nCount = new Select().from(Notification.class)
          .join(AppModel.class)
          .on("apkPackage = package")
          .where("GroupModel" + " = ? ", group.getId())
          .count();
    }
    int color;
    if(nCount>0) {
      notificationCount.setText(String.format("+%d", nCount));
      color=getContext().getResources().getColor(R.color.colorAccent);
    }else{
      notificationCount.setText("0");
      color=Color.GRAY;
    }
    // The badge background must be a GradientDrawable for this cast; its fill turns the accent
    // colour when there is at least one notification.
    GradientDrawable d = (GradientDrawable)notificationCount.getBackground();
    d.setColor(color);
  }

  /**
   * Only the edit and delete items are forwarded; any other item, or a context without the
   * listener, leaves the click unhandled.
   */
  @OnClick(R.id.imageView_option) public void onOptionsClick(View view) {
    PopupMenu popup = new PopupMenu(context, view);
    MenuInflater menuInflater = popup.getMenuInflater();
    menuInflater.inflate(R.menu.menu_group_popup, popup.getMenu());
    final OnOverflowMenuSelectListener listener;
    if (getContext() instanceof OnOverflowMenuSelectListener) {
      listener = (OnOverflowMenuSelectListener)getContext();
    } else {
      listener = null;
    }
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override public boolean onMenuItemClick(MenuItem item) {
        @IdRes int action = 0;
        switch (item.getItemId()) {
          case R.id.action_edit:
            action = R.id.action_edit;
            break;
          case R.id.action_delete:
            action = R.id.action_delete;
            break;
        }
        if (listener != null && action != 0) {
          listener.onOverflowMenuSelect(action, groupModel);
          return true;
        }
        return false;
      }
    });
    popup.show();
  }

  private void startGroupEditActivity() {
    if (groupModel != null) {
      Intent startGroupEditIntent = new Intent(getContext(), GroupEditActivity.class);
      startGroupEditIntent.putExtra(GroupEditActivity.GROUP_ID, groupModel.getId());
      getContext().startActivity(startGroupEditIntent);
    }
  }
  /**
   * Implemented by the hosting context to act on a group's edit or delete choice.
   */
  public interface OnOverflowMenuSelectListener{
    void onOverflowMenuSelect(@IdRes int actionId, GroupModel groupModel);
  }
}
