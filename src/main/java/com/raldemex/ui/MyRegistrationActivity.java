/*
 * Shows the signed-in user's bookings in five swipeable tabs, sorted by booking state. onCreate
 * builds the tab strip and starts getNanjSheet on a worker thread. That thread reads each linked
 * patient's bookings from one of two sources, chosen by the patient's "from" value, fills five
 * shared lists, and then posts message 1 to the handler, which builds the pager on the main
 * thread. Each tab fragment gets its list in onAttachFragment, matched by its index in fragments.
 * MyOnPageChangeListener slides an indicator image under the titles and recolours them as pages
 * move, and tapping a title selects its page through the tag set in initNav.
 */
package com.raldemex.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.interface_.NanJingImplement;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRegistrationActivity extends FragmentActivity {

	/**
	 * Strip that holds the tab titles; it is scrolled so the selected title stays in view.
	 */
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * item_width is the width of one tab and of the indicator, a quarter of the screen width in
	 * pixels.
	 */
	private int mScreenWidth, item_width;
	private ImageView mImageView;
	/**
	 * beginPosition and endPosition are the indicator's start and end x-offsets in pixels for its
	 * next translate animation. currentFragmentIndex is the page last reported by onPageSelected.
	 */
	private int beginPosition, endPosition, currentFragmentIndex;
	private LinearLayout mLinearLayout;
	private ViewPager pager;
	/**
	 * Set once the pager starts settling, so onPageScrolled stops moving the indicator; a new drag
	 * clears it.
	 */
	private boolean isEnd;
	private ArrayList<Fragment> fragments;
	/**
	 * Holds the "UID" that getNanjSheet reads.
	 */
	SharedPreferences share;
	ActionbarSettings actionBar;
	Dbutils db;
	private List<String> classnames;
	private List<TextView> titles;

	/**
	 * These five lists are filled on the worker thread and read on the main thread only after
	 * message 1 is handled. Each tab shows one of them.
	 */
	private ArrayList<HashMap<String, String>> listFinished = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> listOther = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> listWait = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> listCancel = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> listAbandon = new ArrayList<HashMap<String, String>>();
	/**
	 * Points at whichever of the five lists was last chosen; it is reassigned in initViewPager and
	 * onAttachFragment.
	 */
	private ArrayList<HashMap<String, String>> listMain = new ArrayList<HashMap<String, String>>();

	/**
	 * Starts true, so a message handled before the first onResume is dropped as well.
	 */
	boolean isPause = true;

	/**
	 * The pager is built on message 1, sent once getNanjSheet has read the bookings of every
	 * patient. Messages arriving while the activity is paused are dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (!isPause) {
				switch (msg.what) {
				case 1:
					initViewPager();
					break;

				// Only shows a toast; it does not stop the pager from being built by a later
				// message 1.
				case 0:
					Toast.makeText(MyRegistrationActivity.this,
							getString(R.string.error_net), Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不恢复旧的标签页：预约由 getNanjSheet 重新读取，标签页随之重建
		super.onCreate(null);
		setContentView(R.layout.myorder);
		// The same preference file must hold "UID", or getUserpatients is asked for "-1".
		share = getSharedPreferences("cn.raldemex.app", Context.MODE_MULTI_PROCESS);
		actionBar = new ActionbarSettings(this, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(getString(R.string.myregisteration));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
		mImageView = (ImageView) findViewById(R.id.img1);
		// Rounds to the nearest pixel. For example, a width of 1078 gives 269.5 + 0.5 = 270.
		item_width = (int) (mScreenWidth / 4.0 + 0.5);
		mImageView.getLayoutParams().width = item_width;
		pager = (ViewPager) findViewById(R.id.pager);
		db = new Dbutils(this);
		// initNav must run before the pager exists, because onPageSelected colours entries of
		// titles.
		initNav();
		getNanjSheet();
	}

	/**
	 * 获得南京平台的预约信息
	 */
	private void getNanjSheet() {
		// Network calls cannot run on the main thread, so all loading happens here and results
		// reach the UI only through handler.
		new Thread(new Runnable() {
			public void run() {
				try {
					LovefitImplement lovefit = new LovefitImplement(
							MyRegistrationActivity.this, db);

					ArrayList<HashMap<String, String>> patients = lovefit
							.getUserpatients(share.getInt("UID", -1) + "");
					NanJingImplement nanj = new NanJingImplement(
							MyRegistrationActivity.this);
					// A null patient list means no patients, and the tabs are still built with
					// empty lists.
					for (int i = 0; patients != null && i < patients.size(); i++) {
						String realname = patients.get(i).get("realname");
						String idcard = patients.get(i).get("idcard");
						String password = patients.get(i).get("password");
						// Patients whose "from" is not "1" are handled by selectSheet, which runs
						// on this same thread and adds to the same lists.
						if (!"1".equals(patients.get(i).get("from"))) {
							// 九康平台按身份证号查询
							selectSheet(idcard);
							continue;
						}

						// 查询预约队列信息
						ArrayList<HashMap<String, String>> result = nanj.getReservation(idcard, password);
						// Each record is tagged with the patient's details so a tab can show and
						// act on it without looking the patient up again.
						for (int j = 0; result != null && j < result.size(); j++) {
							HashMap<String, String> map = result.get(j);
							map.put("from", "1");
							map.put("password", password);
							map.put("checkId", idcard);
							map.put("name", realname);
							// A record whose state is null throws here. The catch below then reports a
							// network error and shows the tabs with what was read.
							switch (map.get("state")) {
							case "0":
								listFinished.add(map);
								break;
							case "1":
							case "5":
							case "6":
								listOther.add(map);
								break;
							case "2":
								listWait.add(map);
								break;
							case "3":
								listAbandon.add(map);
								break;
							case "4":
								listCancel.add(map);
								break;
							default:
								break;
							}
						}
					}

					// Sent only after every patient has been read, so the tabs are built once with
					// complete lists.
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					// Sending 0 and then 1 shows the network error, and the pager is still built
					// with whatever the lists hold.
					handler.sendEmptyMessage(0);
					handler.sendEmptyMessage(1);

				}
			}
		}).start();
	}

	/**
	 * 就诊状态码（0:已完成,1:待支付,2:待就诊,3:患者违约,4:患者退约,5:支付失败无效,6:被医院取消）
	 */
	public static String getStatusName(String code) {
		// An unknown code yields the empty string. A null code throws NullPointerException,
		// because a switch on a String dereferences it.
		String res = "";
		switch (code) {
		case "0":
			res = "已完成";
			break;
		case "1":
			res = "待支付";
			break;
		case "2":
			res = "待就诊";
			break;
		case "3":
			res = "患者违约";
			break;
		case "4":
			res = "患者退约";
			break;
		case "5":
			res = "支付失败无效";
			break;
		case "6":
			res = "被医院取消";
			break;
		}
		return res;
	}

	/**
	 * 根据身份证号码查询预约记录
	 */
	private void selectSheet(final String idcard) {
		// The request body is this JSON object serialised as the "action" form field.
		JSONObject action = new JSONObject();

		try {
			// If an intent extra is missing, Android's JSONObject.put with a null value removes
			// the key instead of storing null.
			action.put("PhoneNbr", getIntent().getStringExtra("patient_mobile"));
			action.put("ChannelId", "YOUR_CHANNEL_ID");
			action.put("PatientIdCard", idcard);
			action.put("PatientId",
					getIntent().getStringExtra("PatientId"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("functionid", "16030");
		map.put("action", action.toString());
		try {
			String json_result = HttpUtlis.getRequestForPost(
					"https://pub.ws.16099.com/services/InvoiceService130.ashx?", map);

			// A null response adds nothing and reports no error.
			if (json_result != null) {
				JSONObject json = new JSONObject(json_result);

				// A non-numeric Code throws NumberFormatException and a missing key throws
				// JSONException. Both reach the catch below, which drops this patient's remaining
				// items.
				if (Integer.valueOf(json.getString("Code")) == 0) {
					JSONArray arr = json.getJSONArray("Items");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject temp = (JSONObject) arr.get(i);

						// OrderState here maps to lists differently from the state codes in
						// getNanjSheet: "0" finished, "1" wait, "2" abandon, "3" cancel, "4"
						// other; any other value is skipped. getString throws if a field is
						// missing.
						if (temp.getString("OrderState").equals("0")) {
							HashMap<String, String> record = new HashMap<String, String>();
							record.put("reservCode",
									temp.getString("OrderId"));// ordernumber
							record.put("hosName",
									temp.getString("HospitalName"));// 医院名称
							record.put("PatientName", temp.getString("PatientName"));// 患者名称
							record.put("depName",
									temp.getString("DepName"));// 科室名称
							record.put("docName",
									temp.getString("DocName"));// 医生名称
							record.put("reservedDate",
									temp.getString("VisitTime"));// 挂号时间
							record.put("reserverTime",
									temp.getString("OrderDate"));// 预约时间
							record.put("fetchTime",
									temp.getString("OrderTimeSign"));// 取号时间
							record.put("idcard", idcard);
							record.put("state",
									temp.getString("OrderState"));// 状态码
							// "from" = "2" marks records read here, while getNanjSheet marks its
							// own records with "1".
							record.put("from", "2");
							listFinished.add(record);

						} else if (temp.getString("OrderState")
								.equals("1")) {
							HashMap<String, String> record = new HashMap<String, String>();
							record.put("reservCode",
									temp.getString("OrderId"));// ordernumber
							record.put("hosName",
									temp.getString("HospitalName"));// 医院名称
							record.put("depName",
									temp.getString("DepName"));// 科室名称
							record.put("docName",
									temp.getString("DocName"));// 医生名称
							record.put("reservedDate",
									temp.getString("VisitTime"));// 挂号时间
							record.put("PatientName",
									temp.getString("PatientName"));// 患者名称
							record.put("reserverTime",
									temp.getString("OrderDate"));// 预约时间
							record.put("fetchTime",
									temp.getString("OrderTimeSign"));// 取号时间
							record.put("idcard", idcard);
							record.put("state",
									temp.getString("OrderState"));// 状态码
							record.put("from", "2");
							listWait.add(record);
						} else if (temp.getString("OrderState")
								.equals("2")) {
							HashMap<String, String> record = new HashMap<String, String>();
							record.put("reservCode",
									temp.getString("OrderId"));// ordernumber
							record.put("hosName",
									temp.getString("HospitalName"));// 医院名称
							record.put("depName",
									temp.getString("DepName"));// 科室名称
							record.put("PatientName",
									temp.getString("PatientName"));// 患者名称
							record.put("docName",
									temp.getString("DocName"));// 医生名称
							record.put("reservedDate",
									temp.getString("VisitTime"));// 挂号时间
							record.put("reserverTime",
									temp.getString("OrderDate"));// 预约时间
							record.put("fetchTime",
									temp.getString("OrderTimeSign"));// 取号时间
							record.put("idcard", idcard);
							record.put("state",
									temp.getString("OrderState"));// 状态码
							record.put("from", "2");
							listAbandon.add(record);
						} else if (temp.getString("OrderState")
								.equals("3")) {
							HashMap<String, String> record = new HashMap<String, String>();
							record.put("reservCode",
									temp.getString("OrderId"));// ordernumber
							record.put("hosName",
									temp.getString("HospitalName"));// 医院名称
							record.put("depName",
									temp.getString("DepName"));// 科室名称
							record.put("PatientName",
									temp.getString("PatientName"));// 患者名称
							record.put("docName",
									temp.getString("DocName"));// 医生名称
							record.put("reservedDate",
									temp.getString("VisitTime"));// 挂号时间
							record.put("reserverTime",
									temp.getString("OrderDate"));// 预约时间
							record.put("fetchTime",
									temp.getString("OrderTimeSign"));// 取号时间
							record.put("idcard", idcard);
							record.put("state",
									temp.getString("OrderState"));// 状态码
							record.put("from", "2");

							listCancel.add(record);
						} else if (temp.getString("OrderState")
								.equals("4")) {
							HashMap<String, String> record = new HashMap<String, String>();
							record.put("reservCode",
									temp.getString("OrderId"));// ordernumber
							record.put("hosName",
									temp.getString("HospitalName"));// 医院名称
							record.put("depName",
									temp.getString("DepName"));// 科室名称
							record.put("docName",
									temp.getString("DocName"));// 医生名称
							record.put("reservedDate",
									temp.getString("VisitTime"));// 挂号时间
							record.put("reserverTime",
									temp.getString("OrderDate"));// 预约时间
							record.put("PatientName",
									temp.getString("PatientName"));// 患者名称
							record.put("fetchTime",
									temp.getString("OrderTimeSign"));// 取号时间
							record.put("idcard", idcard);
							record.put("state",
									temp.getString("OrderState"));// 状态码
							record.put("from", "2");
							listOther.add(record);
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is not rethrown, so getNanjSheet goes on to the next patient and still
			// sends message 1.
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onPause() {
		// Set before super so a message arriving during the pause is dropped.
		isPause = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		isPause = false;
		super.onResume();
	}

	/**
	 * Builds one fragment per tab. The fragment's list is not passed here; onAttachFragment
	 * supplies it when the fragment attaches.
	 */
	private void initViewPager() {
		fragments = new ArrayList<Fragment>();
		// Exactly five pages, whatever the number of titles in the string array.
		for (int i = 0; i < 5; i++) {
			switch (i) {
			case 0:
				tabIndex = 0;
				listMain = listOther;
				break;
			case 1:
				tabIndex = 1;
				listMain = listWait;
				break;
			case 2:
				tabIndex = 2;
				listMain = listFinished;
				break;
			case 3:
				tabIndex = 3;
				listMain = listAbandon;
				break;
			case 4:
				tabIndex = 4;
				listMain = listCancel;
				break;
			default:
				break;
			}

			// "id" is the tab index 0 to 4, in the same order that onAttachFragment uses to pick a
			// list.
			Bundle arg = new Bundle();
			arg.putInt("id", tabIndex);
			MyregistFragment fr = new MyregistFragment();
			fr.setArguments(arg);
			fragments.add(fr);
		}
		// 给ViewPager设置适配器
		MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		pager.setAdapter(fragmentPagerAdapter);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Selecting page 0 is meant to fire onPageSelected, which positions the indicator and
		// highlights the first title.
		pager.setCurrentItem(0);
	}

	/**
	 * Serves fragments from a fixed list instead of creating them in getItem.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;
		private FragmentManager fm;

		/**
		 * With this constructor, fragments stays null until setFragments is called, and getCount
		 * would dereference it.
		 */
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {

			// Reporting every item as changed makes notifyDataSetChanged rebuild all pages, so
			// fragments swapped in by setFragments are shown.
			return POSITION_NONE;
		}

		/**
		 * The old fragments are removed and the transaction is run at once, before the list is
		 * replaced, so the manager no longer holds them when the pages are rebuilt.
		 */
		public void setFragments(ArrayList<Fragment> fragments) {
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Finds the attached fragment's index in fragments and maps it to a list: 0 other, 1 wait,
		// 2 finished, 3 abandon, 4 cancel. This needs fragments to exist, which is why onCreate
		// passes null to super and no fragments are restored early.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment all = fragments.get(i);

			if (all == fragment) {
				switch (i) {
				case 0:
					listMain = listOther;
					break;
				case 1:
					listMain = listWait;
					break;
				case 2:
					listMain = listFinished;
					break;
				case 3:
					listMain = listAbandon;
					break;
				case 4:
					listMain = listCancel;
					break;
				default:
					break;
				}
			}
			// setData runs on every pass of the loop. Passes after the match repeat the matched
			// list, so the last call gives the fragment its own list. For example, for the
			// fragment at index 2, passes 2 to 4 all pass listFinished.
			MyregistFragment my = (MyregistFragment) fragment;
			my.setData(listMain);
		}
		super.onAttachFragment(fragment);
	}

	/**
	 * Adds one clickable cell per title from the string array, with no fixed limit on the count.
	 */
	private void initNav() {
		String[] names = this.getResources().getStringArray(
				R.array.myergistration);
		classnames = Arrays.asList(names);
		titles = new ArrayList<TextView>();
		for (int i = 0; i < classnames.size(); i++) {
			RelativeLayout layout = new RelativeLayout(this);
			TextView view = new TextView(this);
			view.setText(classnames.get(i));
			view.setTextSize(14);
			titles.add(view);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(view, params);
			layout.setOnClickListener(tab);
			// mScreenWidth / 4 is integer division, so the 0.5f is dropped by the cast: a width of
			// 1078 gives cells 269 pixels wide. Height 50 is in pixels.
			mLinearLayout.addView(layout, (int) (mScreenWidth / 4 + 0.5f), 50);
			// The tag is the page index that the tab listener passes to setCurrentItem.
			layout.setTag(i);
		}
	}

	/**
	 * Keeps the indicator under the current title. Offsets are x-translations of mImageView in
	 * multiples of item_width.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int index) {
			// The zero-duration animation with fill-after jumps the indicator to the slot and
			// keeps it there.
			Animation animation = new TranslateAnimation(endPosition,
					item_width * index, 0, 0);
			beginPosition = item_width * index;
			currentFragmentIndex = index;
			if (animation != null) {
				animation.setFillAfter(true);
				animation.setDuration(0);
				mImageView.startAnimation(animation);
				// Scrolls so the title before the selected one sits at the left edge. For index 2
				// with item_width 270, it scrolls to 270.
				mHorizontalScrollView
						.smoothScrollTo(
								(currentFragmentIndex - 1)
										* item_width,
								0);
			}
			// lastpos is -1 before the first selection, so there is no earlier title to reset to
			// black.
			if (lastpos >= 0) {
				titles.get(lastpos).setTextColor(
						getResources().getColor(R.color.black));
			}
			titles.get(index).setTextColor(
					getResources().getColor(R.color.title_bar));
			lastpos = index;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Tracks the finger only while dragging. The two tests tell a swipe toward the next
			// page (position equals the current page) from one toward the previous page (position
			// is one less).
			if (!isEnd) {
				if (currentFragmentIndex == position) {
					endPosition = item_width * currentFragmentIndex + (int) (item_width * positionOffset);
				}
				// Worked example: item_width 270, current page 1, position 0, offset 0.25 gives
				// 270 - (int)(270 * 0.75) = 270 - 202 = 68.
				if (currentFragmentIndex == position + 1) {
					endPosition = item_width * currentFragmentIndex - (int) (item_width * (1 - positionOffset));
				}
				Animation mAnimation = new TranslateAnimation(beginPosition,
						endPosition, 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				mHorizontalScrollView.invalidate();
				// Each frame starts where the last one ended, so the indicator moves by the small
				// step between scroll callbacks.
				beginPosition = endPosition;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				isEnd = false;
			} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
				// On release, the indicator's start point is reset to the slot of the current
				// page.
				isEnd = true;
				beginPosition = currentFragmentIndex * (item_width);
				// This holds when the pager is settling back onto the same page. The indicator
				// then snaps from wherever the drag left it to that page's slot.
				if (pager.getCurrentItem() == currentFragmentIndex) {
					mImageView.clearAnimation();
					Animation animation = new TranslateAnimation(endPosition, item_width * currentFragmentIndex, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(1);
					mImageView.startAnimation(animation);
					mHorizontalScrollView.invalidate();
					endPosition = currentFragmentIndex * item_width;
				}
			}
		}
	}

	/**
	 * Scratch value for the "id" argument while initViewPager builds fragments.
	 */
	int tabIndex = 0;
	private View.OnClickListener tab = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag must be an Integer set in initNav, or the cast throws.
			pager.setCurrentItem((Integer) v.getTag());
		}
	};
	/**
	 * Index of the highlighted title; -1 means none is highlighted yet.
	 */
	int lastpos = -1;
}
