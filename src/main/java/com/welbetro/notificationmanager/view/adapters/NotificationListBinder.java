/*
 * Binds a notification row: its icon on a circle tinted with the notification's colour, the title,
 * the text, the name of the app that posted it, and a time label that shows a date or a time of
 * day depending on age.
 */
package com.welbetro.notificationmanager.view.adapters;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbetro.binder.annotation.Inject;
import com.welbetro.binder.utils.listview.ViewHolderHelper;
import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.model.AppModel;
import com.welbetro.notificationmanager.model.Notification;

import java.text.DateFormat;

/**
 * Title: NotificationListBinder
 */
public class NotificationListBinder extends ViewHolderHelper<Notification> {
  /**
   * Notifications older than a day show a date, newer ones show a time of day.
   */
  private static final long DATE_TO_TIME_THRESHOLD = DateUtils.DAY_IN_MILLIS;
  @Inject(R.id.text_view_notification_text) TextView text;
  @Inject(R.id.text_view_notification_additional) TextView additional;
  @Inject(R.id.image_view_icon_back) ImageView background;
  @Inject(R.id.image_view_icon) ImageView icon;
  @Inject(R.id.text_view_notification_time) TextView time;
  @Inject(R.id.text_view_notification_title) TextView title;
  /**
   * Shared short formats in the default locale, created once when the class loads.
   */
  private static final DateFormat dfTime = DateFormat.getTimeInstance(DateFormat.SHORT);
  private static final DateFormat dfDate = DateFormat.getDateInstance(DateFormat.SHORT);
  @Override public void applyView(Notification notification, View rootView) {
    // Only a positive icon resource id is loaded; without one, or a drawable, the row shows none.
    icon.setImageDrawable(null);
    if (notification.icon > 0) {
      Drawable drawable = notification.getIconDrawable(getContext());
      if (drawable != null) {
        icon.setImageDrawable(drawable);
      }
    }
    ((GradientDrawable)background.getBackground()).setColor(notification.color);
    title.setText(notification.title);
    text.setText(notification.text);
    additional.setText(AppModel.findByPackage(notification.apkPackage).name);
    // Compared with the moment of binding: a notification from 25 hours ago shows its date, one
    // from 23 hours ago its time of day. The label is not refreshed until the row is bound again.
    if (notification.date.getTime() < System.currentTimeMillis() - DATE_TO_TIME_THRESHOLD) {
      time.setText(
          getContext().getResources().getString(R.string.label_notification_time, dfDate.format(notification.date)));
    } else {
      time.setText(
          getContext().getResources().getString(R.string.label_notification_time, dfTime.format(notification.date)));
    }
  }
}
