/*
 * Runs a registration screen made of three parts: a four-page image carousel with dot indicators,
 * three linked spinners (hospital, then department, then doctor), and a list of recommended and
 * recently picked hospitals. Each spinner pick loads the next level on a background thread. Worker
 * threads never touch views; they post results to one Handler keyed by message codes, and it drops
 * messages while isOnPause is true. The city is kept in SharedPreferences: the city popup and the
 * location callback write CityName and CityID, and the registered listener then reloads hospitals.
 * hospPicker's tag holds the current city id and chooses which data source each fetch uses.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.raldemex.R;
import com.raldemex.adapter.CityAdapter;
import com.raldemex.adapter.RegisterationListAdapter;
import com.raldemex.adapter.ViewPagerAdapter;
import com.raldemex.interface_.JiuKangImplement;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.interface_.NanJingImplement;
import com.raldemex.interface_.OnLocationChanged;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.BestToneApplication;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RegistrationFragment extends Fragment implements android.view.View.OnClickListener,OnLocationChanged {
	private ActionbarSettings actionBar;
	private Spinner dePicker,hospPicker,docsPicker;
	private ListView list1;
	private Button btn_registeration;
	private JiuKangImplement jiukang;
	private NanJingImplement nanjing;
	private LovefitImplement lovefit;
	private SharedPreferences share;
	private ProgressDialog dialog;
	/**
	 * Shared result slot for handler cases 1, 2, 3, 11 and 13 and for setHospDataLaunch, so it
	 * holds whatever list arrived last, not only hospitals.
	 */
	ArrayList<HashMap<String, String>> list;
	private Dbutils db;
	private LinearLayout pro;
	/**
	 * Root view inflated in onCreateView; initPoint and showCityPicker look up children in it, so
	 * they must run after onCreateView.
	 */
	View vi;
	/**
	 * Set only when the host is a HomeTabActivity; showHis writes the current city id into it.
	 */
	private HomeTabActivity mainAc;

	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof HomeTabActivity) {
			this.mainAc = (HomeTabActivity)  activity;
		}
		super.onAttach(activity);
	}
	
	
	private LinearLayout linearLayout;// 底下小图标
	private ViewPagerAdapter pagerAdapter;// 广告图显示所用的adapter
	private ArrayList<View> views; // 广告图张数与小图标数量一致
	private ViewPager viewpager;
	private ImageView[] points;// 装小图标的数组
	/**
	 * Index of the dot now shown as selected, which is the one whose enabled flag is false.
	 */
	private int currentIndex;
	

	/**
	 * Called from onResume, so the page list the adapter holds is refilled and the dots are reset
	 * on every resume. Index maps to image as 0→model1, 1→model2, 2→model0, 3→model3.
	 */
	private void prepareAd() {
		int img = 0;
		// 每次 onResume 都重建这四页，不再累加
		views.clear();
		for (int i = 0; i < 4; i++) {
			ImageView iv = new ImageView(getActivity());
			if (i == 0) {
				img = R.drawable.model1;
				}else if (i == 1) {
					img = R.drawable.model2;
				}else if (i == 2) {
					img = R.drawable.model0;
				}else if (i == 3) {
					img = R.drawable.model3;
				}
			
				iv.setImageResource(img);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(iv);
		}
		// The adapter is set again after the list is filled so the pager reads the new pages.
		viewpager.setAdapter(pagerAdapter);
		// 给viewpager添加事件
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				setCurDot(arg0);
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			public void onPageScrollStateChanged(int arg0) {
			}
			
			
		});
		initPoint();
	}
	
	/**
	 * 设置当前选中的小图标
	 * 
	 * @param positon
	 */
	private void setCurDot(int positon) {
		// Ignores out-of-range or unchanged positions. Example: currentIndex 0, positon 2 disables
		// dot 2, re-enables dot 0, and sets currentIndex to 2.
		if (positon < 0 || positon > 3 || currentIndex == positon) {
			return;
		}
		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);

		currentIndex = positon;
	}
	
	/**
	 * 初始化小图标的选中状态
	 */
	private void initPoint() {
		// Expects the R.id.ll layout to hold at least four ImageView children, in page order.
		linearLayout =  (LinearLayout) vi.findViewById(R.id.ll);

		points = new ImageView[4];
		for (int i = 0; i < 4; i++) {
			points[i] = (ImageView) linearLayout.getChildAt(i);
			points[i].setEnabled(true);
			points[i].setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The tag set below is the dot's index, so a dot tap turns the pager to the
					// matching page and marks that dot.
					int position = (Integer) v.getTag();
					setCurView(position);
					setCurDot(position);
				}

			});
			points[i].setTag(i);

		}
		// Marks the first dot as selected after each rebuild.
		currentIndex = 0;
		points[currentIndex].setEnabled(false);
	}
	
	/**
	 * 设置当前viewpager显示的图片
	 * 
	 * @param position
	 */
	private void setCurView(int position) {
		// Only pages 0 to 3 exist; other positions are ignored.
		if (position < 0 || position >= 4) {
			return;
		}
		viewpager.setCurrentItem(position);
	}
	/**
	 * Fires for every preference change but reacts only to CityID. It reads CityName in the same
	 * call, so writers must commit the name before the id.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener OnShareChanged=new SharedPreferences.OnSharedPreferenceChangeListener() {
		
		@Override
		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {
			if ("CityID".equals(key)) {
				actionBar.setTopLeftText(share.getString("CityName", "南京"));
				String cityid=sharedPreferences.getString("CityID", "8");
				getCityHosp(cityid, false);
				
			}
		}
	};
	
	@Override
	public void onDestroy() {
		// Unregisters the listener and drops queued messages so no callback reaches this fragment
		// after it is destroyed.
		share.unregisterOnSharedPreferenceChangeListener(OnShareChanged);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * Top-left action bar tap: fetches the province list off the main thread and posts it as
	 * message 2, which opens the city popup. A null result posts nothing.
	 */
	View.OnClickListener left=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dialog = HttpUtlis.initProgressDialog(getActivity(), true,
					getString(R.string.data_wait), null);
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					
					ArrayList<HashMap<String, String>> data = jiukang
							.getProvince();
					if (data != null) {
						handler.obtainMessage(2, data).sendToTarget();
					}
					
				}
			}).start();

		}
	};
	/**
	 * Top-right tap opens the account screen for members (ISMEMBER non-zero) and the login screen
	 * otherwise. The toclass extra names MyAccountActivity in both cases.
	 */
	View.OnClickListener right =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Class to;
			if (share.getInt("ISMEMBER", 0)!=0) {
				to=MyAccountActivity.class;
			}else {
				to=LoginActivity.class;
			}
			Intent intent=new Intent(getActivity(),to);
			BestToneApplication.addActivity(getActivity(), false);
			
			intent.putExtra("toclass", MyAccountActivity.class.toString());
			startActivity(intent);	
			
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		jiukang=new JiuKangImplement(getActivity());
		nanjing=new NanJingImplement(getActivity());
		db=new Dbutils(getActivity());
		lovefit=new LovefitImplement(getActivity(), db);
		vi=inflater.inflate(R.layout.fragment_registration, null);
		// Same preferences file the listener below watches. The city popup and the location
		// callback write to it.
		share=getActivity().getSharedPreferences("cn.raldemex.app", Activity.MODE_MULTI_PROCESS);
		share.registerOnSharedPreferenceChangeListener(OnShareChanged);
		actionBar = new ActionbarSettings(vi, left, right,true);
		actionBar.setTopLeftText(share.getString("CityName","南京"));
		actionBar.setTopRightIcon(R.drawable.person);
		actionBar.setTitle(R.string.registeration);
		// The spinner with id province serves as the hospital picker and the one with id city as
		// the department picker.
		hospPicker=(Spinner) vi.findViewById(R.id.province);
		dePicker=(Spinner) vi.findViewById(R.id.city);
		docsPicker=(Spinner) vi.findViewById(R.id.docs);
		docsPicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the placeholder entry and opens nothing. Otherwise the selected
				// hospital, department and doctor maps are packed into extras for DocDetail.
				if (position!=0) {
					
					HashMap<String, String> map=(HashMap<String, String>) parent.getAdapter().getItem(position);
					
					HashMap<String, String> selectedHosp= (HashMap<String, String>) hospPicker.getSelectedItem();
					HashMap<String, String> selectedDep= (HashMap<String, String>) dePicker.getSelectedItem();
					Intent i=new Intent();
					Bundle data=new Bundle();
					data.putString("department_name", selectedDep.get("_name"));
					data.putString("hosp_name", selectedHosp.get("_name"));
					data.putString("doc_name", map.get("_name"));
					data.putString("doc_level", map.get("DocTitle"));
					data.putString("doc_des", map.get("DocDisc"));
					data.putString("doc_img", map.get("ImageUrl"));
					data.putString("doc_id", map.get("_id"));
					// If the doctor has no DocExcel value, the department name is sent in its
					// place.
					data.putString("doc_excel", map.get("DocExcel")==null?selectedDep.get("_name"):map.get("DocExcel"));
					data.putString("HospitalId", selectedHosp.get("_id"));
					data.putString("PhoneNbr", "13900000000");
					data.putString("Depid", selectedDep.get("_id"));
					// The city id comes from hospPicker's tag, or an empty string when no tag is
					// set.
					data.putString("cityid", hospPicker.getTag()==null?"":hospPicker.getTag().toString());
					i.putExtras(data);
					i.setClass(getActivity(), DocDetail.class);
					startActivity(i);
					
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		dePicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Position 0 resets the doctor spinner to a single placeholder. In both branches a
				// fetch still runs below with the picked map's _id, which is "-1" for the
				// placeholder.
				if (position==0) {
					ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String,String>>();	
					HashMap<String,String> m=new HashMap<String, String>();
					m.put("_id", "-1");
					
					m.put("_name", getString(R.string.chosedoc));
							
					m.put("enable","1");
					data.add(m);
					docsPicker.setAdapter(new CityAdapter(data, getActivity(), false));
				}else {
					dialog = HttpUtlis.initProgressDialog(getActivity(), true,
							getString(R.string.data_wait), null);
				}
				
				final HashMap<String, String> map=(HashMap<String, String>) parent.getAdapter().getItem(position);
				final HashMap<String, String> selectedHosp= (HashMap<String, String>) hospPicker.getSelectedItem();
				// Stays disabled until message 13 arrives, which re-enables it even when the
				// result is null.
				docsPicker.setEnabled(false);
				new Thread(new Runnable() {

					@Override
					public void run() {
						ArrayList<HashMap<String, String>> departs=null;
						// City tag "8" uses the nanjing source for doctors and any other city uses
						// jiukang. If nanjing throws, departs stays null and message 13 leaves the
						// current adapter in place.
						if (hospPicker.getTag()!=null&&hospPicker.getTag().equals("8")) {
							try {
								 departs= nanjing.getDocs(selectedHosp.get("_id"), map.get("_id"));
							} catch (Exception e) {
							
								e.printStackTrace();
							}
						}else {
							 departs= jiukang.getDocs(selectedHosp.get("_id"), map.get("_id"));
						}
						 handler.obtainMessage(13,departs).sendToTarget();
						
					}
				}).start();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		// Same pattern one level up. Position 0 resets the department spinner to a placeholder
		// that carries both the _id/_name and id/name keys.
		hospPicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position==0) {
					ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String,String>>();	
					HashMap<String,String> m=new HashMap<String, String>();
					m.put("_id", "-1");
					m.put("_name", getString(R.string.choose_department));
					m.put("id", "-1");		
					m.put("enable", "1");
					m.put("name", getString(R.string.choose_department));
					data.add(m);
					dePicker.setAdapter(new CityAdapter(data, getActivity(), false));
				}
				final HashMap<String, String> map=(HashMap<String, String>) parent.getAdapter().getItem(position);
				// A picked hospital (not the placeholder) is saved to history with the current
				// time in milliseconds. The city falls back to "8" when the tag is unset.
				if (position!=0)
				db.UpdateHistroy(new Date().getTime()+"",map.get("_id"),map.get("_name"),map.get("hosp_level"),map.get("hosp_url"),map.get("hosp_addr"),hospPicker.getTag()!=null?hospPicker.getTag().toString():"8");
				// Stays disabled until message 11 re-enables it.
				dePicker.setEnabled(false);
				
				if (position!=0) {
					dialog = HttpUtlis.initProgressDialog(getActivity(), true,
							getString(R.string.data_wait), null);
				}
				new Thread(new Runnable() {

					@Override
					public void run() {
						ArrayList<HashMap<String, String>> departs=null;
						// Tag "8" uses nanjing for departments; an exception leaves departs null,
						// so message 11 keeps the old adapter.
						if (hospPicker.getTag()!=null&&hospPicker.getTag().equals("8")) {
							try {
								 departs= nanjing.getDepart(map.get("_id"));
							} catch (Exception e) {
							
								e.printStackTrace();
							}
						}else {
							 departs= jiukang.getDepart(map.get("_id"));
						}
						 handler.obtainMessage(11,departs).sendToTarget();
						
					}
				}).start(); 
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		pro=(LinearLayout) vi.findViewById(R.id.pro);
		list1=(ListView) vi.findViewById(R.id.list);
		
		btn_registeration=(Button) vi.findViewById(R.id.btn_registeration);
		btn_registeration.setOnClickListener(this);
		((LinearLayout) vi.findViewById(R.id.linear_doc)).setOnClickListener(this);
		((LinearLayout) vi.findViewById(R.id.linear_guide)).setOnClickListener(this);
		viewpager =(ViewPager) vi.findViewById(R.id.cloud_hosp_viewpager);// 在header上添加滚动图
		views = new ArrayList<View>();// 以及下面的小圆点
		pagerAdapter = new ViewPagerAdapter(views);
		// Initial load for the stored city (default "8"), with the wait dialog shown through
		// message 6.
		getCityHosp(share.getString("CityID", "8"), true);
		
		viewpager.setFocusable(true);
		viewpager.setFocusableInTouchMode(true);
		viewpager.requestFocus();
		return vi;
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		// Each resume puts the department spinner back on its placeholder, which runs its listener
		// and resets the doctor spinner.
		if (dePicker!=null) {
			dePicker.setSelection(0);
		}
		
		prepareAd();
	}
	/**
	 * Stores the list in the shared slot; the next handler result overwrites it.
	 */
	public void setHospDataLaunch(ArrayList<HashMap<String, String>> list)
	{
		this.list=list;
		
	}
	/**
	 * Builds the hospital list shown under the spinners: recommendations first, or one default
	 * entry when rec is null, then this city's history rows from the database.
	 */
	private void showHis(final String cityid,ArrayList<HashMap<String, String>> rec){
		mainAc.cityid=cityid;
		ArrayList<HashMap<String, String>> history=db.getHospHistroy(cityid);
		
		final ArrayList<HashMap<String, String>> hospitals = new ArrayList<HashMap<String, String>>();
		// A non-null recommendation list, even an empty one, replaces the default hospital. The
		// default entry appears only when rec is null, and its ids depend on whether the city is a
		// jiukang city.
		if (rec!=null &&rec.size()>=0) hospitals.addAll(rec);
		else {
			// 没有推荐医院时显示默认医院
			HashMap<String, String> defaultHosp = new HashMap<String, String>();
			defaultHosp.put("hospid", Dbutils.isJiuKangCity(cityid)?"2":"32010100");
			defaultHosp.put("hospname", "南京鼓楼医院");
			defaultHosp.put("id", Dbutils.isJiuKangCity(cityid)?"2":"32010100");
			defaultHosp.put("name", "南京鼓楼医院");
			defaultHosp.put("addr", "南京市中山路321号");
			defaultHosp.put("level", "名院推荐");
			defaultHosp.put("image", "http://images.example/upload/hospital/20051210411303.jpg");
			hospitals.add(defaultHosp);
		}
		// History rows come after the recommendations, so recommendations always head the list.
		hospitals.addAll(history);
		RegisterationListAdapter adapter=new RegisterationListAdapter(getActivity(),hospitals);
		list1.setAdapter(adapter);
		
		
		// Fixes the ListView height to the total of its rows so every entry is drawn at once.
		setListViewHeightBasedOnChildren(list1);
	
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				HashMap<String, String> map=(HashMap<String, String>) arg0.getAdapter().getItem(arg2);
				Intent i=new Intent();
				i.putExtra("hosp_name",map.get("name"));
				i.putExtra("hosp_id", map.get("id"));
				// 推荐医院带有自己的城市
				i.putExtra("cityid", map.get("cityid")!=null?map.get("cityid"):cityid);
				i.setClass(getActivity(), HospitalActivity.class);
				startActivity(i);
			}
		});
	}
	/**
	 * Sets hospPicker's tag to the city id before the thread starts, so picks made during the load
	 * and handler case 5 use the new city. Cached hospitals from the database are loaded first; a
	 * network result replaces them, but if the network call throws, the cached list is kept.
	 */
	private void getCityHosp(final String id,final boolean showDialog) {
		hospPicker.setTag(id);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				ArrayList<HashMap<String, String>> hosps=db.getExhospital(id);
				try {
					// Message 6 opens the wait dialog on the main thread, because the worker
					// cannot touch views.
					if (showDialog) {
						handler.sendEmptyMessage(6);
					}
					if (Dbutils.isJiuKangCity(id)) {
						hosps= jiukang.getHosp(id,0);
					}else {
						hosps= nanjing.getHosp(id,0);
					}
				
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				// A list needs more than one entry to count as supported; a null or one-entry
				// result shows the no-support toast instead. Example: 5 hospitals are saved to the
				// cache, posted as message 1, and then recommendations follow as message 5.
				if (hosps!=null&&hosps.size()>1) {
					for (HashMap<String, String> e : hosps) {
						db.saveExHospital(e.get("hosp_addr"), e.get("_id"), e.get("hosp_tel"), e.get("hosp_level"), e.get("hosp_url"), e.get("_name"),e.get("hosp_savetime"), e.get("cityid"));

					}
					
					handler.obtainMessage(1,hosps).sendToTarget();
					try {
						ArrayList<HashMap<String, String>> rec=lovefit.getRecommendHosp();
						handler.obtainMessage(5,rec).sendToTarget();
					} catch (Exception e) {
						// A failed recommendation call still posts message 5 with null, so showHis
						// falls back to the default hospital.
						handler.obtainMessage(5,null).sendToTarget();
						e.printStackTrace();
					}
				
				}else {
					handler.obtainMessage(0, getString(R.string.no_support_hosp)).sendToTarget();
				}
			}
		}).start();
	}
	@Override
	public void onPause() {
		// From onPause until the next onStart, handler messages are dropped, not queued, so
		// results that finish in that window are lost.
		isOnPause=true;
		super.onPause();
	}
	@Override
	public void onStart() {
		isOnPause=false;
		super.onStart();
	}
	/**
	 * Measures every row with measure(0, 0), which is an unspecified size in both dimensions, and
	 * adds dividers between rows. Example: 3 rows of 100px and a 2px divider give 300 + 2×2 = 304.
	 */
	public  void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()
																		// 返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	@Override
	public void onClick(View v) {
		// Routes the three tappable areas to their screens by view id.
		switch (v.getId()) {
		case R.id.linear_guide:
			// 点击智能导诊
			startActivity(new Intent().setClass(getActivity(), IntelligentguideActivity.class));
			break;
		case R.id.linear_doc:
			// 点击贴心医生
			startActivity(new Intent().setClass(getActivity(), TakeCareDocActivity.class));
			break;
		case R.id.btn_registeration:
			startActivity(new Intent().setClass(getActivity(), ProvinceActivity.class));
			break;

		default:
			break;
		}
	}
	/**
	 * Runs on the main thread and applies worker results to the views. The message code says which
	 * view a result is for.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// Drops every message while paused. Because isOnPause starts true, results that arrive
			// before the first onStart are also dropped.
			if (isOnPause) {
				return;
			}
			
			
			switch (msg.what) {
			case 0:
				if (dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				// Case 0 carries a text message in obj and shows it as a toast.
				Toast.makeText(getActivity(),msg.obj.toString(),Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				// A null payload keeps the previous list. An empty list disables the hospital
				// spinner, though its adapter is still replaced.
				if (msg.obj!=null) {
					list = (ArrayList<HashMap<String, String>>) msg.obj;
				}
				if (list!=null) {
					if (list.size()==0) {
						hospPicker.setEnabled(false);
					}else {
						hospPicker.setEnabled(true);
					}
					
					hospPicker.setAdapter(new CityAdapter(list, getActivity(), false));
				}

				break;
			case 2:
				if (dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				list = (ArrayList<HashMap<String, String>>) msg.obj;
				if(list!=null)
				{
					showCityPicker(list);
				}
				break;
			case 3:
				list = (ArrayList<HashMap<String, String>>) msg.obj;
				
				
				break;
			// Expects arg1 to be the numeric city id and obj the display name; it reloads
			// hospitals with the dialog shown.
			case 4:
				actionBar.setTopLeftText(msg.obj.toString());
				getCityHosp(msg.arg1+"",true);
				break;
			case 5:
				ArrayList<HashMap<String, String>> rec=(ArrayList<HashMap<String, String>>) msg.obj;
				// Uses the city tag set by getCityHosp, or "8" when none is set.
				showHis(hospPicker.getTag()!=null?hospPicker.getTag().toString():"8", rec);
				break;
			case 6:
				dialog = HttpUtlis.initProgressDialog(getActivity(), true,
						getString(R.string.data_wait), null);
				break;
			case 11:
				if (dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				// Re-enabled even on a null result, which leaves the current department adapter in
				// place.
				dePicker.setEnabled(true);
				list = (ArrayList<HashMap<String, String>>) msg.obj;
				if (list!=null) {
					dePicker.setAdapter(new CityAdapter(list, getActivity(), false));
				}
				break;
			case 13:
				if (dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				docsPicker.setEnabled(true);
				list = (ArrayList<HashMap<String, String>>) msg.obj;
				if (list!=null) {
					docsPicker.setAdapter(new CityAdapter(list, getActivity(), false));
				}
				break;
			default:
				break;
			}
			
		
		}
	};
	/**
	 * Starts true, so the handlers ignore messages until onStart clears it.
	 */
	boolean isOnPause=true;
	/**
	 * Full-screen popup with a province list on the left, built from data, and a city list on the
	 * right that is loaded for each province. Picking a city commits the preferences, which fires
	 * the listener and reloads hospitals, and then closes the popup.
	 */
	private void showCityPicker(final ArrayList<HashMap<String, String>> data) {
		View pView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_city_picker, null);
		final PopupWindow pop = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ListView proList = (ListView) pView.findViewById(R.id.listPro);
		 final ListView cityList = (ListView) pView.findViewById(R.id.listCity);
		proList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> map=(HashMap<String, String>) parent.getAdapter().getItem(position);
				// Name is committed before id because the listener reacts to CityID and reads
				// CityName at that moment.
				share.edit().putString("CityName",map.get("name")).commit();
				share.edit().putString("CityID",map.get("_id")).commit();
				pop.dismiss();
				
			}
		});
		// Local handler for city lists. It also dismisses the shared wait dialog opened when a
		// province is tapped.
		final Handler cityHandler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				if (isOnPause) {
					return;
				}
				if (dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				
				
				switch (msg.what) {
				
				case 1:
						
					ArrayList<HashMap<String, String>> d=(ArrayList<HashMap<String, String>>) msg.obj;
					
					cityList.setAdapter(new CityAdapter(d, getActivity(), false));
					break;
					
				default:
					break;
				}
				super.handleMessage(msg);
				
			
			}
		};
		final CityAdapter cap=new CityAdapter(data, getActivity(), true);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The first city load uses the province at the adapter's stored selected index.
				ArrayList<HashMap<String, String>> citys= jiukang.getCity(data.get(cap.getSIndex()).get("_id"));
				if (citys!=null) {
					cityHandler.obtainMessage(1,citys).sendToTarget();;
				}
			}
		}).start();
		 
		
		proList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Moves the highlighted province and redraws the list before fetching that
				// province's cities.
				cap.setSIndex(position);
				((CityAdapter)parent.getAdapter()).notifyDataSetChanged();
				final HashMap<String, String> map=(HashMap<String, String>) parent.getAdapter().getItem(position);
				
				dialog = HttpUtlis.initProgressDialog(getActivity(), true,
						getString(R.string.data_wait), null);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						ArrayList<HashMap<String, String>> citys= jiukang.getCity(map.get("_id"));
						if (citys!=null) {
							cityHandler.obtainMessage(1,citys).sendToTarget();;
						}
					}
				}).start();
				
			
				
			}
		});
		proList.setAdapter(cap);
		
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.isOutsideTouchable();
		// Anchored below the R.id.bar view.
		pop.showAsDropDown(vi.findViewById(R.id.bar));
	}
	@Override
	public void onChanged(final BDLocation arg0) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String str="";
				
				try {
					str = arg0.getCity();
					 String pro=arg0.getProvince();
					if (str!=null) {
						
						if (pro.contains("省")) {
							pro=pro.replace("省", "");
						}
						 
						if (str.contains("市")) {
						      str=str.replace("市", "");
						    }
						HashMap<String, String>map=lovefit.getAreaIdByName(str,pro);
						
						if (map!=null&&map.size()>0) {
							// areaid must be numeric; a parse failure or any other exception is
							// caught below and the location is ignored.
							int id=Integer.valueOf(map.get("areaid")).intValue();
							// CityName first: the listener fires on CityID and reads the name
							share.edit().putString("CityName", str).commit();
							share.edit().putString("CityID", id+"").commit();
						
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		}).start();
	}
}
