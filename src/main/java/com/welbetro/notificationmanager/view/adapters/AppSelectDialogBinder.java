/*
 * Binds one app row in an app picker dialog: the icon, the name, and a check mark shown when the
 * app's package is in the shared selection list.
 */
package com.welbetro.notificationmanager.view.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbetro.binder.annotation.Inject;
import com.welbetro.binder.utils.listview.ViewHolderHelper;
import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.model.AppModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: AppSelectDialogBinder
 */
public class AppSelectDialogBinder extends ViewHolderHelper<AppModel> {
  /**
   * Static, so all rows and adapters read one shared selection list.
   */
  public static List<String> selectedPackages = new ArrayList<>();
  @Inject(R.id.icon) private ImageView icon;
  @Inject(R.id.label) private TextView title;
  @Inject(R.id.app_selected) private ImageView selected;
  @Override public void applyView(AppModel app, View rootView) {
    icon.setBackground(app.getIcon(getContext()));
    title.setText(app.name);
    if (selectedPackages.contains(app.apkPackage)) {
      selected.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the row layout the same whether or not the app is
      // selected.
      selected.setVisibility(View.INVISIBLE);
    }
  }
}
