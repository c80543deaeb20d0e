/*
 * Lets a handler attach one ViewChangeAdapter per followable view, all feeding one listener, and
 * remembers them so cleanUp can detach each. Because the adapter list lives in the instance, each
 * handled element needs its own handler object, which Binder.newHandler provides.
 */
package com.welbetro.binder.internal.handler;

import android.util.Log;
import android.view.View;

import com.welbetro.binder.Observable;
import com.welbetro.binder.internal.adapter.ViewChangeAdapter;
import com.welbetro.binder.internal.adapter.ViewChangeListener;
import com.welbetro.binder.internal.adapter.ViewChangeListenerFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the handlers that follow view value changes; clean-up detaches every adapter.
 */
abstract class ViewChangeHandler<T extends Annotation> extends AnnotationHandler<T> {
    private final List<ViewChangeAdapter> adapters = new ArrayList<>();

    void listen(List<View> views, ViewChangeListener listener) {
        for (View view : views) {
            // When the factory returns null for this kind of view, no adapter is kept and the view
            // only gets a warning.
            ViewChangeAdapter adapter = ViewChangeListenerFactory.getAdapterForView(view, listener);
            if (adapter != null) {
                adapters.add(adapter);
            } else {
                Log.w(TAG, "Value changes of " + view + " are not followed");
            }
        }
    }

    @Override
    public void cleanUp(Object provider, AccessibleObject element, View contextView, List<View> targetViews, T annotation, Observable model) {
        for (ViewChangeAdapter adapter : adapters) {
            adapter.cleanUp();
        }
        // Emptying the list makes a repeated cleanUp detach nothing a second time.
        adapters.clear();
    }
}
