/*
 * Makes two of these maps equal whenever their "id" entries are equal, whatever their other
 * entries; two maps without "id" are also equal. hashCode uses the same entry, so hashing agrees
 * with equals.
 */
package com.raldemex.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 以 "id" 一项判断相等的 HashMap: 分页重新取到的同一条数据不会重复加入列表 (list.contains(map)).
 */
public class IDHashMap<K, V> extends HashMap<K, V> {

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Map))
			return false;
		Object id = get("id"), other = ((Map<?, ?>) o).get("id");
		return id == null ? other == null : id.equals(other);
	}

	@Override
	public int hashCode() {
		return get("id") == null ? 0 : get("id").hashCode();
	}
}
