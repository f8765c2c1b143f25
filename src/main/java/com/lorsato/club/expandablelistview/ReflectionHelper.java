package com.lorsato.club.expandablelistview;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Used for getting field and method using reflection
 *
 */
public class ReflectionHelper {
    /**
     * Every helper logs failures under this tag at warning level and never throws.
     */
    private static final String TAG = ReflectionHelper.class.getName();

    /**
     * Returns the value of a field using reflection.
     *
     * @param clazz
     * @param fieldName
     * @param object
     * @return the field value or {@code null} in case of an error
     */
    public static Object getField(Class clazz, String fieldName, Object object) {
        Object value = null;
        try {
            // getDeclaredField finds only fields declared by clazz itself, not inherited ones, so
            // clazz must be the declaring class.
            Field f = clazz.getDeclaredField(fieldName);
            f.setAccessible(true);

            // A null result can mean either a stored null or a failed lookup; callers cannot tell
            // which.
            value = f.get(object);
        } catch (Exception e) {
            Log.w(TAG, Log.getStackTraceString(e));
        }

        return value;
    }

    /**
     * Calls the method using reflection.
     *
     * @param clazz - Class to invoke
     * @param methodName
     * @param types
     * @param object
     * @param args
     * @return the return value or null
     */
    public static Object invokeMethod(Class clazz, String methodName, Class[] types, Object object, Object... args) {
        Object returnValue = null;
        try {
            // types must match the declared parameter types exactly; superclass methods are not
            // searched.
            Method method = clazz.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            // Exceptions thrown by the target arrive wrapped and are only logged; a void method
            // also yields null.
            returnValue = method.invoke(object, args);
        } catch (Exception e) {
            Log.w(TAG, Log.getStackTraceString(e));
            returnValue = null;
        }
        return returnValue;
    }

    /**
     * Sets the value of a field using reflection.
     *
     * @param clazz
     * @param fieldName
     * @param object
     * @param fieldValue
     */
    public static void setField(Class clazz, String fieldName, Object object, Object fieldValue) {
        try {
            Field f = clazz.getDeclaredField(fieldName);
            f.setAccessible(true);

            // A failed set is only logged, so callers cannot tell whether the value was written.
            f.set(object, fieldValue);
        } catch (Exception e) {
            Log.w(TAG, Log.getStackTraceString(e));
        }
    }
}
