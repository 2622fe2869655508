/*
 * Loads a list of areas from a web service on a background thread and shows their names in a list.
 * The worker thread builds `listdata` and posts it to a main-thread `Handler`. The handler
 * dismisses the progress dialog and binds a `SimpleAdapter` to the list, or shows an error toast
 * when the request or parsing fails. Tapping a row starts `CityOfProActivity` with that row's
 * `AreaId` and `AreaName`. The click listener reads the same `listdata` that the adapter was built
 * from.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.BestToneApplication;
import com.raldemex.utils.HttpUtlis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceActivity extends Activity {
    private ActionbarSettings actionBar;
    /**
     * Created in `onCreate` before the load starts, so the handler always has a dialog to dismiss
     * when either message arrives.
     */
    private ProgressDialog dialog;
    /**
     * Created while the activity's fields are set up on the main thread, so handleMessage runs
     * there. Message 0 carries the list built in getListData, and the cast matches that ArrayList
     * of HashMaps. Message 1 tells that the list could not be read.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    listView.setAdapter(new SimpleAdapter(ProvinceActivity.this, (List<? extends Map<String, ?>>) msg.obj, android.R.layout.simple_list_item_1, new String[] {"AreaName"},
                            new int[] {android.R.id.text1}));
                    break;
                case 1:// 请求或解析失败
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(ProvinceActivity.this, R.string.connect_error, Toast.LENGTH_SHORT).show();
                    break;
                default:
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Written by the worker thread before message 0 is sent, then read by the click listener. Rows
     * exist only once the adapter is built from this same list, so a row position is always a
     * valid index here.
     */
    private ArrayList<HashMap<String, String>> listdata;
    private ListView listView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // `initViews` uses `findViewById`, so it must run after the layout is set. It must also
        // run before `getListData`, so `listView` exists when message 0 arrives.
        setContentView(R.layout.activity_city);
        initViews();
        actionBar = new ActionbarSettings(this, new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                finish();
            }
        }, null);
        actionBar.setTitle("选择省份");
        actionBar.setTopLeftIcon(R.drawable.back);
        dialog = HttpUtlis.initProgressDialog(this, true, null, null);
        getListData();
        // Paired with the `removeActivity` call in `onDestroy`, using the same `true` flag.
        BestToneApplication.addActivity(this, true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        BestToneApplication.removeActivity(this, true);
        super.onDestroy();
    }

    private void getListData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The `action` parameter is this object as a JSON string. If `put` threw, the
                // exception is only logged and the request still goes out with an empty object.
                JSONObject areaJson = new JSONObject();
                try {
                    areaJson.put("AreaId", "0");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // A `LinkedHashMap` keeps insertion order, so anything iterating the parameters
                // sees `functionid` before `action`.
                Map<String, String> map = new LinkedHashMap<String, String>();
                map.put("functionid", "11010");
                map.put("action", areaJson.toString());
                String json_result;
                try {
                    json_result = HttpUtlis.getRequestForPost("http://pub.ws.invoice.example/services/InvoiceService130.ashx?", map);

                } catch (Exception e) {
                    e.printStackTrace();
                    // On any request failure the thread stops here, so parsing is never tried on a
                    // missing result.
                    handler.sendEmptyMessage(1);
                    return;
                }
                try {
                    // Non-JSON text or a missing `Items` array throws and ends in message 1, the
                    // same as a failed request.
                    JSONObject json = new JSONObject(json_result);
                    JSONArray prolist = json.getJSONArray("Items");
                    listdata = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < prolist.length(); i++) {
                        HashMap<String, String> item = new HashMap<String, String>();
                        // `getString` throws if any item lacks one of the three keys. The whole
                        // list then fails and no partial list is shown. `SpellCode` is stored, but
                        // the adapter displays only `AreaName`.
                        item.put("AreaId", prolist.getJSONObject(i).getString("AreaId"));
                        item.put("AreaName", prolist.getJSONObject(i).getString("AreaName"));
                        item.put("SpellCode", prolist.getJSONObject(i).getString("SpellCode"));
                        listdata.add(item);
                    }
                    // The list travels as `msg.obj`, and the handler casts it back for the
                    // adapter.
                    handler.obtainMessage(0, listdata).sendToTarget();
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();

    }

    private void initViews() {

        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                Intent in = new Intent(ProvinceActivity.this, CityOfProActivity.class);
                // The adapter keeps the list order, so `position` maps straight to the tapped
                // entry. For example, the third row reads index 2.
                in.putExtra("AreaId", listdata.get(position).get("AreaId"));
                in.putExtra("AreaName", listdata.get(position).get("AreaName"));
                startActivity(in);

            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
