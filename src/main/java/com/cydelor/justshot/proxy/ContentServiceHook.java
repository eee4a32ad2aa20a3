/*
 * Reflectively fetches the content service object that ContentResolver reaches through
 * getContentService, wraps it in a dynamic proxy backed by GmsInvocationHandler, and writes the
 * proxy into the static sContentService field. Later calls through that field then go through the
 * proxy.
 */
package com.cydelor.justshot.proxy;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import com.cydelor.util.ReflectUtil;

import java.lang.reflect.Proxy;

/**
 * Replaces the ContentResolver's content service with a proxy that swallows failing calls.
 */
public class ContentServiceHook {
    public static void installHook(Context context) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // Both the method and the field are looked up on the resolver's superclass, because
            // the concrete resolver class does not declare them itself.
            Object ob = ReflectUtil.invokeMethod(resolver.getClass().getSuperclass(), resolver, "getContentService");
            Log.e("AppManager", "ob==========" + ob);
            if (ob != null) {
                // getInterfaces lists only interfaces declared directly on the service's class,
                // and the proxy implements only those.
                Object newInvocation = Proxy.newProxyInstance(ob.getClass().getClassLoader(), ob.getClass().getInterfaces(), new GmsInvocationHandler(ob));
                if (newInvocation != null) {
                    ReflectUtil.setFieldValue(resolver.getClass().getSuperclass(), resolver,
                            "sContentService", newInvocation);
                }
            }
        } catch (Exception e) {
            // Any reflective failure is logged and leaves the original service in place.
            e.printStackTrace();
            Log.e("AppManager", "hook crash");
        }
    }
}
