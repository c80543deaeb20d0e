package com.welbetro.binder;

public final class R {
	public static final class string {
	}
}
