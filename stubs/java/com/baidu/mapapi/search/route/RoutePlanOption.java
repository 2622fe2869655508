package com.baidu.mapapi.search.route;

/** 替身自有：三种路线检索参数共用的起点和终点。 */
public class RoutePlanOption<T extends RoutePlanOption<T>> {
	PlanNode from, to;

	@SuppressWarnings("unchecked")
	public T from(PlanNode from) {
		this.from = from;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T to(PlanNode to) {
		this.to = to;
		return (T) this;
	}
}
