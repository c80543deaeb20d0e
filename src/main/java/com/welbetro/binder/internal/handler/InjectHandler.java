package com.welbetro.binder.internal.handler;

import android.view.View;

import com.welbetro.binder.Observable;
import com.welbetro.binder.annotation.Inject;
import com.welbetro.binder.internal.Reflection;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A List field gets a new list of the views in id order; any other field gets the first view.
 */
public class InjectHandler extends AnnotationHandler<Inject> {

    @Override
    public int[] getViewIds(Inject annotation) {
        return annotation.value();
    }

    @Override
    public void handle(Object provider, AccessibleObject element, View contextView, List<View> targetViews, Inject annotation, Observable model) {
        Field field = (Field) element;
        if (List.class.isAssignableFrom(field.getType())) {
            Reflection.set(field, provider, new ArrayList<>(targetViews));
        } else if (!targetViews.isEmpty()) {
            Reflection.set(field, provider, targetViews.get(0));
        }
    }
}
