package com.raldemex.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 以 "id" 一项判断相等的 HashMap: 分页重新取到的同一条数据不会重复加入列表 (list.contains(map)).
 */
public class IDHashMap<K, V> extends HashMap<K, V> {

	@Override
	public boolean equals(Object o) {
		return o instanceof Map && Objects.equals(get("id"), ((Map<?, ?>) o).get("id"));
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(get("id"));
	}
}
