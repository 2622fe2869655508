/*
 * Shows the details of one drug or one disease as an expandable list, with one text child under
 * each section heading. onCreate reads the "mode" and "id" extras and looks the record up through
 * Dbutils. If the record is found, it is posted straight to the handler; if not, getDetail fetches
 * it on a background thread, saves it and posts it to the same handler. The handler runs on the
 * main thread, fills the shared child array and attaches an adapter whose group labels index into
 * that array. Because of this, child and group must keep the same length and order.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.raldemex.R;
import com.raldemex.obj.Disease;
import com.raldemex.obj.Drugs;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiseaseDetailActivity extends Activity{
	private ActionbarSettings actionBar;
	private ExpandableListView list;
	private mExpandAdapter adapter;
	private Dbutils dbUtils;
	/**
	 * Value 2 selects a drug in onCreate, and any other value selects a disease; getDetail parses
	 * a reply only when the mode is 1 or 2.
	 */
	private int mode;
	private Drugs drugs;
	private Disease disease;
	/**
	 * Holds the body texts, one per group heading and in the same order; the handler sets it
	 * before attaching the adapter that reads it.
	 */
	private String[] child;
	private String mBase_url = "http://api.example/index.php?m=home&c=Bst&a=";
	private String drugName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_diseasedetail);
		actionBar = new ActionbarSettings(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		// A missing extra defaults to 2, the drug view.
		mode = getIntent().getIntExtra("mode", 2);
		dbUtils = new Dbutils(this);
		list = (ExpandableListView) findViewById(R.id.elist);
		
		String id = getIntent().getStringExtra("id");
		if(mode == 2){
			drugs = dbUtils.getDrugByID(id);
			// An empty drug id from the local lookup means the drug is not stored yet, so it is
			// requested from the server instead.
			if( drugs.getDrugsId().length() == 0 ){
				getDetail(id);
			}else{
				// arg1 0 tells the handler that obj is a Drugs; the disease path below uses arg1
				// 1.
				handler.obtainMessage(0, 0, 0, drugs).sendToTarget();
			}
		}else{
			disease = dbUtils.getDiseaseById(id);
			// An id of -1 marks a disease the local lookup did not find.
			if(disease.getId()==-1)
				getDetail(id);
			else
				handler.obtainMessage(0,1, 0,disease).sendToTarget();	
		}
		super.onCreate(savedInstanceState);
	}
	/**
	 * Created together with the activity, so it handles messages on the main thread and may touch
	 * views. Message 0 carries a Drugs when arg1 is 0 and a Disease when arg1 is 1, sent either
	 * from onCreate or from getDetail's thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// prog exists only after getDetail has run; a record loaded locally never shows
				// the dialog.
				if(prog!= null && prog.isShowing())
				    prog.dismiss();
				String[] group = null;
				if(msg.arg1 == 0){
					//drugs
					if(msg.obj instanceof Drugs)
						drugs = (Drugs) msg.obj;
					// Six texts for the six drug headings set below; child[i] is shown under
					// group[i].
					child = new String[]{drugs.getEffects(),drugs.getChemicals(),drugs.getInteraction(),
									   drugs.getSide_effect(),drugs.getContrindiction(),drugs.getPrecautions()
										};
					actionBar.setTitle(drugs.getChinese_name());
					 group = new String[]{"主治","化学成分","相互作用","不良反应","禁忌症","注意事项"};
					adapter = new mExpandAdapter(group);
				}
				else if(msg.arg1==1){
					//disease
					if(msg.obj instanceof Disease)
						disease = (Disease) msg.obj;
					// Seven texts, matching the seven disease headings below in order.
					child = new String[]{disease.getDescription(),disease.getCause(),disease.getSymptoms(),
										 disease.getCheckups(),disease.getDiagnosis(),disease.getCure(),
										 disease.getPrevention()
										};
					actionBar.setTitle(disease.getName());
					group = new String[]{"临床表现", "病因", "症状", "检查", "诊断", "治疗", "预防和预后"};
					adapter = new mExpandAdapter(group);
				}
				
				// Expanding every group shows all sections at once without the user having to tap
				// them.
				list.setAdapter(adapter);
				for(int i=0;i<adapter.getGroupCount();i++)
					list.expandGroup(i);
					
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Progress dialog
	 */
	private ProgressDialog prog;

	/**
	 * Each group has exactly one child, and its text is child[groupPosition]. Both view methods
	 * ignore convertView and inflate a new row on every call.
	 */
	class mExpandAdapter extends BaseExpandableListAdapter{
		String [] group;
					
		public mExpandAdapter(String[] group) {
			this.group = group;
		}

		@Override
		public int getGroupCount() {
			return group.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return group[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return child[groupPosition];    //每组只有一个子项，内容取自同下标的数组元素
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,	
				View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(DiseaseDetailActivity.this).inflate(android.R.layout.simple_expandable_list_item_1, null);
			TextView t = (TextView) v.findViewById(android.R.id.text1);   //设置父listview的每一项的样式
			t.setText(group[groupPosition]);
			t.setTextColor(getResources().getColor(R.color.text_dark));
			t.setLineSpacing((float) 1.2, (float) 1.2);
			t.setTextSize(18);
			// setPadding takes pixels, while setTextSize(18) is in scaled points by default.
			t.setPadding(90, 30, 0, 20);
			return v;
		}
		
		@Override
		public View getChildView(int groupPosition ,int childPosition,boolean isLastChild,View convertView,
				ViewGroup parent){
			// This uses the app's own layout but looks up android.R.id.text1, so that layout must
			// contain a TextView with that id.
			View v = LayoutInflater.from(DiseaseDetailActivity.this).inflate(R.layout.simple_expandable_list_item_1,null);
			TextView t = (TextView) v.findViewById(android.R.id.text1);     //设置子项的样式
			t.setText(child[groupPosition]);
			t.setTextColor(Color.parseColor("#454545"));
			t.setLineSpacing((float) 1.2, (float) 1.2);
			t.setTextSize(13);
			v.setBackgroundColor(Color.parseColor("#E0E0E0"));
			return v;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;    //子项不可选中
		}
		
	}
	
	/**
	 * Shows a progress dialog, then requests the record on a new thread. For each element of the
	 * reply's "content" array, the same object is filled with the keys that element has, saved,
	 * and posted. So with several elements, the fields build up and the handler rebuilds the list
	 * once per element. An exception is only printed and no message is posted; the dialog is
	 * dismissed only by the handler.
	 */
	private void getDetail(final String id){
		
		prog = HttpUtlis.initProgressDialog(DiseaseDetailActivity.this, true, null, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				try{
					// Mode 1 asks for disease detail and any other mode asks for drug detail, but
					// only modes 1 and 2 are parsed below.
					String res = HttpUtlis.getRequest2(mBase_url+(mode==1?"getDiseaseDetail":"getDrugsDetail"), map);
					if(mode==1){
						JSONObject reply = new JSONObject(res);
						JSONArray	content = reply.getJSONArray("content");
						// One Disease is reused for all elements, so a later element overwrites
						// only the keys it contains.
						Disease mDisease = new Disease();
						for(int i=0;i<content.length();i++){
							JSONObject json = content.getJSONObject(i);
							if(json.has("alias")){
								mDisease.setAlias(json.getString("alias"));
							}
							if(json.has("attention")){
								mDisease.setAttention(json.getString("attention"));
							}
							if(json.has("cause")){
								mDisease.setCause(json.getString("cause"));
							}
							if(json.has("checkups")){
								mDisease.setCheckups(json.getString("checkups"));
							}
							if(json.has("con_symptoms")){
								mDisease.setCon_symptoms(json.getString("con_symptoms"));
							}
							if(json.has("cure")){
								mDisease.setCure(json.getString("cure"));
							}
							if(json.has("department")){
								mDisease.setDepartment(json.getString("department"));
							}
							if(json.has("description")){
								mDisease.setDescription(json.getString("description"));
							}
							if(json.has("diagnosis")){
								mDisease.setDiagnosis(json.getString("diagnosis"));
							}
							if(json.has("id")){
								mDisease.setId(json.getInt("id"));
							}
							if(json.has("name")){
								mDisease.setName(json.getString("name"));
							}
							if(json.has("prevention")){
								mDisease.setPrevention(json.getString("prevention"));
							}
							if(json.has("symptoms")){
								mDisease.setSymptoms(json.getString("symptoms"));
							}

							// Saving before posting means a later visit for this id finds the
							// record locally.
							dbUtils.saveDisease(mDisease);
							handler.obtainMessage(0,1, 0,mDisease).sendToTarget();
						}
					}
					else if(mode==2){
						JSONObject reply = new JSONObject(res);
						JSONArray	content = reply.getJSONArray("content");
						Drugs mDrugs = new Drugs();
						for(int i=0;i<content.length();i++)
						{
							JSONObject json = content.getJSONObject(i);
							if(json.has("ad_url")){
								mDrugs.setAd_url(json.getString("ad_url"));
							}
							if(json.has("id")){
								// Stored as the drug id string; onCreate treats an empty one as
								// not cached.
								mDrugs.setDrugsId(json.getString("id"));
							}
							if(json.has("chemicals")){
								mDrugs.setChemicals(json.getString("chemicals"));
							}
							if(json.has("chinese_name")){
								mDrugs.setChinese_name(json.getString("chinese_name"));
							}
							if(json.has("contrindiction")){
								mDrugs.setContrindiction(json.getString("contrindiction"));
							}
							if(json.has("effects")){
								mDrugs.setEffects(json.getString("effects"));
							}
							if(json.has("image")){
								mDrugs.setImage(json.getString("image"));
							}
							if(json.has("interaction")){
								mDrugs.setInteraction(json.getString("interaction"));
							}
							if(json.has("pharmacology")){
								mDrugs.setPharmacology(json.getString("pharmacology"));
							}
							if(json.has("precautions")){
								mDrugs.setPrecautions(json.getString("precautions"));
							}
							if(json.has("price")){
								mDrugs.setPrice(json.getString("price"));
							}
							if(json.has("side_effect")){
								mDrugs.setSide_effect(json.getString("side_effect"));
							}
							if(json.has("storage")){
								mDrugs.setStorage(json.getString("storage"));
							}

							dbUtils.saveDrugs(mDrugs);
							handler.obtainMessage(0,0, 0,mDrugs).sendToTarget();
						}
					}						
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}
}
