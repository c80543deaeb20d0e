/*
 * Forwards value changes of each listed view to an annotated method, with the adapters kept by
 * ViewChangeHandler so clean-up can detach them.
 */
package com.welbetro.binder.internal.handler;

import android.view.View;

import com.welbetro.binder.Observable;
import com.welbetro.binder.annotation.Callback;
import com.welbetro.binder.internal.Reflection;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Calls the method with (View, value) or (value) when a listed view's value changes.
 */
public class CallbackHandler extends ViewChangeHandler<Callback> {

    @Override
    public int[] getViewIds(Callback annotation) {
        return annotation.value();
    }

    @Override
    public void handle(Object provider, AccessibleObject element, View contextView, List<View> targetViews, Callback annotation, Observable model) {
        // Reflection.invoke picks the arguments: both for two parameters, none for zero, and for
        // one the value if it fits, else the view; an Integer progress thus reaches an (Integer)
        // or (int) method.
        listen(targetViews, (view, value) -> Reflection.invoke((Method) element, provider, view, value));
    }
}
