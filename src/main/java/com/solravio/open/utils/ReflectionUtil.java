/*
 * Calls a public method by name. It picks the first method from getMethods whose parameter count
 * matches and whose parameter types accept each argument. No match, a thrown exception or a void
 * method all give null.
 */
package com.solravio.open.utils;

import java.lang.reflect.Method;

/**
 * 反射调用：按名称和参数调用方法，方法不存在时忽略
 */
public class ReflectionUtil {

	/**
	 * @return 方法的返回值；方法不存在或调用失败时为null
	 */
	public static Object invoke(Object target, String name, Object[] args) {
		// getMethods includes inherited public methods, and its order is unspecified, so when two
		// overloads both accept the arguments either may run.
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
				try {
					return method.invoke(target, args);
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		// args must be non-null; a method with no parameters needs an empty array.
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			// Primitive parameters are checked against their wrapper class, e.g. an Integer
			// argument matches int. A null argument is accepted for any type.
			Class<?> type = types[i].isPrimitive() ? box(types[i]) : types[i];
			if (args[i] != null && !type.isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> box(Class<?> primitive) {
		if (primitive == boolean.class) return Boolean.class;
		if (primitive == int.class) return Integer.class;
		if (primitive == long.class) return Long.class;
		if (primitive == float.class) return Float.class;
		if (primitive == double.class) return Double.class;
		if (primitive == short.class) return Short.class;
		if (primitive == byte.class) return Byte.class;
		// Only char remains after the seven other primitives, since void never appears as a
		// parameter type.
		return Character.class;
	}
}
