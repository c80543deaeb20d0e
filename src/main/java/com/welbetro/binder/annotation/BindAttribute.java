/*
 * Annotation pairing a required int id with a ViewAttribute value.
 */
package com.welbetro.binder.annotation;

import com.welbetro.binder.ViewAttribute;

public @interface BindAttribute {
	int id();
	ViewAttribute attr();
}
