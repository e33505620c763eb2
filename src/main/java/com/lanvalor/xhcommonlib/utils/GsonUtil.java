/*
 * Wraps one static Gson that skips every field and class annotated with XhExpose, plus a few
 * org.json helpers. The static block builds it at class load, so the null checks in most methods
 * normally pass. Failure handling differs by method. gsonToBean(String, Class) returns null on
 * empty input or bad syntax, and the Type overload prints the error and returns null.
 * getRespString returns "" when the key is missing. gsonToList and both jsonToList overloads let
 * parse exceptions reach the caller.
 */
package com.lanvalor.xhcommonlib.utils;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.gson.XhExpose;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * google 的 json 类库转换使用
 */
public class GsonUtil {

	private static final String TAG = "GsonUtil";
	private static Gson gson = null;

	static {
		if (gson == null) {
			initGson();
		}
	}

	private static void initGson() {
		// Gson applies exclusion strategies set this way both when writing and when reading JSON,
		// so XhExpose members are neither serialized nor filled in.
		gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
			@Override
			public boolean shouldSkipField(FieldAttributes field) {
				// 带有 XhExpose 注解的字段将会被忽略
				XhExpose expose = field.getAnnotation(XhExpose.class);
				if (expose != null) {
					return true;
				}
				return false;
			}

			@Override
			public boolean shouldSkipClass(Class<?> clazz) {
				// 带有 XhExpose 注解的类将会被忽略
				XhExpose expose = clazz.getAnnotation(XhExpose.class);
				if (expose != null) {
					return true;
				}
				return false;
			}
		}).create();

	}

	/**
	 * json 字符串转换为对应实体类
	 */
	public static <T extends Serializable> T gsonToBean(String gsonString,
			Class<T> cls) {
		// Null or empty text short-circuits to null without calling Gson.
		if (TextUtils.isEmpty(gsonString)) {
			return null;
		}
		T t = null;
		if (gson != null) {
			try {
				t = gson.fromJson(gsonString, cls);
			} catch (JsonSyntaxException e) {
				// 解析失败时返回 null
			}
		}
		return t;
	}

	/**
	 * 
	 * @param type
	 *            : this new TypeToken<List<T>>(){}.getType();
	 */
	public static <T> T gsonToBean(String gsonString, Type type) {
		T t = null;
		if (gson == null) {
			initGson();
		}
		try {
			// The result is cast unchecked to T, so a Type that does not match the caller's
			// variable fails at the caller.
			t = gson.fromJson(gsonString, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}
	
	/**
	 * json 字符串转换为对应json里面的resp对应的字段值（json 字符串）
	 */
	public static String getRespString(String gsonString,String key) {
		String value = "";
		try {
			JSONObject obj = new JSONObject(gsonString);
			// getString also returns a nested object, array or number as its text form. A missing
			// key throws, leaving value as "".
			value = obj.getString(key);
		} catch (JSONException e){
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 对象转换为json 字符串
	 */
	public static String gsonString(Object src) {
		String gsonString = null;
		if (gson != null) {
			gsonString = gson.toJson(src);
		}
		return gsonString;
	}


	/**
	 * 组装json为非要素的数组结构（arr = [ {...} ]）
	 */
	public static <T> List<T> gsonToList(String gsonString, Class<T> cls) {
		List<T> list = null;
		if (gson != null) {
			// Null text yields a null list, and JSON that is not an array throws.
			JsonArray array = gson.fromJson(gsonString, JsonArray.class);
			if (array != null) {
				list = new ArrayList<T>();
				for (JsonElement element : array) {
					// Each element is read with cls on its own, because a Class cannot carry the
					// List element type.
					list.add(gson.fromJson(element, cls));
				}
			}
		}
		return list;
	}

	/**
	 * 组装json为非要素的数组结构（arr = [ {...} ]）
	 */
	public static <T> List<T> jsonToList(String gsonString, Type type) {
		List<T> list = null;
		if (gson != null) {
			list = gson.fromJson(gsonString, type);
		}
		return list;
	}

	/**
	 * 将json 转换成bean 对象list
	 */
	public static <T> List<T> jsonToList(String jsonString, Class<T> cls) {
		List<T> ts = new ArrayList<T>();
		JsonParser parser = new JsonParser();
		// Non-array JSON makes getAsJsonArray throw IllegalStateException.
		JsonArray jsonArray = parser.parse(jsonString).getAsJsonArray();
		for (JsonElement element : jsonArray) {
			ts.add(gson.fromJson(element,cls));
		}
		return ts;
	}
	
	/**将json的jsonarray转换成list对象
	 */
	public static <T> List<T> jsonListToList(List jsonarr,Class<T> type){
		if(jsonarr==null)return null;
		List<T> ts = new ArrayList<T>();
		for(Object element:jsonarr){
			// Each element's toString() is reparsed, so elements must print as JSON text.
			ts.add(gson.fromJson(element.toString(), type));
		}
		return ts;
	}

	public static <T> List<Map<String, T>> gsonToListMaps(String gsonString) {
		List<Map<String, T>> list = null;
		if (gson != null) {
			// T is erased inside the TypeToken, so Gson reads values as its defaults (numbers as
			// Double, objects as maps) rather than as T.
			list = gson.fromJson(gsonString, new TypeToken<List<Map<String, T>>>() {
			}.getType());
		}
		return list;
	}

	public static <T> Map<String, T> gsonToMaps(String gsonString) {
		Map<String, T> map = null;
		if (gson != null) {
			map = gson.fromJson(gsonString, new TypeToken<Map<String, T>>() {
			}.getType());
		}
		return map;
	}


	public static String objToJsonStr(Object obj){
		return gson.toJson(obj);
	}

	/**
	 * map转化为Json字符串
	 */
	public static <T> String mapToJson(Map<String,T> map){
		String result="";
		if(map!=null){
			Set<String> keys = map.keySet();
			JSONObject jsonObject= new JSONObject();
			for (String key : keys){
				try {
					// On Android, org.json put with a null value removes the key, so null map
					// entries are left out of the result.
					jsonObject.put(key, map.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			result=jsonObject.toString();
		}

		return result;
	}

	public static <T> String mapToGson(Map<String,T> map){
		String result="";
		if(map!=null){
			// Goes through Gson, so XhExpose exclusions apply to the values. mapToJson, which uses
			// org.json, does not apply them.
			return GsonUtil.objToJsonStr(map);
		}
		return result;
	}

}
