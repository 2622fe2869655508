/*
 * Shows one doctor's profile and that doctor's answered questions, with a button to ask a new one.
 * onCreate reads the "id" extra and, if it is positive, shows a progress dialog and asks
 * HWPDoctorManager for the doctor's info, with this activity as the callback. onHWPCallback
 * dismisses the dialog and passes the "data" object to handler. Handler fills the photo, name,
 * title and specialty views, then appends one map per reply to dataArr, the list behind
 * questionAdapter. Tapping a row opens QuestionDetailActivity for that row's topic id.
 */
package com.raldemex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.velmeria.hwp.manager.HWPDoctorManager;
import cn.velmeria.hwp.util.HWPCallback;

import com.raldemex.R;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.GlidTransformCorner;
import com.raldemex.utils.HttpUtlis;
import com.raldemex.utils.IDHashMap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocDetail39Activity extends FragmentActivity implements HWPCallback{
    private ProgressDialog dialog;
    private ListView listview;
    private ImageView photo;
    private TextView name,title,goodat;
    private SimpleAdapter questionAdapter,sp2;
    private Button btn_ques,btn_pl;
    private ArrayList<Fragment> fragments;
    private ViewPager pager;
    /**
     * Stays 0 when the intent carries no "id". In that case no request is made, and the right
     * action-bar button passes 0 on.
     */
    private int docId = 0;
    private ActionbarSettings actionbar;
    /**
     * Holds one map per reply, keyed id, state, title, createon and replycount. questionAdapter
     * displays all of these except id, which the item click reads.
     */
    private ArrayList<IDHashMap<String, String>> dataArr = new ArrayList<IDHashMap<String, String>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_docdetail39);
        docId = getIntent().getIntExtra("id", 0);
        if(docId > 0) {
            // The request starts before the views below are bound. This works because results
            // reach the views only through handler, whose messages run on the main thread after
            // onCreate returns.
            getDocDetailById(docId);
        }
        actionbar = new ActionbarSettings(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right action-bar button opens the question form for this doctor, passing
                // docId as "id".
                Intent i = new Intent(DocDetail39Activity.this,InputQuestionActivity.class);
                i.putExtra("id",docId);
                startActivity(i);
            }
        });
        actionbar.setTopRightText(getString(R.string.consult_doc));
        actionbar.setTitle(R.string.docinfo);

        photo = (ImageView)findViewById(R.id.photo);
        name = (TextView)findViewById(R.id.name);
        title = (TextView)findViewById(R.id.title);
        goodat = (TextView)findViewById(R.id.goodat);
        btn_ques = (Button)findViewById(R.id.btn_ques);
        btn_pl = (Button)findViewById(R.id.btn_pl);
        questionAdapter = new SimpleAdapter(this,dataArr,R.layout.question_item,
                //生成动态数组，并且转载到ListItem的XML文件
                new String[] {"title","createon","replycount","state"},
                //对应于map的键
                new int[] {R.id.content,R.id.createon,R.id.replycount,R.id.stateid});

        listview=(ListView)findViewById(R.id.listview);
        listview.setAdapter(questionAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent(DocDetail39Activity.this,QuestionDetailActivity.class);
                // The stored "id" is the reply's topicid string, parsed back to an int here. It
                // must be a decimal integer for the click to open the detail page.
                i.putExtra("tid",Integer.valueOf(dataArr.get(position).get("id")));
                i.putExtra("flag","0");
                startActivity(i);
            }
        });

        super.onCreate(savedInstanceState);
    }



    private void getDocDetailById(int docId) {
        dialog = HttpUtlis.initProgressDialog(DocDetail39Activity.this, true, getString(R.string.data_wait), null);
        HWPDoctorManager.getDoctorInfo("getDoctorInfo",docId, this);
    }

    @Override
    public void onHWPCallback(JSONObject result) {
        // The dialog is dismissed first, so it closes even when the data extraction below throws.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            JSONObject data = result.getJSONObject("data");
            // Handing the JSON to handler moves the view updates onto the main thread, whichever
            // thread delivers this callback. A result without a "data" object throws here and is
            // only logged, which leaves the screen unfilled.
            handler.obtainMessage(0, data).sendToTarget();
            System.out.println(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    if (msg.obj  instanceof JSONObject ) {
                        try {
                            JSONObject obj = (JSONObject)msg.obj;
                            // Each getString throws on a missing key. The catch then stops the
                            // update, so views after the failing key are not set and the list is
                            // not refreshed.
                            Glide.with(DocDetail39Activity.this).load(obj.getString("doctorpic"))
                                    .transform(new BitmapTransformation[]{new GlidTransformCorner(DocDetail39Activity.this,2f,0f)}).into(photo);
                            name.setText(obj.getString("doctorname"));
                            // Only the department part is trimmed. For example, keshiname "
                            // Cardiology " and clinicaltitle "Chief" become "Cardiology\tChief".
                            title.setText(obj.getString("keshiname").trim()+"\t"+obj.getString("clinicaltitle"));
                            goodat.setText(obj.getString("goodat"));

                            JSONArray relist = obj.getJSONArray("replylist");
                            JSONObject o;
                            for (int i = 0; i < relist.length(); i++) {
                                o = relist.getJSONObject(i);
                                IDHashMap<String, String> map = new IDHashMap<String, String>();
                                map.put("id", o.getString("topicid"));
                                // State "2" maps to the first label; any other value, including
                                // "1", maps to the second.
                                map.put("state",o.getString("state").equals("2")?"待解决":"已解决");
                                map.put("title", o.getString("title"));
                                map.put("createon", o.getString("createon"));
                                map.put("replycount", String.format(getString(R.string.replycount), o.getString("replycount")));
                                // Rows that dataArr.contains reports as already present are
                                // skipped. A second delivery of the same reply, as judged by
                                // IDHashMap equality, therefore adds no duplicate row.
                                if (!dataArr.contains(map)) {
                                    dataArr.add(map);
                                }
                            }
                            // This call is needed because dataArr is changed in place and the
                            // adapter holds that same list.
                            questionAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
