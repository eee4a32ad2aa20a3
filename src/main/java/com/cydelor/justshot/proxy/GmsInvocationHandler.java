/*
 * Serves as the handler behind the content service proxy built by ContentServiceHook. The wrapped
 * object is fixed at construction, and each call is forwarded to it unchanged.
 */
package com.cydelor.justshot.proxy;

import com.cydelor.common.utils.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Forwards calls to the wrapped service and returns null, or the default value for a
 * primitive return type, when a call throws.
 */
class GmsInvocationHandler implements InvocationHandler {
    private static final String TAG_NAME = "GmsHandler";
    private Object target;

    public GmsInvocationHandler(Object ontarget) {
        target = ontarget;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // A failure inside the target arrives as an InvocationTargetException and is caught
            // below; an Error is not an Exception and still propagates.
            final Object result = method.invoke(target, args);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.info(TAG_NAME, "获取provider失败");

        // A proxy that returned null for a primitive return type would throw on unboxing, so
        // primitives get zero or false instead: an int method yields 0, a boolean method false,
        // and an object or void method null.
        return defaultValue(method.getReturnType());

    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) return null;
        if (type == boolean.class) return false;
        if (type == char.class) return '\0';
        if (type == byte.class) return (byte) 0;
        if (type == short.class) return (short) 0;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        return 0d;
    }
}
