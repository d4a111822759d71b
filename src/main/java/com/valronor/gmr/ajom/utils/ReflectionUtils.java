/*
 * Walks the source's public getters and calls the target's setters with matching names, so beans
 * of unrelated classes can share properties.
 */
package com.valronor.gmr.ajom.utils;

import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Copies bean properties between objects of different classes by getter and setter name.
 */
public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    /**
     * For each public getter (getX/isX) of source whose property target has a setter for, with the
     * same type, the value is set on target. Null values are copied only when copyNulls is true.
     */
    public static void copy(Object target, Object source, boolean copyNulls) {
        for (Method getter : source.getClass().getMethods()) {
            String name = getter.getName();
            // The prefix length cuts out the property name: getTitle gives Title and isEntitled
            // gives Entitled, looked up as setTitle and setEntitled.
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (prefix == 0 || name.length() == prefix || getter.getParameterCount() != 0
                    || Modifier.isStatic(getter.getModifiers()) || getter.getDeclaringClass() == Object.class) {
                continue;
            }
            try {
                // getMethod needs the setter's parameter type to equal the getter's return type
                // exactly, so an int getter does not match a setter taking Integer.
                Method setter = target.getClass().getMethod("set" + name.substring(prefix), getter.getReturnType());
                Object value = getter.invoke(source);
                if (value != null || copyNulls) {
                    setter.invoke(target, value);
                }
            } catch (NoSuchMethodException e) {
                // the target has no such property
            } catch (ReflectiveOperationException e) {
                // A failing getter or setter is logged and the loop moves on to the next property;
                // getMethods returns methods in no fixed order, so the copying has none either.
                Log.e(ReflectionUtils.class.getSimpleName(), "copy of " + name + " failed", e);
            }
        }
    }
}
