/*
 * Sets a click listener on each target view that invokes the annotated method, and clears it when
 * EventHandler passes a null method on clean-up.
 */
package com.welbetro.binder.internal.handler;

import android.view.View;

import com.welbetro.binder.annotation.OnClick;
import com.welbetro.binder.internal.Reflection;

import java.lang.reflect.Method;

/**
 * Calls the method with () or (View) on a click.
 */
public class OnClickHandler extends EventHandler<OnClick> {

    @Override
    public int[] getViewIds(OnClick annotation) {
        return annotation.value();
    }

    @Override
    void listen(View view, Object provider, Method method) {
        // With the single argument v, a no-arg method gets nothing and a (View) method gets the
        // clicked view.
        view.setOnClickListener(method == null ? null : v -> Reflection.invoke(method, provider, v));
    }
}
