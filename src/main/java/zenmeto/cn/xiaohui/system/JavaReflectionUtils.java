/*
 * Reflection helpers: one calls a public method by name and parameter types, the others write a
 * field after forcing it accessible.
 */
package zenmeto.cn.xiaohui.system;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class JavaReflectionUtils {

	/**
	 * getMethod finds only public methods, inherited ones included, and argClasses must match the
	 * declared parameter types exactly. Accessibility is restored even when the call throws,
	 * because the exception is held and rethrown after the reset. An exception thrown by the
	 * target arrives wrapped in InvocationTargetException.
	 */
	public static Object invoke(Object obj, String methodName, Class[] argClasses, Object[] args) throws Exception {
		if (args.length != argClasses.length) {
			throw new IllegalArgumentException("argClasses' size is not equal to args' size");
		}

		Class objClass = obj.getClass();

		Method method = objClass.getMethod(methodName, argClasses);
		boolean originalAccess = method.isAccessible();

		if (originalAccess == false) {
			method.setAccessible(true);
		}

		Object result  = null;
		Exception ex = null;
		try {
			result = method.invoke(obj, args);
		} catch (Exception e) {
			ex = e;
		}

		if (originalAccess == false) {
			method.setAccessible(false);
		}

		if (ex != null) throw ex;
		return result;
	}


	/**
	 * Passing null as the target object means this only works for static fields.
	 */
	public static void setFinalStatic(Field field, Object newValue) throws Exception {
		field.setAccessible(true);
		field.set(null, newValue);
	}


	public static void set(Object obj, Field field, Object newValue) throws Exception {
		field.setAccessible(true);
		field.set(obj, newValue);
	}

}
