package com.welbetro.binder.internal.handler;

import android.view.View;

import com.welbetro.binder.annotation.OnLongClick;
import com.welbetro.binder.internal.Reflection;

import java.lang.reflect.Method;

/**
 * Calls the method with () or (View) on a long click; a void method consumes it.
 */
public class OnLongClickHandler extends EventHandler<OnLongClick> {

    @Override
    public int[] getViewIds(OnLongClick annotation) {
        return annotation.value();
    }

    @Override
    void listen(View view, Object provider, Method method) {
        view.setOnLongClickListener(method == null ? null : v -> answer(Reflection.invoke(method, provider, v), true));
    }
}
