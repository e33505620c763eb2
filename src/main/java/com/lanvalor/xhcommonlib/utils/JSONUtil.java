/*
 * Converts between org.json trees and Map/List structures in both directions. getJSON walks a Map
 * recursively and keeps only String, Integer, Long, List, Map and ready JSONObject/JSONArray
 * values; anything else, such as Double or Boolean, is dropped without notice. getExtras goes the
 * other way: nested objects become HashMaps and arrays become ArrayLists. getListExtras applies it
 * to each object in an array. A round trip can lose data: a Boolean read by getExtras is discarded
 * by getJSON.
 */
package com.lanvalor.xhcommonlib.utils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	private final static String TAG = "JSONUtil";
	/**
	 * 将 Map 转换为 JSONObject，只保留字符串、整数、列表、Map 及 JSON 类型的值
	 */
	public static JSONObject getJSON(Map<String, ?> extras) {
		// A null map gives an empty JSONObject rather than null.
		if (extras != null) {
			JSONObject extras_info_json = new JSONObject();
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				if (value instanceof Serializable) {
					if ((value instanceof String) || (value instanceof Integer) || (value instanceof Long)) {
						try {
							extras_info_json.put(key, value);
						} catch (JSONException e) {
							Log.e(TAG, e.getMessage(), e);
						}
					}
					else if (value instanceof List) {
						List<?> lValue = (List<?>) value;
						// An empty list adds no key at all.
						if (lValue.size() > 0) {
							Iterator<?> lItr  = lValue.iterator();
							Object      lTemp = null;
							JSONArray   lList = new JSONArray();
							while (lItr.hasNext()) {
								lTemp = lItr.next();
								// Inside a list only strings, integers, longs and maps survive;
								// nested lists and other types are skipped.
								if ((lTemp instanceof String) || (lTemp instanceof Integer) || (lTemp instanceof Long))
									lList.put(lTemp);
								else if (lTemp instanceof Map)
									lList.put(getJSON((Map<String, ?>) lTemp));
							}
							try {
								extras_info_json.put(key, lList);
							} catch (JSONException e) {
								Log.e(TAG, e.getMessage(), e);
							}
						}
					}
					else if (value instanceof Map) {
						Map<String, ?> lMapValue = (Map<String, ?>) value;
						// An empty map adds no key at all.
						if (lMapValue.size() > 0) {
							try {
								extras_info_json.put(key, getJSON(((Map<String, ?>) value)));
							} catch (JSONException e) {
								Log.e(TAG, e.getMessage(), e);
							}
						}
					}
				}else if(value instanceof JSONObject || value instanceof JSONArray){
					try {
						extras_info_json.put(key, value);
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage(), e);
					}
				}
			}

			return extras_info_json;
		}
		return new JSONObject();
	}

	public static List<Map<String, Serializable>> getListExtras(@NonNull JSONArray jsonArray){
		List<Map<String, Serializable>> list=new ArrayList<>();
		// An element that is not a JSONObject throws, is logged and is skipped, so the list can be
		// shorter than the array.
		for(int i=0;i<jsonArray.length();i++){
			try {
				JSONObject obj=jsonArray.getJSONObject(i);
				list.add(getExtras(obj));
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		return list;
	}

	@NonNull
	public static HashMap<String, Serializable> getExtras(final JSONObject jsonObject) {
		HashMap<String, Serializable> result = new HashMap<>();
		if(jsonObject!=null) {
			Iterator<String> keysItr = jsonObject.keys();
			while (keysItr.hasNext()) {
				String key = keysItr.next();
				// A JSON null comes back as JSONObject.NULL, which matches no branch below, so
				// that key is dropped.
				Object value = jsonObject.opt(key);
				// 字串、布林或數字
				if (value instanceof String || value instanceof Boolean || value instanceof Number) {
					// Numbers keep whatever boxed type org.json parsed them into, for example
					// Integer, Long or Double.
					result.put(key, (Serializable) value);
				} else if (value instanceof JSONArray) {
					JSONArray jsonArray = (JSONArray) value;
					List<Serializable> objectList = new ArrayList<>();
					// Arrays nested directly inside arrays match no branch and are dropped.
					for (int i = 0; i < jsonArray.length(); i++) {
						Object o = jsonArray.opt(i);
						if (o instanceof JSONObject) {
							HashMap<String, Serializable> objOfJsonMap = getExtras((JSONObject) o);
							objectList.add(objOfJsonMap);
						} else if (o instanceof String || o instanceof Boolean || o instanceof Number) {
							objectList.add((Serializable) o);
						}
					}
					result.put(key, (Serializable) objectList);
				} else if (value instanceof JSONObject) {
					result.put(key, getExtras((JSONObject) value));
				}
			}
		}
		return result;
	}
}
