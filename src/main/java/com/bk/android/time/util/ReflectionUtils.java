/*
 * Reflection helpers that report whether an object has a public method of a given name, or read a
 * declared field's value; any exception gives false or null.
 */
package com.bk.android.time.util;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtils {
	public static boolean hasMethod(Object object, String method)
	{
		boolean retVal = false;
		if(!TextUtils.isEmpty(method))
		{
			try {
				Class<? extends Object> cls = object.getClass();
				// getMethods includes inherited public methods, and matching is by name only, so
				// any overload counts.
				Method[] methods = cls.getMethods();
				if(null == methods){
					retVal = false;
				}else{
					for(Method m : methods)
					{
						if(method.equals(m.getName()))
						{
							retVal = true;
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			retVal = false;
		}
		return retVal;
	}
	
	public static <T> T getFieldValue(Object object, String fieldName)
	{
		try {
			// Finds only fields declared on the runtime class, not inherited ones; a missing field
			// or a null object ends in the catch and returns null.
			Field field = object.getClass().getDeclaredField(fieldName);
			if(null != field){
				field.setAccessible(true);
				Object fieldValue = field.get(object);
				return (T) fieldValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
