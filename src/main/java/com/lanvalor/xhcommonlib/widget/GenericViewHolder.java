/*
 * Wraps a root view and caches findViewById results by id in one SparseArray, so repeated lookups
 * of the same id skip the hierarchy search. The typed getters share that cache. The holder also
 * carries an arbitrary item and string-keyed params for callers.
 */
package com.lanvalor.xhcommonlib.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.HashMap;
import java.util.Map;

public class GenericViewHolder {

	public Map<String, Object> params = new HashMap<String, Object>();

	private SparseArray<View> viewCache = new SparseArray<View>();
	public Object item;

	public View rootView;

	public GenericViewHolder(Context context, int rootViewId) {
		viewCache = new SparseArray<View>();
		// Inflating with a null parent means the layout_ attributes on the XML root are not
		// applied.
		View view = LayoutInflater.from(context).inflate(rootViewId, null);
		this.rootView = view;
	}

	public GenericViewHolder(View view) {
		viewCache = new SparseArray<View>();
		this.rootView = view;
	}

	/**
	 * The cast to T is unchecked, so a wrong T fails with ClassCastException at the caller. A
	 * missing id is cached as null, and the next call searches again.
	 */
	public <T extends View> T child(int resId) {
		View targetView = viewCache.get(resId);
		if (targetView == null) {
			targetView = rootView.findViewById(resId);
			viewCache.put(resId, targetView);
		}

		return (T) targetView;
	}

	public TextView getChildTextView(int id) {
		// The cache is shared, so an id first fetched as another view type throws
		// ClassCastException here.
		TextView tv = (TextView) viewCache.get(id);
		if (tv == null) {
			tv = (TextView) rootView.findViewById(id);
			viewCache.put(id, tv);
		}
		return tv;
	}

	public TextView getReportTextView(int id) {
		TextView tv = (TextView) viewCache.get(id);
		if (tv == null) {
			tv = (TextView) rootView.findViewById(id);
			viewCache.put(id, tv);
		}
		return tv;
	}

	public View getChildView(int id) {
		View tv = viewCache.get(id);
		if (tv == null) {
			tv = rootView.findViewById(id);
			viewCache.put(id, tv);
		}
		return tv;
	}

	public ImageView getChildImageView(int id) {
		ImageView iv = (ImageView) viewCache.get(id);
		if (iv == null) {
			iv = (ImageView) rootView.findViewById(id);
			viewCache.put(id, iv);
		}
		return iv;
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * The cache is not cleared, so ids looked up under the old root still return the old views.
	 */
	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	public TextView showText(int id, int strId) {
		return showText(id, Cxt.getStr(strId));
	}

	public TextView showText(int id, int strId, Object... args) {
		return showText(id, Cxt.getStr(strId, args));
	}

	/**
	 * Null text clears the field. A missing view returns null without error.
	 */
	public TextView showText(int id, CharSequence text) {
		TextView tv = getChildTextView(id);
		if(tv != null) {
			if(text != null) {
				tv.setText(text);
			} else {
				tv.setText("");
			}
		}
		return tv;
	}

	/**
	 * The id must exist under the root, since the looked-up view is used without a null check.
	 */
	public View setOnClickListener(int id, View.OnClickListener lis) {
		View v = child(id);
		v.setOnClickListener(lis);
		return v;
	}

	public <T> T getItem() {
		return (T) item;
	}

	public void setParam(String key, Object value) {
		params.put(key, value);
	}

	/**
	 * An absent key and a key stored with null both yield def. For example, after setParam("n",
	 * null), getParam("n", 5) returns 5.
	 */
	public <T> T getParam(String key, T def) {
		Object obj = params.get(key);
		return (T) (obj == null ? def : obj);
	}
}
