package com.welbetro.binder.internal.handler;

import android.view.View;

import com.welbetro.binder.Observable;

import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Base of the event annotations: every target view gets a listener that calls the method, and
 * clean-up sets the listener back to null.
 */
abstract class EventHandler<T extends Annotation> extends AnnotationHandler<T> {

    /**
     * Sets the view's listener calling method on provider, or null when method is null.
     */
    abstract void listen(View view, Object provider, Method method);

    @Override
    public void handle(Object provider, AccessibleObject element, View contextView, List<View> targetViews, T annotation, Observable model) {
        for (View view : targetViews) {
            listen(view, provider, (Method) element);
        }
    }

    @Override
    public void cleanUp(Object provider, AccessibleObject element, View contextView, List<View> targetViews, T annotation, Observable model) {
        for (View view : targetViews) {
            listen(view, provider, null);
        }
    }

    /**
     * The listener's answer: the boolean the method returned, else otherwise.
     */
    static boolean answer(Object result, boolean otherwise) {
        return result instanceof Boolean ? (Boolean) result : otherwise;
    }
}
