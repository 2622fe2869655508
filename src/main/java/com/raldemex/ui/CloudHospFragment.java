/*
 * Builds a home tab screen with a four-page image carousel and its dots, eight shortcut tiles that
 * open other activities, and a grid of recommended doctors. onCreateView reads shared preferences,
 * may start a background phone-book download, inflates the layout and calls initViews. initViews
 * sets up the pager through prepareAd and initPoint, routes every tile to onClick and starts
 * getRecommendDoc. That worker thread posts its list to handler as message 2, and handler fills
 * the grid only while isPause is false, which lasts from onResume to onPause. The location used by
 * the map tiles is copied from a HomeTabActivity host in onAttach, or read again on click if it is
 * still null.
 */
package com.raldemex.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.raldemex.R;
import com.raldemex.adapter.ViewPagerAdapter;
import com.raldemex.map.LocalsOnMapActivity;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.interface_.LovefitInterface;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.BestToneApplication;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.GlidTransformCorner;
import com.raldemex.utils.ViewHolder;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class CloudHospFragment extends Fragment implements View.OnClickListener{
	private LinearLayout border_lab;
	private LinearLayout border_doc;
	private LinearLayout border_ills;
	private LinearLayout border_medical;
	private LinearLayout border_price;
	private LinearLayout border_phone;
	private LinearLayout border_local_hosp;
	private LinearLayout border_local_medical;
	private View mView;
	private SharedPreferences share;
	private ViewPagerAdapter pagerAdapter;
	private ArrayList<View> views;
	private ViewPager viewpager;
	private LinearLayout linearLayout;
	/**
	 * Holds the four dot views taken from the first four children of R.id.ll; a disabled dot marks
	 * the page being shown.
	 */
	private ImageView[] points;
	/**
	 * Index of the dot that is currently disabled, kept in step with the pager by setCurDot.
	 */
	private int currentIndex;
	/**
	 * Starts true, so handler drops any message that arrives before the first onResume; such a
	 * result is lost, not queued.
	 */
	private boolean isPause=true;
	private ActionbarSettings actionBar;
	private GridView gridViewExllentDoc;
	private LovefitInterface lovefit;
	private Dbutils dbUtils;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same preferences name and mode are used by Depart39Activity, so the ISMEMBER and
		// savePhone values are shared between the screens.
		share=getActivity().getSharedPreferences("cn.raldemex.app",getActivity().MODE_MULTI_PROCESS);
		dbUtils=new Dbutils(getActivity());
		// Both worker threads, in LoadPhone and getRecommendDoc, call into this instance.
		lovefit=new LovefitImplement(getActivity(),dbUtils);
		boolean connected=isNetworkConnected();
		final String str=share.getString("savePhone", "");
		// load the phone book only once, and only when online
		if(!(str.equals("ok"))&(connected)){
			LoadPhone();
			
		}
		// initViews must run after this inflation, because initPoint looks up R.id.ll through
		// mView.
		mView=inflater.inflate(R.layout.fragment_cloudhosp, null);
		initViews(mView);
		// Members, with ISMEMBER non-zero, go to MyAccountActivity and everyone else to
		// LoginActivity; in both cases the toclass extra carries MyAccountActivity's class string.
		actionBar=new ActionbarSettings(mView,null, new View.OnClickListener() {
			public void onClick(View v) {
				Class to = LoginActivity.class ;
				if (share.getInt("ISMEMBER", 0) != 0) {
					to = MyAccountActivity.class ;
				}
				Intent intent = new Intent(CloudHospFragment.this.getActivity(), to);
				BestToneApplication.addActivity(CloudHospFragment.this.getActivity(), false);
				intent.putExtra("toclass",MyAccountActivity.class.toString());
				startActivity(intent);
			}
		});
		actionBar.setTopRightIcon(R.drawable.person);
		actionBar.setTitle(R.string.could_hosp);
		return mView;
	}
	
	/**
	 * Runs getPhoneBooks("") on a new thread and writes savePhone as "ok" only when it returns
	 * true, so a failed load is tried again on the next onCreateView while online.
	 */
	public void LoadPhone(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(lovefit.getPhoneBooks("")){
					share.edit().putString("savePhone","ok").commit();
				}
				
			}
		}).start();
	}

	public void onResume() {
		this.isPause=false;
		super.onResume();
	}
	public void onPause() {
		this.isPause=true;
		super.onPause();
	}

	/**
	 * The views list and pagerAdapter must exist before prepareAd, which fills the list and then
	 * attaches the adapter to the pager.
	 */
	private void initViews(View view) {
		viewpager=(ViewPager) view.findViewById(R.id.cloud_hosp_viewpager);
		views=new ArrayList<View>();
		pagerAdapter=new ViewPagerAdapter(views);
		prepareAd();
		border_lab=(LinearLayout) view.findViewById(R.id.border_lab_sheet);
		border_doc = (LinearLayout) view.findViewById(R.id.border_consult_doc);
		border_ills = (LinearLayout) view.findViewById(R.id.border_ills);
		border_medical = (LinearLayout) view.findViewById(R.id.border_medical);
		border_price = (LinearLayout) view.findViewById(R.id.border_price);
		border_phone = (LinearLayout) view.findViewById(R.id.border_phone);
		border_local_hosp = (LinearLayout) view.findViewById(R.id.border_local_hosp);
		border_local_medical = (LinearLayout) view.findViewById(R.id.border_local_medical);
		border_lab.setOnClickListener(this);
		border_doc.setOnClickListener(this);
		border_ills.setOnClickListener(this);
		border_medical.setOnClickListener(this);
		border_price.setOnClickListener(this);
		border_phone.setOnClickListener(this);
		border_local_hosp.setOnClickListener(this);
		border_local_medical.setOnClickListener(this);
		gridViewExllentDoc = (GridView) view.findViewById(R.id.gridview_exllent_doc);
		getRecommendDoc();
	}
	
	/**
	 * If getRecommendDoc throws, the error is only printed and no message is sent, so the grid
	 * stays empty; a null result is sent but skipped by handler.
	 */
	private void getRecommendDoc() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<HashMap<String, String>> obj = lovefit.getRecommendDoc();
					handler.obtainMessage(2, obj).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}
	
	BDLocation currentLocation;
	String cityid;
	/**
	 * The location and city id are read once, at attach time, and only from a HomeTabActivity
	 * host; with any other host they stay null.
	 */
	public void onAttach(android.app.Activity activity) {
		if(activity instanceof HomeTabActivity) {
			currentLocation=((HomeTabActivity)activity).currentLocation;
			cityid=((HomeTabActivity) activity).cityid;
		}
		super.onAttach(activity);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.border_lab_sheet:
			Intent depart39Intent=new Intent(getActivity(),Depart39Activity.class);
			depart39Intent.putExtra("text", getString(R.string.consult_doc));
			
			startActivity(depart39Intent);
			break;
		case  R.id.border_consult_doc:
			Intent inte=new Intent(getActivity(),QuestionsLibraryActivity.class);
			
			startActivity(inte);
			break;
		case R.id.border_ills:
			Intent mIntent=new Intent(getActivity(),DiseaseActivity.class);
			mIntent.putExtra("mode", 1);
			startActivity(mIntent);
			break;
		case R.id.border_medical:
			Intent mIntent2=new Intent(getActivity(),DiseaseActivity.class);
			mIntent2.putExtra("mode", 2);
			startActivity(mIntent2);
			break;
			
		// The connection state is checked at click time and passed on as the string "yes" or "no".
		case R.id.border_phone:
			Intent callIntent=new Intent(getActivity(),Call_searchActivity.class);
			if(!isNetworkConnected()){
				callIntent.putExtra("isconnect", "no");
			}else{
				callIntent.putExtra("isconnect", "yes");
			}
			startActivity(callIntent);
			break;
		case R.id.border_local_hosp:
			Intent intent2 = new Intent(this.getActivity(), LocalsOnMapActivity.class);
			intent2.putExtra("keywords", "医院");
			// If no location was known at attach time, the host's field is read again; if it is
			// still null, the tap opens nothing.
			if(this.currentLocation == null && this.getActivity() instanceof HomeTabActivity)
				this.currentLocation = ((HomeTabActivity)( this.getActivity())).currentLocation;
			if(this.currentLocation != null)
			{
				intent2.putExtra("la", this.currentLocation.getLatitude());
				intent2.putExtra("lo", this.currentLocation.getLongitude());
				intent2.putExtra("city", this.currentLocation.getCity());
				startActivity(intent2);
			}
			break;
		
		case R.id.border_local_medical:
			Intent intent3 = new Intent(this.getActivity(), LocalsOnMapActivity.class);
			intent3.putExtra("keywords", "药房");
			if(this.currentLocation == null && this.getActivity() instanceof HomeTabActivity)
				this.currentLocation = ((HomeTabActivity)( this.getActivity())).currentLocation;
			if(this.currentLocation != null)
			{
				intent3.putExtra("la", this.currentLocation.getLatitude());
				intent3.putExtra("lo", this.currentLocation.getLongitude());
				intent3.putExtra("city", this.currentLocation.getCity());
				startActivity(intent3);
			}
			break;
		case R.id.border_price:
			startActivity(new Intent(getActivity(),BarcodeScanActivity.class));
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * Ignores indexes outside 0 to 3 and repeats of the current index; otherwise it disables the
	 * new dot and enables the old one. Example: with currentIndex 0 and position 2, dot 2 is
	 * disabled, dot 0 is enabled and currentIndex becomes 2.
	 */
	private void setCurDot(int positon){
		if (positon < 0 || positon > 3 ||currentIndex == positon){	
			return;
		}
		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);
		currentIndex = positon;	
	}
	
	/**
	 * Expects R.id.ll to hold at least four ImageView children; dot 0 starts disabled to match
	 * page 0.
	 */
	private void initPoint() {
		linearLayout = (LinearLayout) mView.findViewById(R.id.ll);
		points = new ImageView[4];
		for (int i = 0; i < points.length; i++) {
			points[i] = (ImageView) linearLayout.getChildAt(i);
			points[i].setEnabled(true);
			points[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the dot's own index, set just below; the click moves the pager
					// first and then the dot.
					int position = (Integer) v.getTag();
					setCurView(position);		
					setCurDot(position);
				}
			});
			points[i].setTag(i);
		}
		currentIndex = 0;
		points[currentIndex].setEnabled(false);	
	}

	/**
	 * Indexes outside 0 to 3 are ignored. The page change also reaches onPageSelected and
	 * setCurDot, so the second setCurDot call from the dot click changes nothing once the index
	 * already matches.
	 */
	private void setCurView(int position) {
		if (position < 0 || position >= 4) {
			return;
		}
		viewpager.setCurrentItem(position);
	}
	/**
	 * Adds four full-size pages in the order model1, model2, model0, model3; this count of 4 is
	 * the bound used by setCurDot, setCurView and initPoint.
	 */
	private void prepareAd(){
		for (int i = 0; i < 4; i++) {
			ImageView iv = new ImageView(getActivity());
			int img=0;
			if(i==0) img = R.drawable.model1;
			else if(i==1) img = R.drawable.model2;
			else if(i==2) img = R.drawable.model0;
			else if(i==3) img = R.drawable.model3;
			iv.setImageResource(img);		
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(iv);
		}
		viewpager.setAdapter(pagerAdapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurDot(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		initPoint();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	ConnectivityManager cm;

	/**
	 * A network that is still connecting counts as connected; with no active network the method
	 * returns false.
	 */
	public boolean isNetworkConnected() {
		try {
			cm=(ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		}  
        catch (Exception ex)
        {
            ex.printStackTrace();
        } 
		NetworkInfo ni=cm.getActiveNetworkInfo();

        return ni != null && ni.isConnectedOrConnecting();
    }
	
	/**
	 * Each item is a map whose docname, departname and image keys fill the name, type and photo
	 * views; getView reuses convertView and finds the child views through ViewHolder.get.
	 */
	class ExllentDocAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, String>> docs;
		private Context mContext;
		
		public ExllentDocAdapter(ArrayList<HashMap<String, String>> docs,
				Context mContext) {
			super();
			this.docs = docs;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return docs.size();
		}

		@Override
		public Object getItem(int position) {
			return docs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final HashMap<String, String> doc = docs.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_exllentdoc, parent, false);
			}
			TextView name = ViewHolder.get(convertView, R.id.name);
			TextView type = ViewHolder.get(convertView, R.id.type);
			ImageView photo = ViewHolder.get(convertView, R.id.avatar);
			name.setText(doc.get("docname"));
			type.setText(doc.get("departname"));
			// The photo is loaded from the image value, center-cropped and then passed through
			// GlidTransformCorner before it is shown.
			Glide.with(getContext()).load(doc.get("image"))
			.centerCrop().transform( new GlidTransformCorner(getActivity(),
					2 , 0)).into(photo);
			return convertView;
		}
	}
	
	/**
	 * Bound to the Looper of the thread that creates the fragment, so results posted by the worker
	 * threads are handled on that thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(isPause)return;
			switch (msg.what) {
			case 0:
				Toast.makeText(getActivity(), getResources().getString(R.string.error_net), Toast.LENGTH_SHORT).show();
				break;
			// Each result builds a new adapter. A tap copies the tapped doctor's map into
			// DocDetail extras: departname is sent under both department_name and doc_excel, and
			// cityid is added as a plain extra outside the bundle.
			case 2:
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					ArrayList<HashMap<String, String>> docs = (ArrayList<HashMap<String, String>>) msg.obj;
					ExllentDocAdapter ea = new ExllentDocAdapter(docs, getActivity());
					gridViewExllentDoc.setAdapter(ea);
					gridViewExllentDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							HashMap<String, String> doc = (HashMap<String, String>) parent.getAdapter().getItem(position);
							Intent i = new Intent();
							Bundle b = new Bundle();
							b.putString("department_name", doc.get("departname"));
							b.putString("hosp_name", doc.get("hospname"));
							b.putString("doc_name", doc.get("docname"));
							b.putString("doc_level", doc.get("doctitle"));
							b.putString("doc_des", doc.get("docintro"));
							b.putString("doc_img", doc.get("image"));
							b.putString("doc_id", doc.get("docid"));
							b.putString("doc_excel", doc.get("departname"));
							b.putString("HospitalId", doc.get("hospid"));
							b.putString("Depid", doc.get("departid"));
							i.putExtras(b);
							i.putExtra("cityid", doc.get("cityid"));
							i.setClass(getActivity(), DocDetail.class);
							startActivity(i);
						}
					});
				}
				break;
			}
		};
	};
}
