/*
 * Base class for per-annotation handlers. A subclass reports which int ids an annotation names
 * through getViewIds. It then acts on the provider's annotated field or method with the context
 * view, the target views and the model.
 */
package com.welbetro.binder.internal.handler;

import android.view.View;

import com.welbetro.binder.Observable;

import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.util.List;

public abstract class AnnotationHandler<T extends Annotation>
{
	/**
	 * Instance field, not static, so each handler object holds its own copy.
	 */
	String TAG = AnnotationHandler.class.getSimpleName();
	
    public abstract int[] getViewIds(T annotation);
    
    public abstract void handle(Object provider, AccessibleObject element, View contextView, List<View> targetViews, T annotation, Observable model);
    
    /**
     * Does nothing unless overridden, and receives the same arguments as handle.
     */
    public void cleanUp(Object provider, AccessibleObject element, View contextView, List<View> targetViews, T annotation, Observable model){}
}
