package com.cydelor.justshot.proxy;

import com.cydelor.common.utils.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Forwards calls to the wrapped service and returns null when a call throws.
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
            final Object result = method.invoke(target, args);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.info(TAG_NAME, "获取provider失败");

        return null;

    }
}
