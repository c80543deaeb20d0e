/*
 * Binds a row in a list of a group's apps to one AppModel. It draws the app's icon as the image
 * view's background and shows the app's name as the title; nothing else in the row changes.
 */
package com.welbetro.notificationmanager.view.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbetro.binder.annotation.Inject;
import com.welbetro.binder.utils.listview.ViewHolderHelper;
import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.model.AppModel;

/**
 * Title: GroupAppListBinder
 */
public class GroupAppListBinder extends ViewHolderHelper<AppModel> {
  @Inject(R.id.list_item_app_icon) private ImageView icon;
  @Inject(R.id.list_item_app_title) private TextView title;
  @Override public void applyView(AppModel app, View rootView) {
    icon.setBackground(app.getIcon(getContext()));
    title.setText(app.name);
  }
}
