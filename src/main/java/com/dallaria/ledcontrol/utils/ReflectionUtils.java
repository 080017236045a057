/*
 * Finds methods and fields by name on a class or its superclasses, then reads, writes or invokes
 * them while bypassing access checks. Lookups climb getSuperclass until a match is found, and the
 * accessor methods build on those lookups. Reflection failures are printed and turned into null or
 * a no-op instead of being thrown. Two listing helpers log every declared method or field of one
 * class.
 */
package com.dallaria.ledcontrol.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectionUtils {

    /**
     * 递归获取class已声明方法
     *
     * @param targetClass    target class
     * @param methodName     method name
     * @param parameterTypes [] parameters Type class
     * @return the method find from target or its super,or null
     */
    public static Method getDeclaredMethod(Class targetClass, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        try {
            // getDeclaredMethod sees private members but only of this exact class, hence the
            // recursion into superclasses; interfaces are not searched, and when even Object lacks
            // the method the result is null.
            method = targetClass.getDeclaredMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            Class superClass = targetClass.getSuperclass();
            if (superClass != null) {
                method = getDeclaredMethod(superClass, methodName, parameterTypes);
            }
        }
        return method;
    }

    //针对某一个具体对象的具体方法执行
    public static Object invoke(Object targetObject, Method method, Object... args) {
        if (method == null) return null;

        // Makes private or protected methods callable; an exception thrown by the method itself
        // arrives as InvocationTargetException and also yields null, as does any void method.
        method.setAccessible(true);
        try {
            return method.invoke(targetObject, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 递归获取target声明属性
     *
     * @param targetClass target object's class
     * @param fieldName   fieldName
     * @return the field find from target or its super,or null
     */
    public static Field getDeclaredField(Class targetClass, String fieldName) {
        Field field = null;
        try {
            field = targetClass.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            Class superClass = targetClass.getSuperclass();
            if (superClass != null) {
                field = getDeclaredField(superClass, fieldName);
            }
        }
        return field;
    }

    //获取对象属性
    public static Object getFieldValue(Object targetObject, String fieldName) {
        // Passing a Class object reads a static field of that class, because the lookup uses the
        // class and field.get ignores its argument for statics; any other object reads its
        // instance field.
        Class<?> targetClass = targetObject instanceof Class ? ((Class<?>) targetObject) : targetObject.getClass();

        Field field = getDeclaredField(targetClass, fieldName);
        if (field == null) {
            return null;
        }

        field.setAccessible(true);

        try {
            return field.get(targetObject);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void setFieldValue(Object targetObject, String fieldName, Object value) {
        // The lookup starts at the runtime class of targetObject and climbs, so fields declared in
        // any superclass can be set as well.
        Field field = getDeclaredField(targetObject.getClass(), fieldName);
        if (field == null) {
            return;
        }

        field.setAccessible(true);

        try {
            field.set(targetObject, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    //列表class下的声明方法
    public static void listMethods(Class c) {
        // Only methods declared directly on c are listed, not inherited ones, each logged under
        // the tag listDeclaredMethods.
        Method[] fields = c.getDeclaredMethods();
        for (Method field : fields) {
            Log.i("listDeclaredMethods", field.toString());
        }
    }

    //列表class已声明的成员变量
    public static void listFields(Class c) {
        Field[] fields = c.getDeclaredFields();
        for (Field field : fields) {
            Object obj = null;
            try {
                field.setAccessible(true);
                // Only static field values are read, because no instance is available; instance
                // fields are logged with an empty string.
                obj = Modifier.isStatic(field.getModifiers()) ? field.get(null) : "";
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            Log.i("listDeclaredFields", field.toString() + " : " + ((obj == null) ? null : obj.toString()));
        }
    }
}
