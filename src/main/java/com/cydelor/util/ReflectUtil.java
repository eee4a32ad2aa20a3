/*
 * Calls a declared method or sets a declared field by name through reflection, lifting access
 * checks so that private members also work.
 */
package com.cydelor.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil
{

	/**
	 * Parameter types come from the arguments' runtime classes, so the declared signature must
	 * match exactly. For example, an Integer argument finds only an Integer parameter, not int.
	 * Arguments must be non-null.
	 */
	public static Object invokeMethod(Class clazz, Object invoker, String methodName, Object... params) throws Exception
	{
		Class[] paramTypes = null;
		if (params != null)
		{
			paramTypes = new Class[params.length];
			for (int i = 0; i < params.length; i++)
				paramTypes[i] = params[i].getClass();
		}

		Method method = clazz.getDeclaredMethod(methodName, paramTypes);
		method.setAccessible(true);
		return method.invoke(invoker, params);
	}

	public static void setFieldValue(Class clazz, Object obj, String fieldName, Object value) throws Exception
	{
		Field field = clazz.getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(obj, value);
	}
}
