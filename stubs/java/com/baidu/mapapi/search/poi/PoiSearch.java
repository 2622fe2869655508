package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 百度地图 SDK 兴趣点检索 PoiSearch 的替身：在随替身发布的 places.txt（南京的一些医院和药房，
 * 每行 名称、地址、纬度、经度、类别，以制表符分隔）里做周边检索。名称或类别含关键字、
 * 且在半径以内的兴趣点按距离由近到远排列，再按页取出；本页没有兴趣点时为 RESULT_NOT_FOUND。
 * 结果在主线程交给监听者。
 */
public class PoiSearch {
	private static List<String[]> places;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		// The whole search, including the first read of places.txt, runs on the calling thread
		// before the result is posted. The SDK sends the query to its online service and answers
		// later.
		final PoiResult result = nearby(option);
		handler.post(() -> {
			if (listener != null)
				listener.onGetPoiResult(result);
		});
		return true;
	}

	private static PoiResult nearby(PoiNearbySearchOption o) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		final LatLng center = o.location;
		if (o.keyword == null || center == null)
			return new PoiResult(ERRORNO.RESULT_NOT_FOUND, null);
		for (String[] p : places()) {
			PoiInfo poi = new PoiInfo();
			poi.name = p[0];
			poi.address = p[1];
			poi.location = new LatLng(Double.parseDouble(p[2]), Double.parseDouble(p[3]));
			if ((p[0].contains(o.keyword) || p[4].contains(o.keyword))
					&& DistanceUtil.getDistance(center, poi.location) <= o.radius)
				found.add(poi);
		}
		found.sort(Comparator.comparingDouble(p -> DistanceUtil.getDistance(center, p.location)));
		int from = o.pageNum * o.pageCapacity;
		if (from >= found.size() || o.pageCapacity <= 0)
			return new PoiResult(ERRORNO.RESULT_NOT_FOUND, null);
		return new PoiResult(ERRORNO.NO_ERROR,
				found.subList(from, Math.min(found.size(), from + o.pageCapacity)));
	}

	private static synchronized List<String[]> places() {
		if (places == null) {
			List<String[]> list = new ArrayList<String[]>();
			try (BufferedReader r = new BufferedReader(new InputStreamReader(
					PoiSearch.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
				for (String line; (line = r.readLine()) != null;)
					if (!line.trim().isEmpty())
						list.add(line.split("\t"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			places = list;
		}
		return places;
	}
}
