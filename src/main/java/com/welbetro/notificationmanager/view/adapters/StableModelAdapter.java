/*
 * Adapts a list of ActiveAndroid models for a list view and reports stable item ids equal to each
 * model's database id, so a row keeps its id when the list is reloaded.
 */
package com.welbetro.notificationmanager.view.adapters;

import android.content.Context;

import com.activeandroid.Model;
import com.welbetro.binder.utils.listview.ListViewAdapter;
import com.welbetro.binder.utils.listview.ViewHolderHelper;

import java.util.List;

/**
 * Title: StableModelAdapter
 */
public class StableModelAdapter<T extends Model, B extends ViewHolderHelper<T>> extends ListViewAdapter<T, B> {
  public StableModelAdapter(Context context, int resource, Class<B> binderClass, List<T> objects) {
    super(context, resource, binderClass, objects);
  }
  @Override public boolean hasStableIds() {
    return true;
  }
  @Override public long getItemId(int position) {
    return getItem(position).getId();
  }
}
