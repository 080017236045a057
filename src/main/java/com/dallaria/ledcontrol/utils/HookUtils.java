/*
 * Obtains Method and Field objects by calling Class's own lookup methods through Method.invoke
 * instead of calling them directly, and reads or writes field values the same way. Every helper
 * catches any exception, prints the stack trace and returns null or nothing, so callers must check
 * results.
 */
package com.dallaria.ledcontrol.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HookUtils {

    /**
     * Fetches Class.getDeclaredMethod as a Method and invokes it with clazz as the receiver. It
     * finds only methods declared on clazz itself, not inherited ones.
     */
    public static Method getDeclaredMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            Method forNameMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            return (Method) (forNameMethod.invoke(clazz, methodName, parameterTypes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Field getDeclaredField(Class<?> clazz, String name) {
        try {
            Method forNameMethod = Class.class.getDeclaredMethod("getDeclaredField", String.class);
            return (Field) (forNameMethod.invoke(clazz, name));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike getDeclaredField, getField finds only public fields but also searches inherited ones.
     */
    public static Field getField(Class<?> clazz, String name) {
        try {
            Method forNameMethod = Class.class.getDeclaredMethod("getField", String.class);
            return (Field) (forNameMethod.invoke(clazz, name));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取字段值；静态字段时 obj 可为 null。
     */
    public static Object fieldGetValue(Field field, Object obj) {
        Object ret = null;
        try {
            Method getMethod = getDeclaredMethod(Field.class, "get", Object.class);
            // Access checks are switched off before reading, so private fields work. A null
            // getMethod or field ends in the catch, and null is returned.
            field.setAccessible(true);
            if (obj == null) {
                //静态字段 get/set 都可以传 null
                ret = getMethod.invoke(field, obj);
            } else {
                ret = getMethod.invoke(field, obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 设置字段值；静态字段时 obj 可为 null。
     */
    public static void fieldSetValue(Field field, Object obj, Object value) {
        try {
            Method setMethod = getDeclaredMethod(Field.class, "set", Object.class, Object.class);
            field.setAccessible(true);
            setMethod.invoke(field, obj, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
