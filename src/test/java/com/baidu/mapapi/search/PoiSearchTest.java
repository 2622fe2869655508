package com.baidu.mapapi.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoiSearchTest {

    /** 名称或类别含关键字、半径以内，由近到远，按页取出；页外为 RESULT_NOT_FOUND */
    @Test
    public void nearbyFiltersByKeywordAndRadiusSortedAndPaged() {
        assertEquals("[百信药房(珠江路店), 益民药店(湖南路店), 康泰大药房(新街口店)]", search(0).toString());
        assertEquals("[仁心大药房(夫子庙店)]", search(1).toString());
        assertEquals("[RESULT_NOT_FOUND]", search(2).toString());
    }

    private static List<String> search(int page) {
        final List<String> got = new ArrayList<>();
        PoiSearch s = PoiSearch.newInstance();
        s.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult r) {
                if (r.error != ERRORNO.NO_ERROR) {
                    got.add(r.error.name());
                } else {
                    for (PoiInfo p : r.getAllPoi()) {
                        got.add(p.name);
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult r) {
            }
        });
        s.searchNearby(new PoiNearbySearchOption().keyword("药房").location(new LatLng(32.0603, 118.7969))
                .radius(5000).pageCapacity(3).pageNum(page));
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }
}
