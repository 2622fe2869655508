/*
 * Caches the children of a list row in a SparseArray stored as the row view's tag, so each id is
 * found with findViewById only once per row view. The row's tag must not hold anything else,
 * because get casts it to SparseArray. A missing child is stored as null and looked up again on
 * the next call.
 */
package com.raldemex.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的子控件缓存, 存在行 View 的 tag 里, 复用 convertView 时不再 findViewById.
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
