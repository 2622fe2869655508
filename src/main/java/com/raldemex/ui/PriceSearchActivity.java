/*
 * Searches medicine prices by keyword or by a scanned barcode and shows the results in a list with
 * a load-more footer. When a network is connected, each search runs on a background thread. That
 * thread parses the server's JSON into Medicine objects and saves each one through Dbutils inside
 * a transaction. Without a network, the same search is answered by Dbutils. Worker threads fill
 * the shared lists medarr and medmore and then post a message code to handler, which runs on the
 * main thread, adjusts the footer and calls loadList to copy medarr into the adapter's list.
 * Paging moves index forward by 10 per page, and scrolling down to the footer requests the next
 * page.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.adapter.User;
import com.raldemex.obj.Medicine;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;
import com.raldemex.utils.ViewHolder;
import com.raldemex.view.ClearEditText;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceSearchActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener {
	ListView list1;
	LinearLayout linear_his, linear_net;
	ConnectivityManager cm;
	Cursor myCursor;
	private Dbutils dbUtils;
	User[] user;
	private SharedPreferences share;
	public View moreView;
	MAdapter myAdapter;
	Button btn_upload_more;
	private boolean isFristTime = true;
	/**
	 * index is the paging offset sent to the server and to Dbutils.searchMed: 0 for a new keyword
	 * search, then 10, 20 and so on for each further page. lastVisibleIndex is the list position
	 * of the last visible row, footer included, kept current by onScroll.
	 */
	private int index, lastVisibleIndex, MaxDateNum;
	ProgressBar pg;
	private boolean scrollFlag;
	ClearEditText mClearEditText;
	private String keyword, barcode;

	ActionbarSettings actionBar;
	ProgressDialog wait;
	final int itemMargins = 40;
	final int lineMargins = 30;
	private TextView rstext;
	/**
	 * medlist is the list the adapter displays; loadList refills it from medarr, so changes to
	 * medarr appear only after loadList runs.
	 */
	private ArrayList<Medicine> medlist;
	ImageView searchView;
	private ViewGroup container = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(
				R.layout.price);
		// getMedicineBycode runs only when extras are present; with no extras, barcode is set to
		// an empty string and only keyword search is available.
		Bundle extras = getIntent().getExtras();
		medlist = new ArrayList<Medicine>();
		if (extras != null) {
			barcode = extras.getString("barcode");
		} else {
			barcode = "";
		}
		dbUtils = new Dbutils(this);
		// The two mode flags are combined by addition, which equals a bitwise OR here because
		// MODE_PRIVATE is 0.
		share = getSharedPreferences("cn.raldemex.app", Context.MODE_PRIVATE
				+ Context.MODE_MULTI_PROCESS);
		// 实例化标题栏
		actionBar = new ActionbarSettings(this,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The right icon opens the scanner and finishes this activity, so going
						// back from the scanner does not return to this screen.
						Intent intent = new Intent(PriceSearchActivity.this,
								BarcodeScanActivity.class);
						startActivity(intent);
						finish();
					}
				});
		// 设置标题栏
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTopRightIcon(R.drawable.barcode);

		actionBar.setTitle(R.string.search);
		initViews();
		initList();
		// Only a barcode lookup runs at start; keyword searches wait for the search button.
		if (extras != null)
			getMedicineBycode();

	}

	/**
	 * 通过药品信息扫码 获得基本商品信息
	 */
	public void getMedicineBycode() {
		// The dialog is created on the calling thread before the worker starts; handler case 1
		// dismisses it through loadList and case 3 dismisses it directly.
		wait = initProgressDialog();
		// 首先判断网络状态
		if (isNetworkConnected()) {
			new Thread() {
				@Override
				public void run() {
					try {
						JSONArray arr;
						// initialize JSONobject and HttpUtils ready to connect
						String url = "http://api.example/index.php?m=home&c=Bst&a=SearchMedicineBycode";
						Map<String, String> map = new LinkedHashMap<String, String>();
						map.put("barcode", barcode);
						String result = HttpUtlis.getRequest2(url, map);
						JSONObject json = new JSONObject(result);
						// Status "0" shows the results; any other status only closes the dialog.
						if (json.getString("status").equals("0")) {
							arr = json.getJSONArray("content");
							// All parsed rows are saved in one transaction.
							// setTransactionSuccessful is reached only if the whole loop finishes,
							// and endTransaction runs in finally either way. If a JSONException
							// stops the loop, the items already added to medarr are still posted
							// with message 1.
							SQLiteDatabase DB = dbUtils.beginTransaction();
							// medarr is cleared only after a status 0 reply, so a failed lookup
							// leaves the previous results on screen.
							medarr.clear();
							try {
								for (int i = 0; i < arr.length(); i++) {
									Medicine medicine = new Medicine();
									JSONObject js = arr.getJSONObject(i);
									// Each field is set only when its key is present. An id that
									// is not a number throws NumberFormatException, which passes
									// the inner catch, still ends the transaction in finally, and
									// reaches the outer catch, which sends message 3.
									if (js.has("id"))
										medicine.setMid(Integer.parseInt(js
												.getString("id")));
									if (js.has("cname"))
										medicine.setCname(js.getString("cname"));
									if (js.has("license"))
										medicine.setLicense(js.getString("license"));
									if (js.has("brand"))
										medicine.setBrand(js.getString("brand"));
									if (js.has("standard"))
										medicine.setStandard(js.getString("standard"));
									if (js.has("form"))
										medicine.setForm(js.getString("form"));
									if (js.has("price"))
										medicine.setPrice(js.getString("price"));
									if (js.has("mobileadd"))
										medicine.setMobileadd(js
												.getString("mobileadd"));
									if (js.has("image"))
										medicine.setImage(js.getString("image"));
									if (js.has("barcode"))
										medicine.setBarcode(js.getString("barcode"));
									medarr.add(medicine);
									dbUtils.saveMedicine(medicine);

								}
								dbUtils.setTransactionSuccessful(DB);

							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								dbUtils.endTransaction(DB);
							}
							handler.obtainMessage(1, medarr).sendToTarget();
						} else
							handler.obtainMessage(3).sendToTarget();

					} catch (Exception e) {
						handler.obtainMessage(3).sendToTarget();
						e.printStackTrace();
					}

				}
			}.start();
		} else {
			// Offline, the cached match from Dbutils replaces medarr and is shown the same way as
			// a server reply.
			medarr = dbUtils.searchMedByCode(barcode);
			handler.obtainMessage(1, medarr).sendToTarget();
		}

	}

	public void getMedicineMore() {
		// index moves forward by 10 before the request, so the first page after a search asks for
		// offset 10 and the next one for 20.
		index = index + 10;
		// medmore holds only this page, so an empty page ends the paging.
		medmore.clear();
		// 首先判断网络状态
		if (isNetworkConnected()) {
			new Thread() {
				@Override
				public void run() {
					try {
						JSONArray arr;
						// initialize JSONobject and HttpUtils ready to connect
						String url = "http://api.example/index.php/home/Bstuser/SearchMedicine/";
						Map<String, String> map = new LinkedHashMap<String, String>();
						map.put("keyword", keyword);
						map.put("index", index + "");
						String result = HttpUtlis.getRequest(url, map);
						JSONObject json = new JSONObject(result);
						// A non-zero status adds nothing, so medmore stays empty and handler case
						// 2 stops paging.
						if (json.getString("status").equals("0")) {
							arr = json.getJSONArray("content");
							SQLiteDatabase DB = dbUtils.beginTransaction();
							try {
								for (int i = 0; i < arr.length(); i++) {
									Medicine medicine = new Medicine();
									JSONObject js = arr.getJSONObject(i);
									if (js.has("id"))
										medicine.setMid(Integer.parseInt(js
												.getString("id")));
									if (js.has("cname"))
										medicine.setCname(js.getString("cname"));
									if (js.has("license"))
										medicine.setLicense(js.getString("license"));
									if (js.has("brand"))
										medicine.setBrand(js.getString("brand"));
									if (js.has("standard"))
										medicine.setStandard(js.getString("standard"));
									if (js.has("form"))
										medicine.setForm(js.getString("form"));
									if (js.has("price"))
										medicine.setPrice(js.getString("price"));
									if (js.has("mobileadd"))
										medicine.setMobileadd(js
												.getString("mobileadd"));
									if (js.has("image"))
										medicine.setImage(js.getString("image"));
									if (js.has("barcode"))
										medicine.setBarcode(js.getString("barcode"));
									dbUtils.saveMedicine(medicine);
									medmore.add(medicine);
									medarr.add(medicine);
								}
								dbUtils.setTransactionSuccessful(DB);

							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								dbUtils.endTransaction(DB);
							}
						}
						// Message 2 is sent on both the success and exception paths, so handler
						// case 2 always swaps the footer's progress bar back to the button.
						handler.obtainMessage(2).sendToTarget();

					} catch (Exception e) {
						handler.obtainMessage(2).sendToTarget();
						e.printStackTrace();
					}

				}
			}.start();
		} else {
			// Offline paging reads the next page from Dbutils at the same offset and appends it to
			// medarr.
			medmore.addAll(dbUtils.searchMed(keyword, index + ""));
			medarr.addAll(medmore);
			handler.obtainMessage(2).sendToTarget();
		}

	}

	// 通过关键词搜索获得基本商品信息
	public void getMedicine() {
		// A new keyword search restarts paging at offset 0 and turns scroll paging back on.
		index = 0;
		scrollFlag = true;
		// This search uses the dialog built by HttpUtlis rather than initProgressDialog.
		wait = HttpUtlis.initProgressDialog(this, true,
				getString(R.string.data_getting), null);
		// 首先判断网络状态
		if (isNetworkConnected()) {
			new Thread() {
				@Override
				public void run() {
					try {
						JSONArray arr;
						// initialize JSONobject and HttpUtils ready to connect
						String url = "http://api.example/index.php?m=home&c=Bst&a=SearchMedicine";
						Map<String, String> map = new LinkedHashMap<String, String>();
						map.put("keyword", keyword);
						String result = HttpUtlis.getRequest2(url, map);
						JSONObject json = new JSONObject(result);
						if (json.getString("status").equals("0")) {
							arr = json.getJSONArray("content");
							SQLiteDatabase DB = dbUtils.beginTransaction();
							medarr.clear();
							try {
								for (int i = 0; i < arr.length(); i++) {
									Medicine medicine = new Medicine();
									JSONObject js = arr.getJSONObject(i);
									if (js.has("id"))
										medicine.setMid(Integer.parseInt(js
												.getString("id")));
									if (js.has("cname"))
										medicine.setCname(js.getString("cname"));
									if (js.has("license"))
										medicine.setLicense(js.getString("license"));
									if (js.has("brand"))
										medicine.setBrand(js.getString("brand"));
									if (js.has("standard"))
										medicine.setStandard(js.getString("standard"));
									if (js.has("form"))
										medicine.setForm(js.getString("form"));
									if (js.has("price"))
										medicine.setPrice(js.getString("price"));
									if (js.has("mobileadd"))
										medicine.setMobileadd(js
												.getString("mobileadd"));
									if (js.has("image"))
										medicine.setImage(js.getString("image"));
									if (js.has("barcode"))
										medicine.setBarcode(js.getString("barcode"));
									dbUtils.saveMedicine(medicine);
									medarr.add(medicine);

								}
								dbUtils.setTransactionSuccessful(DB);

							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								dbUtils.endTransaction(DB);
							}
							handler.obtainMessage(0).sendToTarget();
						} else
							handler.obtainMessage(3).sendToTarget();

					} catch (Exception e) {
						handler.obtainMessage(3).sendToTarget();
						e.printStackTrace();
					}

				}
			}.start();
		} else {
			// Clearing before the reassignment empties the old list object; medarr then refers to
			// the list Dbutils returns for offset 0.
			medarr.clear();
			medarr = dbUtils.searchMed(keyword, 0 + "");
			handler.obtainMessage(0).sendToTarget();
		}

	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so it uses the main
	 * looper and every case runs on the UI thread. The codes are: 0 keyword results, 1 barcode
	 * results, 2 a further page, 3 a failed request.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The footer is shown only when the search found something, since otherwise there
				// is nothing to page through.
				if (medarr != null & medarr.size() > 0)
					moreView.setVisibility(View.VISIBLE);
				else
					moreView.setVisibility(View.GONE);
				loadList();
				break;
			case 1:
				// A barcode lookup has no further pages, so the footer is hidden.
				moreView.setVisibility(View.GONE);
				loadList();
				break;
			case 2:
				// A non-empty page turns scrollFlag back on, so the next scroll to the bottom
				// fetches the following page. An empty page leaves it false, hides the footer and
				// tells the user there is no more data.
				if (medmore != null && medmore.size() > 0) {
					pg.setVisibility(View.GONE);
					btn_upload_more.setVisibility(View.VISIBLE);
					moreView.setVisibility(View.VISIBLE);
					scrollFlag = true;
					loadList();
				} else {
					pg.setVisibility(View.GONE);
					btn_upload_more.setVisibility(View.VISIBLE);
					moreView.setVisibility(View.GONE);
					scrollFlag = false;
					Toast.makeText(PriceSearchActivity.this,
							getString(R.string.no_more_data),
							Toast.LENGTH_LONG).show();
				}

				break;
			case 3:
				// A failure only closes the dialog; the list and footer keep their earlier state.
				if (wait != null && wait.isShowing())
					wait.dismiss();
				break;
			}
		}
	};

	/**
	 * Looks up ConnectivityManager on each call and returns true while the active network is
	 * connected or connecting; with no active network it returns false.
	 */
	public boolean isNetworkConnected() {
		try {
			cm = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		list1 = (ListView) findViewById(R.id.list);
		linear_his = (LinearLayout) findViewById(R.id.linear_his);
		linear_net = (LinearLayout) findViewById(R.id.linear_net);
		// The network-error panel starts hidden; loadList shows it only when a search returns
		// nothing while offline.
		linear_net.setVisibility(View.GONE);
		rstext = (TextView) findViewById(R.id.rstext);
		// Clicks on the history panel and on the search button are routed to onClick.
		findViewById(R.id.linear_his).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		container = (ViewGroup) findViewById(R.id.container);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
	}

	private ArrayList<Medicine> medarr, medmore;

	private void initList() {
		index = 0;
		// Scroll paging stays off until the first keyword search sets scrollFlag.
		scrollFlag = false;
		medarr = new ArrayList<Medicine>();
		medmore = new ArrayList<Medicine>();
		moreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		btn_upload_more = (Button) moreView.findViewById(R.id.bt_load);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		// The footer is added before setAdapter because older Android versions reject
		// addFooterView after an adapter is set. It is no list item: only its button responds.
		list1.addFooterView(moreView, null, false);
		// The footer button asks for the next page directly, without checking scrollFlag. It swaps
		// itself for the progress bar until handler case 2 swaps them back.
		btn_upload_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pg.setVisibility(View.VISIBLE);
				btn_upload_more.setVisibility(View.GONE);
				getMedicineMore();
			}
		});
		list1.clearFocus();
		// The adapter is bound to medlist, not medarr; loadList copies one into the other.
		myAdapter = new MAdapter(medlist, this);
		list1.setAdapter(myAdapter);
		list1.setOnScrollListener(this);
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(
						PriceSearchActivity.this,
						MedDetailActivity.class);
				// The tapped row's mobileadd value is passed to the detail screen under the key
				// add.
				intent.putExtra("add", medarr.get(position).getMobileadd());
				startActivity(intent);
			}
		});
		list1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Returning true consumes long presses, so they do not also trigger the item
				// click.
				return true;
			}
		});

	}

	/**
	 * Sets the result text, copies medarr into the adapter's list, refreshes the list, then closes
	 * any open dialog; it runs on the main thread, called from handler.
	 */
	private void loadList() {
		// 有搜索结果
		if (medarr != null & medarr.size() > 0) {
			rstext.setText(R.string.search_rs);
			linear_his.setVisibility(View.VISIBLE);
		}// 网络没连接 显示网络连接失败
		else if (!isNetworkConnected()) {
			linear_net.setVisibility(View.VISIBLE);
		} else {
			rstext.setText(R.string.search_rs_none);
		}
		medlist.clear();
		medlist.addAll(medarr);
		myAdapter.notifyDataSetChanged();
		if (wait != null && wait.isShowing())
			wait.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			// The keyword is trimmed before the search, so leading and trailing spaces are not
			// sent.
			keyword = mClearEditText.getText().toString().trim();
			getMedicine();
			break;
		case R.id.clear:
			linear_his.setVisibility(View.GONE);
			// The clear case hides the history panel and deletes stored history through Dbutils.
			dbUtils.DeleteHistory();
			break;
		}

	}

	/**
	 * Sets a list's height to fit all its rows. Each row is built and measured at unspecified
	 * size, the heights are summed, and one divider is added between each pair of rows. For
	 * example, three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304. When the list has
	 * headers or footers, getAdapter returns the wrapping adapter, so those views are measured
	 * too.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Binds each Medicine in the given list to a row showing name, brand, standard, price and
	 * image. The list is kept by reference, so changes to it appear after notifyDataSetChanged.
	 */
	class MAdapter extends BaseAdapter {
		private ArrayList<Medicine> newlist;
		private Context mContext;

		public MAdapter(ArrayList<Medicine> newlist, Context context) {
			this.newlist = newlist;
			this.mContext = context;
		}

		public int getCount() {
			return newlist.size();
		}

		public Object getItem(int position) {
			return newlist.get(position);
		}

		/**
		 * Ids are positions, so an id does not stay with a medicine when the list changes.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Medicine medicine = newlist.get(position);

			// A row is inflated only when no recycled view is given; a recycled row is refilled
			// with the current medicine's values.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_listview_medicine, parent, false);

			}
			TextView name = (TextView) ViewHolder.get(convertView, R.id.cname);
			TextView price = (TextView) ViewHolder.get(convertView, R.id.price);
			TextView brand = (TextView) ViewHolder.get(convertView, R.id.brand);
			TextView standard = (TextView) ViewHolder.get(convertView,R.id.standard);
			ImageView image = (ImageView) ViewHolder
					.get(convertView, R.id.img);
			name.setText(medicine.getCname());
			brand.setText(medicine.getBrand());
			standard.setText(medicine.getStandard());
			// The price string is shown after a yuan sign exactly as received, with no number
			// formatting.
			price.setText("￥" + medicine.getPrice());
			// Glide ties the load to the activity's lifecycle and replaces any earlier request on
			// a recycled ImageView.
			Glide.with(PriceSearchActivity.this).load(medicine.getImage()).into(image);
			return convertView;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastVisibleIndex equals the adapter's count exactly when the footer, which sits after
		// the last medicine, is the last visible row. For example, with 10 medicines at positions
		// 0 to 9 and the footer at 10, firstVisibleItem 3 and 8 visible rows give 3 + 8 − 1 = 10.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex == myAdapter.getCount()) {
			pg.setVisibility(View.VISIBLE);
			btn_upload_more.setVisibility(View.GONE);

			// scrollFlag is true after a keyword search and false once a page comes back empty, so
			// scrolling to the bottom stops asking the server for more. It is also false while a
			// page is on its way, so one page is asked for at a time.
			if (scrollFlag) {
				scrollFlag = false;
				getMedicineMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The position of the last visible row, counted across medicines and the footer.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * Shows an indeterminate dialog at once and swaps its content for the waiting layout, so the
	 * null title and message never appear. The caller keeps the dialog in wait so that handler or
	 * loadList can dismiss it.
	 */
	public ProgressDialog initProgressDialog() {

		ProgressDialog progressDialog = ProgressDialog.show(this, null, null,
				true);
		View v = LayoutInflater.from(this).inflate(R.layout.waiting, null);
		progressDialog.setContentView(v);
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {

					}
				});
		return progressDialog;
	}
}
