package com.welbetro.binder.internal;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers that turn checked exceptions into unchecked ones.
 */
public final class Reflection {
    private Reflection() {
    }

    /**
     * True for android and java classes, whose members are never bound, and for null, which ends
     * a walk up the superclasses.
     */
    public static boolean isFramework(Class<?> type) {
        return type == null || type.getName().matches("(android|java)x?\\..*");
    }

    public static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static void set(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A method of type or its superclasses, private included, made accessible; null if none.
     */
    public static Method findMethod(Class<?> type, String name, int parameterCount) {
        for (Class<?> c = type; !isFramework(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == parameterCount) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Calls method with the arguments it asks for: none, all of args, or, for one parameter, the
     * last arg it accepts. Boxed values fill primitive parameters. What the method throws is
     * rethrown unchecked.
     */
    public static Object invoke(Method method, Object target, Object... args) {
        Class<?>[] types = method.getParameterTypes();
        Object[] actual = types.length == 0 ? new Object[0] : args;
        if (types.length == 1 && args.length > 1) {
            Class<?> type = types[0].isPrimitive() ? Array.get(Array.newInstance(types[0], 1), 0).getClass() : types[0];
            for (int i = args.length - 1; i >= 0; i--) {
                if (type.isInstance(args[i])) {
                    actual = new Object[] { args[i] };
                    break;
                }
            }
        }
        try {
            return method.invoke(target, actual);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
