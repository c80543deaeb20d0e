package com.welbetro.binder.internal.handler;

import android.view.View;

import com.welbetro.binder.Observable;
import com.welbetro.binder.annotation.Bind;
import com.welbetro.binder.internal.Reflection;
import com.welbetro.binder.internal.adapter.ViewChangeAdapter;
import com.welbetro.binder.internal.updater.ViewUpdaters;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

/**
 * Two-way binding. A field's value is shown at register and on notifyFieldChange; a new view
 * value goes to the method, or to the field's setter, or into the field.
 */
public class BindHandler extends ViewChangeHandler<Bind> {

    @Override
    public int[] getViewIds(Bind annotation) {
        return new int[] { annotation.value() };
    }

    @Override
    public void handle(Object provider, AccessibleObject element, View contextView, List<View> targetViews, Bind annotation, Observable model) {
        if (element instanceof Field) {
            show(provider, (Field) element, targetViews);
        }
        listen(targetViews, (view, value) -> onViewChange(provider, element, view, value));
    }

    /**
     * Shows the field's current value in the views without reporting the change to anyone.
     */
    public static void show(Object provider, Field field, List<View> views) {
        Object value = Reflection.get(field, provider);
        ViewChangeAdapter.mute(() -> {
            for (View view : views) {
                ViewUpdaters.update(view, value);
            }
        });
    }

    /**
     * A value the field already holds is dropped: that is a view catching up with show().
     */
    private static void onViewChange(Object provider, AccessibleObject element, View view, Object value) {
        if (element instanceof Method) {
            Reflection.invoke((Method) element, provider, view, value);
            return;
        }
        Field field = (Field) element;
        if (Objects.equals(value, Reflection.get(field, provider))) {
            return;
        }
        String name = field.getName();
        Method setter = Reflection.findMethod(provider.getClass(), "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1), 1);
        if (setter != null) {
            Reflection.invoke(setter, provider, value);
        } else {
            Reflection.set(field, provider, value);
        }
    }
}
