/*
 * Static helpers that read and write one private SharedPreferences file, so every key from every
 * caller shares one namespace. The typed getters pass the caller's default straight through. put
 * chooses its typed call from the runtime class of the value, and get from the runtime class of
 * the default. Every write goes through SharedPreferencesCompat.apply, which uses the editor's
 * apply method when reflection finds it and commit otherwise.
 */
package zenmeto.com.xhbizlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * SharedPreferences的封装类
 * 
 */
public class SPUtils {
	/**
	 * Changing this name points every method at a different file, and data saved under the old
	 * name is no longer read.
	 */
	private static final String prefsName = "common_data";

	/**
	 * These key strings are stored in the file exactly as written, so renaming a value strands
	 * anything already saved under it.
	 */
	public static class KEY {
		public static final String notifyItemsCreateTimeKey = "NOTIFY_ITEMIES_CREATE_TIME";
		public static final String showNextTimeBindXzKey = "IS_SHOW_NEXT_TIME_BIND_XZ";
		public static final String thingRecordLastSelectKey = "THING_RECORD_LAST_SELECT";
		public static final String taskRecordLastSelectKey = "TASK_RECORD_LAST_SELECT";
		public static final String newestEmailKey = "newest_email";
	}

	/**
	 * 存储一个长整型数据
	 *
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putLong(Context context, String key, long value) {
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);
		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 从SharedPreference中获取一个长整型数据
	 *
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static long getLong(Context context, String key,long defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

		return settings.getLong(key, defaultValue);
	}

	/**
	 * 从SharedPreference中获取一个布尔型数据
	 *
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

		return settings.getBoolean(key, defaultValue);
	}

	/**
	 * 存储基本数据类型的值
	 * 
	 * @param context
	 *            上下文对象
	 * @param key
	 *            关键字
	 * @param object
	 *            数据(基本类型)
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// The types are tested in this order. Any other type, such as a Double, is saved as its
		// toString text and can then be read back only with a String default. A null object
		// matches none of the tests and throws NullPointerException at toString.
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object.toString());
		}

		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 获取保存的基本类型的数据
	 * 
	 * @param context
	 *            上下文对象
	 * @param key
	 *            关键字
	 * @param defaultObject
	 *            数据
	 * @return 该关键字的值
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

		// Only the default's runtime type chooses the getter, so a null or unsupported default
		// returns null without reading the file. Asking with an Integer default for a key that was
		// stored as a String makes SharedPreferences throw ClassCastException.
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		} else {
			return null;
		}
	}

	/**
	 * 获取String类型的数据
	 * 
	 * @param context
	 *            上下文对象
	 * @param key
	 *            关键字
	 * @param defaultValue
	 *            数据
	 * @return 该关键字的值
	 */
	public static String getString(Context context, String key, String defaultValue) {
		// This is the only method that checks for a null context, and it then returns null rather
		// than the default.
		if (context == null)
			return null;
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);

	}

	/**
	 * 存一个字符串
	 * 
	 * @param context
	 *            上下文对象
	 * @param key
	 *            关键字
	 * @param strValue
	 *            数据
	 */
	public static void putString(Context context, String key, String strValue) {
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, strValue);
		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 移除对应关键字的保存数据
	 *
	 * @param context
	 * @param key
	 *            关键字
	 */
	public static void remove(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);

		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 清除所有的数据
	 *
	 * @param context
	 *            上下文对象
	 */
	public static void clear(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Removes every key in this file, including keys written by other features that share it.
		editor.clear();
		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 查询是否含对应关键字的数据
	 *
	 * @param context
	 *            上下文对象
	 * @param key
	 *            关键字
	 * @return
	 */
	public static boolean contains(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.contains(key);

	}

	/**
	 * 获取所有保存的数据
	 *
	 * @param context
	 *            上下文对象
	 * @return
	 */
	public static Map<String, ?> getAll(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Values keep the types they were written with; for example, a Double saved by put comes
		// back as a String.
		return preferences.getAll();
	}

	/**
	 * 
	 * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
	 * 
	 * 
	 * 
	 */
	private static class SharedPreferencesCompat {
		/**
		 * Looked up once, when the nested class is first used, so the reflection cost is paid only
		 * a single time.
		 */
		private static final Method applyMethod = findApplyMethod();

		/**
		 * 反射查找apply的方法
		 * 
		 * @return
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		private static Method findApplyMethod() {
			try {
				Class clz = SharedPreferences.Editor.class;
				// Looks up the public no-argument apply method and returns null if the Editor
				// class has none.
				return clz.getMethod("apply");
			} catch (NoSuchMethodException e) {
			}

			return null;
		}

		/**
		 * 如果找到则使用apply执行，否则使用commit
		 * 
		 * @param editor
		 */
		public static void apply(SharedPreferences.Editor editor) {
			// apply updates memory at once and writes to disk in the background without reporting
			// the result. Any failure of the reflective call is swallowed and the code falls
			// through to commit, which writes synchronously.
			try {
				if (applyMethod != null) {
					applyMethod.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
			editor.commit();
		}
	}
}
