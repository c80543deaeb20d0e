package com.welbetro.binder.internal.handler;

import android.view.View;

import com.welbetro.binder.annotation.OnTouch;
import com.welbetro.binder.internal.Reflection;

import java.lang.reflect.Method;

/**
 * Calls the method with (), (View) or (View, MotionEvent) on a touch; a void method does not consume it.
 */
public class OnTouchHandler extends EventHandler<OnTouch> {

    @Override
    public int[] getViewIds(OnTouch annotation) {
        return annotation.value();
    }

    @Override
    void listen(View view, Object provider, Method method) {
        view.setOnTouchListener(method == null ? null : (v, event) -> answer(Reflection.invoke(method, provider, v, event), false));
    }
}
