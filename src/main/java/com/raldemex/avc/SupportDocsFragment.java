/*
 * A worker thread calls RaldeMexApi.listRaldemex, parses the JSON reply and posts a message to
 * handler, which runs on the thread that created the fragment and updates the list, the dialogs
 * and the spinner there. docList is shared by the handler, MSimpleAdapter and onItemClick. The
 * handler rebuilds it in place and notifies docAdapter, so the adapter must keep this same list
 * object. onResume copies the stored credentials into HttpUtlis for the requests. A reply that
 * asks for login opens a dialog that starts LoginActivity, and the result it returns can start the
 * load again.
 */
package com.raldemex.avc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.interface_.RaldeMexApi;
import com.raldemex.ui.LoginActivity;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.HttpUtlis;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the doctor list from RaldeMexApi. The list loads on creation, on each swipe refresh and
 * after a successful login. The top-right icon opens DiagnosisRecord.
 */
public class SupportDocsFragment extends Fragment implements AdapterView.OnItemClickListener{
	private View mView;
	private ListView listView;
	private ActionbarSettings actionBar;
	/**
	 * Each row map holds the keys docName, status, title, id, queued, skill, hospital, department
	 * and picUrl; the whole map goes to AvcDoctorInfoActivity as the "data" extra.
	 */
	private ArrayList<HashMap<String, String>> docList;
	private SimpleAdapter docAdapter;
	/**
	 * Message codes: 0 carries the result JSONArray, 1 and 11 carry a message string, and 3 shows
	 * a fixed toast.
	 */
	private static final int MSG_RELOGIN = 11;
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// Returning early also avoids building toasts and dialogs without a context.
			if (getActivity() == null)// 结果回来前页面已关闭
				return false;
			switch (msg.what) {
			case 0:
				// Each branch first stops both the progress dialog and the swipe spinner, since
				// either one may have started the load.
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				if (swiperefresh != null && swiperefresh.isRefreshing())
					swiperefresh.setRefreshing(false);
				try {
					// Clearing before parsing means a JSONException partway through leaves only
					// the rows parsed so far, and notifyDataSetChanged is then skipped.
					docList.clear();
					JSONArray arr = (JSONArray) msg.obj;
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						// optString gives an empty string for a missing key, so every map holds
						// all nine keys.
						map.put("docName", obj.optString("name"));
						map.put("status", obj.optString("status"));
						map.put("title", obj.optString("title"));
						map.put("id", obj.optString("id"));
						map.put("queued", obj.optString("queued"));
						map.put("skill", obj.optString("skill"));
						map.put("hospital", obj.optString("hospital"));
						map.put("department", obj.optString("department"));
						map.put("picUrl", obj.optString("picUrl"));
						docList.add(map);
					}
					docAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				if (swiperefresh != null && swiperefresh.isRefreshing())
					swiperefresh.setRefreshing(false);
				// A null message, as from an exception whose getMessage is null, is replaced by
				// fixed fallback text.
				Toast.makeText(getActivity(), msg.obj == null ? "异常" : msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case MSG_RELOGIN:
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				if (swiperefresh != null && swiperefresh.isRefreshing())
					swiperefresh.setRefreshing(false);
				showLoginDialog(msg.obj == null ? "请登录" : msg.obj.toString());
				break;
			case 3:
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				if (swiperefresh != null && swiperefresh.isRefreshing())
					swiperefresh.setRefreshing(false);
				Toast.makeText(getActivity(), "异常", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			return false;
		}
	});
	SwipeRefreshLayout swiperefresh;
	ProgressDialog dialog;

	/** Inflate a layout resource and return the inflated View. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_avc, null);
		actionBar = new ActionbarSettings(mView, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), DiagnosisRecord.class));
			}
		});
		actionBar.setTitle(R.string.avc_fragment);
		actionBar.setTopRightIcon(R.drawable.sheet);
		listView = (ListView) mView.findViewById(android.R.id.list);
		swiperefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swiperefresh);
		docList = new ArrayList<HashMap<String, String>>();
		// SimpleAdapter binds only docName, title and skill; the icon and the online status are
		// filled in MSimpleAdapter.getView.
		docAdapter = new MSimpleAdapter(getActivity(), docList, R.layout.item_doc_info, new String[] { "docName",
				"title", "skill", }, new int[] { R.id.text1, R.id.text2, R.id.text3 });
		listView.setAdapter(docAdapter);
		listView.setOnItemClickListener(this);
		// This must come after docList and docAdapter are set, because the handler writes to both
		// when the reply arrives.
		getSupportDocs();
		swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getSupportDocs();
			}
		});
		return mView;
	}

	void showLoginDialog(String message) {
		AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
		ab.setTitle(R.string.warning);
		ab.setMessage(message);
		ab.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				// onActivityResult ignores this request code; only the result code decides whether
				// to reload.
				startActivityForResult(intent, 0);
			}
		});
		ab.setNegativeButton(R.string.cancel, null);
		ab.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// result code returned by a successful login
		case 10011:
			getSupportDocs();
			break;
		default:
			break;
		}
	}

	private void getSupportDocs() {
		// Each call replaces the dialog field, and the handler dismisses whichever dialog is
		// current.
		dialog = HttpUtlis.initProgressDialog(getActivity(), true, getString(R.string.data_wait), null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The network call runs off the main thread; all UI work is handed to handler.
					final String str = RaldeMexApi.listRaldemex();
					JSONObject obj = new JSONObject(str);
					// The code is compared as a string: "0000" passes the result array on, "2001"
					// asks for login, and anything else, including a missing code, shows the
					// server message.
					if ("0000".equals(obj.optString("code", ""))) {
						JSONArray json = obj.getJSONArray("result");
						handler.obtainMessage(0, json).sendToTarget();
					} else if ("2001".equals(obj.optString("code", ""))) {
						handler.obtainMessage(MSG_RELOGIN, obj.optString("message", "")).sendToTarget();
					} else {
						handler.obtainMessage(1, obj.optString("message", "")).sendToTarget();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					// Network and parse failures, including a reply without a result array, reach
					// the user through message 1.
					handler.obtainMessage(1, e1.getMessage()).sendToTarget();
				}
			}
		}).start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// Credentials are read on each resume, with an empty string when a key is absent, and set
		// on HttpUtlis for later API calls.
		SharedPreferences bstPreference = getActivity().getSharedPreferences("cn.raldemex.app", Context.MODE_MULTI_PROCESS);
		HttpUtlis.setUserName(bstPreference.getString("USERNAME", ""));
		HttpUtlis.setPassword(bstPreference.getString("PASSWORD", ""));
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), AvcDoctorInfoActivity.class);
		// The position indexes docList directly, the same list the adapter shows.
		intent.putExtra("data", docList.get(position));
		startActivity(intent);
	}

	class MSimpleAdapter extends SimpleAdapter {

		public MSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View item = super.getView(position, convertView, parent);
			ImageView icon = (ImageView) item.findViewById(R.id.icon);
			// picUrl is appended straight after a fixed host, so it has to begin with a path; an
			// empty picUrl loads the host root.
			Glide.with(getContext()).load("https://www.clinic.example" + docList.get(position).get("picUrl")).into(icon);
			TextView t1 = (TextView) item.findViewById(R.id.text1);
			// Only status "1" counts as online. Because super.getView sets text1 again on each
			// call, the appended suffix does not pile up on recycled rows.
			if ("1".equals(docList.get(position).get("status"))) {
				t1.setTextColor(getResources().getColor(R.color.dark));
				t1.append("(在线)");
			} else {
				t1.setTextColor(getResources().getColor(R.color.text_dark_s));
				t1.append("(离线)");
			}
			return item;
		}
	}
}
