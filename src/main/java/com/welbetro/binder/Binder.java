package com.welbetro.binder;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.welbetro.binder.annotation.Bind;
import com.welbetro.binder.annotation.Callback;
import com.welbetro.binder.annotation.Inject;
import com.welbetro.binder.annotation.Model;
import com.welbetro.binder.annotation.OnClick;
import com.welbetro.binder.annotation.OnFocusChange;
import com.welbetro.binder.annotation.OnLongClick;
import com.welbetro.binder.annotation.OnTouch;
import com.welbetro.binder.internal.Reflection;
import com.welbetro.binder.internal.handler.AnnotationHandler;
import com.welbetro.binder.internal.handler.BindHandler;
import com.welbetro.binder.internal.handler.CallbackHandler;
import com.welbetro.binder.internal.handler.InjectHandler;
import com.welbetro.binder.internal.handler.OnClickHandler;
import com.welbetro.binder.internal.handler.OnFocusChangeHandler;
import com.welbetro.binder.internal.handler.OnLongClickHandler;
import com.welbetro.binder.internal.handler.OnTouchHandler;

import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Binds a provider's annotated fields and methods to the views of a context view.
 * Registrations live in a keyed tag of the context view (and in their model), not in a static
 * registry, so views and providers that are never unregistered, like list rows, can still be
 * collected.
 */
public final class Binder {
    private static final String TAG = Binder.class.getSimpleName();
    /** Keyed-tag slot; setTag only refuses framework ids, and aapt never hands out this one. */
    private static final int REGISTRATIONS_KEY = 0x7fffffff;

    private Binder() {
    }

    /**
     * Binds an Activity to its content view.
     */
    public static void register(Object provider) {
        register(provider, contextView(provider));
    }

    /**
     * Registering a pair again first undoes the earlier registration. The registration is stored
     * before its elements are handled, so unregister undoes them even if one handler failed.
     */
    public static void register(Object provider, View contextView) {
        unregister(provider, contextView);
        Registration registration = new Registration(provider, contextView, findModel(provider));
        registrations(contextView).add(registration);
        if (registration.model != null) {
            registration.model.registrations.add(registration);
        }
        for (Class<?> type = provider.getClass(); !Reflection.isFramework(type); type = type.getSuperclass()) {
            List<AccessibleObject> elements = new ArrayList<AccessibleObject>(Arrays.asList(type.getDeclaredFields()));
            elements.addAll(Arrays.asList(type.getDeclaredMethods()));
            for (AccessibleObject element : elements) {
                if (((Member) element).isSynthetic()) {
                    continue;
                }
                for (Annotation annotation : element.getAnnotations()) {
                    registration.handle(element, annotation);
                }
            }
        }
    }

    public static void unregister(Object provider) {
        unregister(provider, contextView(provider));
    }

    /**
     * Undoes what register did for this pair; a pair that was never registered is ignored.
     */
    public static void unregister(Object provider, View contextView) {
        for (Iterator<Registration> it = registrations(contextView).iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.provider == provider) {
                it.remove();
                registration.cleanUp();
                if (registration.model != null) {
                    registration.model.registrations.remove(registration);
                }
            }
        }
    }

    private static View contextView(Object provider) {
        Activity activity = (Activity) provider;
        View content = activity.findViewById(android.R.id.content);
        return content != null ? content : activity.getWindow().getDecorView();
    }

    @SuppressWarnings("unchecked")
    private static List<Registration> registrations(View contextView) {
        List<Registration> list = (List<Registration>) contextView.getTag(REGISTRATIONS_KEY);
        if (list == null) {
            list = new ArrayList<>();
            contextView.setTag(REGISTRATIONS_KEY, list);
        }
        return list;
    }

    /**
     * The provider itself when it is an Observable, else the value of its @Model field, if any.
     */
    private static Observable findModel(Object provider) {
        if (provider instanceof Observable) {
            return (Observable) provider;
        }
        for (Class<?> type = provider.getClass(); !Reflection.isFramework(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Model.class)) {
                    field.setAccessible(true);
                    return (Observable) Reflection.get(field, provider);
                }
            }
        }
        return null;
    }

    /**
     * A fresh handler per element, so a handler can keep what its cleanUp must undo.
     */
    private static AnnotationHandler<?> newHandler(Class<? extends Annotation> type) {
        if (type == Inject.class) return new InjectHandler();
        if (type == Bind.class) return new BindHandler();
        if (type == Callback.class) return new CallbackHandler();
        if (type == OnClick.class) return new OnClickHandler();
        if (type == OnLongClick.class) return new OnLongClickHandler();
        if (type == OnTouch.class) return new OnTouchHandler();
        if (type == OnFocusChange.class) return new OnFocusChangeHandler();
        return null;
    }

    /**
     * One provider bound to one context view, with every element handled for it.
     */
    static final class Registration {
        final Object provider;
        final View contextView;
        final Observable model;
        private final List<Handled> handled = new ArrayList<>();

        Registration(Object provider, View contextView, Observable model) {
            this.provider = provider;
            this.contextView = contextView;
            this.model = model;
        }

        /**
         * Ids without a view in the context view are skipped with a warning.
         */
        @SuppressWarnings({ "rawtypes", "unchecked" })
        void handle(AccessibleObject element, Annotation annotation) {
            AnnotationHandler handler = newHandler(annotation.annotationType());
            if (handler == null) {
                return;
            }
            element.setAccessible(true);
            List<View> views = new ArrayList<>();
            for (int id : handler.getViewIds(annotation)) {
                View view = contextView.findViewById(id);
                if (view != null) {
                    views.add(view);
                } else {
                    Log.w(TAG, "No view 0x" + Integer.toHexString(id) + " for " + element + " in " + contextView);
                }
            }
            handler.handle(provider, element, contextView, views, annotation, model);
            handled.add(new Handled(handler, element, views, annotation));
        }

        @SuppressWarnings("unchecked")
        void cleanUp() {
            for (Handled h : handled) {
                h.handler.cleanUp(provider, h.element, contextView, h.views, h.annotation, model);
            }
        }

        /**
         * Shows the current value of the @Bind field named fieldName in its views.
         */
        void show(String fieldName) {
            for (Handled h : handled) {
                if (h.handler instanceof BindHandler && h.element instanceof Field && ((Field) h.element).getName().equals(fieldName)) {
                    BindHandler.show(provider, (Field) h.element, h.views);
                }
            }
        }
    }

    /**
     * What cleanUp needs to undo one handled element.
     */
    @SuppressWarnings("rawtypes")
    private static final class Handled {
        final AnnotationHandler handler;
        final AccessibleObject element;
        final List<View> views;
        final Annotation annotation;

        Handled(AnnotationHandler handler, AccessibleObject element, List<View> views, Annotation annotation) {
            this.handler = handler;
            this.element = element;
            this.views = views;
            this.annotation = annotation;
        }
    }
}
