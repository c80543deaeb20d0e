/*
 * Supplies list rows that each carry their own helper: a new row is inflated, given a fresh helper
 * registered with Binder against that row, and stored in the row's tag. Every getView, recycled or
 * not, asks that helper to fill the row from the item at the position.
 */
package com.welbetro.binder.utils.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.welbetro.binder.Binder;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * An ArrayAdapter whose rows are inflated from layoutId and filled by a binderClass instance kept
 * in the row's tag.
 */
public class ListViewAdapter<T, B extends ViewHolderHelper<T>> extends ArrayAdapter<T> {
    private final int layoutId;
    private final Class<B> binderClass;

    public ListViewAdapter(Context context, int layoutId, Class<B> binderClass, List<T> objects) {
        super(context, layoutId, objects);
        this.layoutId = layoutId;
        this.binderClass = binderClass;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Passing parent with attachToRoot false gives the root its layout params without
            // adding it to the list.
            row = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            B helper = newHelper();
            helper.context = getContext();
            // Binder keeps its registrations in a keyed tag of the row, so the plain tag set next
            // does not overwrite them.
            Binder.register(helper, row);
            row.setTag(helper);
        }
        ((B) row.getTag()).applyView(getItem(position), row);
        return row;
    }

    private B newHelper() {
        try {
            Constructor<B> constructor = binderClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
