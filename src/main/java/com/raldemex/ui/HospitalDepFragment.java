/*
 * Lists the departments of one hospital and opens the Department screen for the department the
 * user taps. Hospital name, id, phone number and city id arrive as fragment arguments; the city
 * decides which registration implementation is created. onCreateView sets up the list and starts
 * getDepart, whose worker thread posts 0 (no departments), 1 (department list) or 2 (error) to the
 * handler. The handler always closes the progress dialog and fills the list, but shows toasts only
 * while the fragment is resumed.
 */
package com.raldemex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.adapter.User;
import com.raldemex.interface_.JiuKangImplement;
import com.raldemex.interface_.NanJingImplement;
import com.raldemex.interface_.RegistrationInterface;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;
import com.raldemex.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;

public class HospitalDepFragment extends Fragment {
    User[] user;
    ListView list1;
    ClearEditText mClearEditText;
    private String hosp_name = "";
    private String hHospitalId;
    private String hPhoneNbr;
    /**
     * Default city id, used as the fallback when no arguments are supplied.
     */
    private String cityId ="8";
    private ArrayList<HashMap<String, String>> data;
    private SimpleAdapter simAdapter;
    private RegistrationInterface registration;
    /**
     * 是否在前台标志
     */
    private boolean isPause = true;
    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments the fields fall back to "" and city "8"; with arguments, a missing key
        // yields null from getString.
        hosp_name = (args != null ? args.getString("hosp_name") : "");
        hHospitalId = (args != null ? args.getString("HospitalId") : "");
        hPhoneNbr = (args != null ? args.getString("PhoneNbr") : "");
        cityId=(args != null ? args.getString("cityid") : "8");

        // Chooses the registration backend from the city id: JiuKangImplement when
        // Dbutils.isJiuKangCity accepts it, NanJingImplement otherwise.
        if(Dbutils.isJiuKangCity(cityId)){
            registration = new JiuKangImplement(getActivity());
        }else {
            registration = new NanJingImplement(getActivity());
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows a progress dialog, then fetches departments on a worker thread so the network call
     * stays off the main thread.
     */
    void getDepart(){
        dialog = HttpUtlis.initProgressDialog(getActivity(), true, getString(R.string.data_getting), null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    System.out.println("");
                    ArrayList<HashMap<String, String>> deps = registration.getDepart(hHospitalId);
                    // The first entry is dropped before display, so one entry or none counts as no
                    // result; for three entries, entries 2 and 3 are shown.
                    if(deps.size()<=1){
                        handler.sendEmptyMessage(0);
                    }else {
                        deps.remove(0);
                        handler.obtainMessage(1, deps).sendToTarget();
                    }
                } catch (Exception e) {
                    // Any failure, including a null list from getDepart, is reported as message 2.
                    handler.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view1 = inflater.inflate(R.layout.frag_hosp_dep, null);
        mClearEditText = (ClearEditText) view1.findViewById(R.id.filter_edit);
        list1 = (ListView) view1.findViewById(R.id.list);
        data = new ArrayList<HashMap<String, String>>();
        // Each row shows the map value under "_name" in the platform's single-line item layout.
        simAdapter = new SimpleAdapter(getActivity(), data,
                android.R.layout.simple_list_item_1,
                new String[] { "_name" }, new int[] { android.R.id.text1 });
        list1.setAdapter(simAdapter);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes straight into data, so the list must not be reordered without
                // also reordering data.
                Intent i = new Intent();
                i.putExtra("hosp_name", hosp_name);
                i.putExtra("department_name", data.get(position).get("_name"));
                i.putExtra("Depid", data.get(position).get("_id"));
                i.putExtra("PhoneNbr", hPhoneNbr);
                i.putExtra("HospitalId", hHospitalId);
                i.putExtra("cityid", cityId);
                i.setClass(getActivity(), Department.class);
                startActivity(i);
            }
        });
        // Called each time the view is created, so a rebuilt view gets a new, empty data list and
        // fetches again.
        getDepart();
        return view1;
    }

    /**
     * 更新消息查询结果
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Every message closes the loading dialog, whether or not the fragment is in the
            // foreground.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg.what == 1) {// 列表只在主线程里改，页面暂停时也放进去
                data.addAll((ArrayList<HashMap<String, String>>) msg.obj);
                simAdapter.notifyDataSetChanged();
            }
            // Toasts need a live activity and resources, so they are shown only while resumed; a
            // result that arrives while paused gives no feedback.
            if(!isPause){
                switch (msg.what) {
                    case 0:
                        Toast.makeText(
                                getActivity(),
                                getResources().getString(
                                        R.string.search_rs_none),
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        simAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        Toast.makeText(
                                getActivity(),
                                getResources().getString(
                                        R.string.error_net),
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    };

    @Override
    public void onResume() {
        isPause=false;
        super.onResume();
    }

    @Override
    public void onPause() {
        isPause=true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
