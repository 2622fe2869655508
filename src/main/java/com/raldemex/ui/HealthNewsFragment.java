/*
 * Shows news for the category chosen in a radio group built from the categories stored in Dbutils,
 * and loads further pages as the user scrolls to the end. Choosing a category resets cid, page and
 * more, then calls loadPage. loadPage either fills the list from the local cache when offline or
 * fetches one page on a worker thread. The handler accepts a result only if it still matches the
 * current cid and page, then appends it and advances page. The loading and more flags stop
 * scrolling from starting a second request or asking past the last page.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.interface_.LovefitInterface;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;
import com.raldemex.utils.NormalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 资讯页：分类与各分类的资讯列表，分页加载；无网络时显示缓存 */
public class HealthNewsFragment extends Fragment implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, RadioGroup.OnCheckedChangeListener {
	private View mView;
	private Dbutils db;
	private LovefitInterface lovefit;
	private ListView listView;
	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private ProgressDialog dialog;
	/** 当前分类(0为头条，即全部)、下一页页码 */
	private int cid, page;
	/**
	 * loading is true while a request is in flight. more turns false once a page comes back empty
	 * or the offline cache was used.
	 */
	private boolean loading, more;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_news, null);
		new ActionbarSettings(mView, null, null).setTitle(R.string.news_title);
		db = new Dbutils(getActivity());
		lovefit = new LovefitImplement(getActivity(), db);
		listView = (ListView) mView.findViewById(R.id.news_list);
		adapter = new SimpleAdapter(getActivity(), data, R.layout.item_news,
				new String[] { "title", "time", "count" }, new int[] { R.id.title, R.id.time, R.id.count });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		RadioGroup group = (RadioGroup) mView.findViewById(R.id.news_class);
		List<String> cls = db.getNewsClass();
		for (String name : cls) {
			RadioButton rb = new RadioButton(getActivity());
			rb.setText(name);
			group.addView(rb);
		}
		// The listener is attached before the first button is checked, so that check runs
		// onCheckedChanged and loads page 1 of category 0.
		group.setOnCheckedChangeListener(this);
		((RadioButton) group.getChildAt(0)).setChecked(true);
		return mView;
	}

	/** 选中分类：从第1页重新加载 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The category id is the button's position in the group, which matches the order returned
		// by getNewsClass.
		cid = group.indexOfChild(group.findViewById(checkedId));
		page = 1;
		more = true;
		data.clear();
		adapter.notifyDataSetChanged();
		loadPage();
	}

	private void loadPage() {
		if (!NormalUtils.isNetworkConnected(getActivity())) {
			// 无网络：显示该分类缓存的资讯
			more = false;
			data.addAll(db.getNewListByCid(cid));
			adapter.notifyDataSetChanged();
			Toast.makeText(getActivity(), R.string.network_erro, Toast.LENGTH_SHORT).show();
			return;
		}
		loading = true;
		if (page == 1)
			dialog = HttpUtlis.initProgressDialog(getActivity(), true, getString(R.string.data_getting), null);
		// Copies taken on the UI thread travel as arg1 and arg2, so the handler can tell which
		// request a result belongs to.
		final int c = cid, p = page;
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.obtainMessage(0, c, p, lovefit.getHotNew(p, c)).sendToTarget();
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 已换了分类或离开本页的结果不用
			if (getActivity() == null || msg.arg1 != cid || msg.arg2 != page)
				return;
			// Example: if the user switches to category 2 while page 1 of category 0 is loading,
			// that reply carries arg1 0 and is dropped above. loading then stays as the new
			// request set it.
			loading = false;
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			ArrayList<HashMap<String, String>> rs = (ArrayList<HashMap<String, String>>) msg.obj;
			// An empty page ends paging. The toast appears only when earlier pages were loaded, so
			// an empty first page stays silent.
			if (rs.isEmpty()) {
				more = false;
				if (page > 1)
					Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
				return;
			}
			data.addAll(rs);
			// page advances only on a non-empty result, so the next scroll asks for the following
			// page.
			page++;
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
		// Each row's nid must be numeric text for parseInt to succeed.
		intent.putExtra("newid", Integer.parseInt(data.get(position).get("nid")));
		startActivity(intent);
	}

	/** 滑到底部停下时加载下一页 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with the last row visible. For example, with 20 rows
		// loaded it needs a last visible position of at least 19.
		if (scrollState == SCROLL_STATE_IDLE && more && !loading
				&& view.getLastVisiblePosition() >= adapter.getCount() - 1)
			loadPage();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
