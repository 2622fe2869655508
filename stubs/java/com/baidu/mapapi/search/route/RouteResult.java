package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/** 替身自有：三种路线结果共用；找到路线时有一条，否则为 RESULT_NOT_FOUND。 */
public class RouteResult extends SearchResult {
	private final List<RouteLine> lines = new ArrayList<RouteLine>();

	RouteResult(RouteLine line) {
		super(line == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR);
		if (line != null)
			lines.add(line);
	}

	public List<RouteLine> getRouteLines() {
		return lines;
	}
}
