/*
 * Shows places that match a keyword from the starting intent on a Baidu map and plans a route to
 * the one the user taps. onCreate reads the keyword and the start point, runs a first nearby
 * search and centres the map, and each finished pan or zoom searches again around the new centre.
 * Markers from onGetPoiResult carry distance and address in their extra info, which onMarkerClick
 * shows with three route buttons. The route listener draws the first route line and sets
 * inGuideProgress, which stops the refresh searches until cancelGuide removes the route.
 */
package com.raldemex.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.raldemex.R;
import com.raldemex.adapter.User;
import com.raldemex.utils.ActionbarSettings;

import java.util.List;
import java.util.Map;

public class LocalsOnMapActivity extends Activity implements
OnGetPoiSearchResultListener, OnGetSuggestionResultListener,
OnMarkerClickListener {

	private MapView mapView;
	private BaiduMap baiduMap;
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	/**
	 * Start point for every distance and route, read from the "la" and "lo" intent extras; a
	 * missing extra gives 0.
	 */
	LatLng currentlocation;
	/**
	 * Set by onMarkerClick before the route dialog opens, so clickResult always routes to the last
	 * tapped marker.
	 */
	LatLng endLocation;
	RoutePlanSearch mSearch;
	/**
	 * The three route callbacks share one flow: report failure and stop, or enter guide mode and
	 * draw only the first route line, then zoom to fit it.
	 */
	OnGetRoutePlanResultListener Rlistener = new OnGetRoutePlanResultListener() {
		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// A null result and every error code stop here with the same message.
			if (result == null || result.error != ERRORNO.NO_ERROR) {
				Toast.makeText(LocalsOnMapActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == ERRORNO.NO_ERROR) {
				// Stops the map-status listener from searching again, since that search clears the
				// map and would wipe the route.
				inGuideProgress = true;
				actionBar.setRightEnabled(true);
				DrivingRouteOverlay overlay = new DrivingRouteOverlay(
						baiduMap);
				overlayManager = overlay;
				// While a route is shown, marker taps go to the route overlay instead of
				// onMarkerClick.
				baiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}

		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {

			if (result == null || result.error != ERRORNO.NO_ERROR) {
				Toast.makeText(LocalsOnMapActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义
				return;
			}
			if (result.error == ERRORNO.NO_ERROR) {
				inGuideProgress = true;
				actionBar.setRightEnabled(true);
				TransitRouteOverlay overlay = new TransitRouteOverlay(
						baiduMap);
				baiduMap.setOnMarkerClickListener(overlay);
				overlayManager = overlay;
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}
		}

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			if (result == null || result.error != ERRORNO.NO_ERROR) {
				Toast.makeText(LocalsOnMapActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义
				return;
			}
			if (result.error == ERRORNO.NO_ERROR) {
				inGuideProgress = true;
				actionBar.setRightEnabled(true);
				WalkingRouteOverlay overlay = new WalkingRouteOverlay(
						baiduMap);
				overlayManager = overlay;
				baiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}

		}

	};
	/**
	 * The overlay currently drawn, which cancelGuide removes; it stays null until a route result
	 * arrives.
	 */
	OverlayManager overlayManager;
	/**
	 * True from a successful route result until cancelGuide; while true, panning and zooming do
	 * not search again.
	 */
	private boolean inGuideProgress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_locals_on_map);
		mapView = (MapView) this.findViewById(R.id.mapView);
		baiduMap = mapView.getMap();
		baiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {

			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// Radius and page size grow as the map zooms out: zoom 12 gives 40 results within
				// 20000 m, while zoom 16 or more keeps the defaults of 20 within 5000 m.
				if (!inGuideProgress) {
					distance = 5000;
					int number = 20;
					if (mapStatus.zoom < 11) {
						number = 50;
						distance = 30000;
					} else if (mapStatus.zoom < 13) {
						number = 40;
						distance = 20000;

					} else if (mapStatus.zoom < 16) {
						number = 30;
						distance = 10000;
					}
					if (distance < 1000) {
						distance = 1000;
					}
					System.out.println("###" + mapStatus.zoom + "DIS:"
							+ distance + "::num:" + number);
					// Searches around the new map centre, so panning brings in places near
					// wherever the user looks.
					searchPOI(number, kewords, distance, mapStatus.target);
				}

			}
		});
		// The keyword drives every POI search and picks the title below.
		kewords = getIntent().getStringExtra("keywords");
		view = LayoutInflater.from(this).inflate(R.layout.markerview, null);
		index = (TextView) view.findViewById(R.id.index);
		currentlocation = new LatLng(getIntent().getDoubleExtra("la", 0d),
				getIntent().getDoubleExtra("lo", 0d));
		actionBar = new ActionbarSettings(this, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LocalsOnMapActivity.this.onBackPressed();
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelGuide();
			}
		});
		actionBar.setTopRightText("中断导航");
		actionBar.setRightEnabled(false);
		actionBar.setTopLeftIcon(R.drawable.back);
		// Any keyword that contains "医" gets the hospital title; all others get the medical title.
		if (kewords.contains("医"))
			actionBar.setTitle(R.string.local_hosp);
		else
			actionBar.setTitle(R.string.local_medical);
		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(Rlistener);
		// The first search uses the field's starting radius of 10000 m and up to 10 results around
		// the start point.
		searchPOI(10, kewords, distance, currentlocation);
		// MapStatusUpdate是地图状态将要发生的变化
		// 通过newLatLngZoom设置地图新中心点和缩放级别
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
				currentlocation, 13);
		baiduMap.animateMapStatus(u);
		// Marker taps open the route dialog until a route result hands them to the overlay.
		baiduMap.setOnMarkerClickListener(this);
		super.onCreate(savedInstanceState);
	}

	int m = 0;
	int distance = 10000;

	private void searchPOI(int number, String kewords, int radius, LatLng center) {
		// Restarting the counter makes the numbers on the markers begin at 1 for each new result
		// set.
		posIndex = 0;
		// Removes the previous markers so results from different searches never pile up.
		baiduMap.clear();
		PoiNearbySearchOption option = new PoiNearbySearchOption();
		option.keyword(kewords);
		option.pageCapacity(number);
		option.pageNum(0);
		// A null centre falls back to the start point.
		option.location(center == null ? currentlocation : center);
		option.radius(radius);
		mPoiSearch.searchNearby(option);
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult) {

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Only the outcome is shown; nothing here changes the map.
		if (result.error != ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Error codes other than the three handled here are ignored without a message.
		if (result == null || result.error == ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		} else if (result.error == ERRORNO.NO_ERROR) {
			drawPoints(result.getAllPoi());
		} else if (result.error == ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// Builds a message such as "在" + "上海," + "北京," + "找到结果", which lists every suggested
			// city followed by a comma.
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
		}

	}

	/** 中断导航：路线从地图上移除 */
	private void cancelGuide() {
		// Clearing the flag lets the next map move search for places again.
		inGuideProgress = false;
		overlayManager.removeFromMap();
		// Gives marker taps back to this activity after the route overlay held them.
		baiduMap.setOnMarkerClickListener(LocalsOnMapActivity.this);
		actionBar.setRightEnabled(false);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Asks before dropping the current route instead of starting a new one.
		if (inGuideProgress) {
			Builder ab = new Builder(this);
			ab.setTitle(R.string.warning);
			ab.setMessage("正在导航是否取消导航");
			ab.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Same as the "中断导航" button: the route search stays usable for
							// the next route.
							cancelGuide();
						}
					});
			ab.setNegativeButton(R.string.close, null);
			ab.show();
			return true;
		}
		AlertDialog alert = new Builder(this).create();
		alert.setTitle("线路");
		TextView textView = new TextView(this);
		// Distance is stored in metres and shown in kilometres with one decimal, so 2345 m appears
		// as "2.3 KM".
		textView.setText("\t\t"
				+ marker.getTitle()
				+ "\n\t\t"
				+ marker.getExtraInfo().getString("address")
				+ "\n\t\t"
				+ String.format("%.1f KM",
						marker.getExtraInfo().getDouble("distance") / 1000));
		alert.setView(textView);
		endLocation = marker.getPosition();
		alert.setButton(AlertDialog.BUTTON_POSITIVE, "公交", clickResult);
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, "驾车", clickResult);
		alert.setButton(AlertDialog.BUTTON_NEUTRAL, "步行", clickResult);
		alert.show();
		return true;

	}

	/**
	 * Maps the dialog button to a route type: positive is transit, negative is driving, neutral is
	 * walking; all three run from currentlocation to endLocation.
	 */
	DialogInterface.OnClickListener clickResult = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (endLocation != null) {
				PlanNode stNode = PlanNode.withLocation(currentlocation);
				PlanNode enNode = PlanNode.withLocation(endLocation);
				if (which == AlertDialog.BUTTON_POSITIVE) {
					String city = getIntent().getStringExtra("city");
					// Transit search needs a city, so an empty or missing "city" extra falls back
					// to "南京".
					mSearch.transitSearch((new TransitRoutePlanOption())
							.city(TextUtils.isEmpty(city) ? "南京" : city)
							.from(stNode).to(enNode));
				} else if (which == AlertDialog.BUTTON_NEGATIVE) {
					mSearch.drivingSearch(new DrivingRoutePlanOption().from(
							stNode).to(enNode));
				} else {
					mSearch.walkingSearch(new WalkingRoutePlanOption().from(
							stNode).to(enNode));
				}
			}
		}
	};
	/**
	 * A label inside the shared marker view that holds each marker's number.
	 */
	private TextView index;
	private View view;
	BitmapDescriptor bitmap;
	Map<String, User> map;
	private String kewords;
	/**
	 * Counts the markers drawn since the last searchPOI, giving each marker its number.
	 */
	private int posIndex = 0;
	ActionbarSettings actionBar;
	LocationClient mLocClient;

	/**
	 * Adds one numbered marker per place and stores its distance from the start point and its
	 * address for onMarkerClick to read.
	 */
	private void drawPoints(List<PoiInfo> poiInfos) {
		for (PoiInfo poiInfo : poiInfos) {
			posIndex++;
			Bundle mBundle = new Bundle();
			mBundle.putDouble("distance",
					DistanceUtil.getDistance(poiInfo.location, currentlocation));
			mBundle.putString("address", poiInfo.address);
			// The same view is reused for every marker, so its number must be set before the view
			// is turned into a bitmap.
			index.setText("" + posIndex);
			// fromView takes a snapshot of the view, so each marker keeps the number it had at
			// this point.
			bitmap = BitmapDescriptorFactory.fromView(view);
			baiduMap.addOverlay(new MarkerOptions().extraInfo(mBundle)
					.position(poiInfo.location).title(poiInfo.name)
					.icon(bitmap));
		}
	}
}
