package com.welbetro.binder.internal.handler;

import android.view.View;

import com.welbetro.binder.annotation.OnFocusChange;
import com.welbetro.binder.internal.Reflection;

import java.lang.reflect.Method;

/**
 * Calls the method with (), (View) or (View, boolean hasFocus) on a focus change.
 */
public class OnFocusChangeHandler extends EventHandler<OnFocusChange> {

    @Override
    public int[] getViewIds(OnFocusChange annotation) {
        return annotation.value();
    }

    @Override
    void listen(View view, Object provider, Method method) {
        view.setOnFocusChangeListener(method == null ? null : (v, hasFocus) -> Reflection.invoke(method, provider, v, hasFocus));
    }
}
