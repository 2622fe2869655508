/*
 * Lists the favourites saved in the local database and opens a detail screen for the tapped one.
 * Rows come from Dbutils.getFav(-1) and are shown through MSimpleAdapter, which adds the icon
 * image and a struck-through second price to SimpleAdapter's text binding. onItemClick picks the
 * target by the row's "type". A type of "2" opens DocDetail with the doctor fields in a Bundle;
 * every other value opens TestDetailActivity with the item fields as extras.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.raldemex.R;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavDocActivity extends Activity implements AdapterView.OnItemClickListener{
	private ListView list;
	private Dbutils db;
	private ArrayList<HashMap<String, String>> data;
	private ActionbarSettings action;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_city);
		action=new ActionbarSettings(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		action.setTitle(R.string.doc_fav);
		list=(ListView)findViewById(R.id.list);
		db=new Dbutils(this);
		ArrayList<HashMap<String, String>> arr = db.getFav(-1);
		// Column order matters: MSimpleAdapter reads from[0] as the image URL key and from[4] as
		// the struck-through value key.
		list.setAdapter(new MSimpleAdapter(this, arr, R.layout.item_test,
				new String[] {"icon","name","msg","tips", "tips2"}, 
				new int[] {R.id.image,R.id.name,R.id.addr,R.id.new1, R.id.old}));
		list.setOnItemClickListener(this);
		super.onCreate(savedInstanceState);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// SimpleAdapter.getItem returns the row map from arr, and getFav supplies HashMaps, which
		// this cast relies on.
		HashMap<String, String> map = (HashMap<String, String>) parent.getAdapter().getItem(position);
		// Every row must carry a "type" entry; doctor favourites use "2".
		if (map.get("type").equals("2")) {
			Bundle bundle = new Bundle();
			bundle.putString("department_name", map.get("dename"));// 科室名
			bundle.putString("hosp_name", map.get("hospname"));// 医生所属的医院名
			bundle.putString("doc_name", map.get("docname"));// 医生名
			bundle.putString("doc_level", "");// 医生等级
			bundle.putString("doc_img", map.get("doc_img"));// 医生头像
			bundle.putString("doc_id", map.get("doc_id"));// 医生id
			bundle.putString("PhoneNbr", map.get("usertel"));// 医生电话号码
			bundle.putString("HospitalId", map.get("hospid"));// 医生医院id
			bundle.putString("doc_des", map.get("doc_des"));// 医生个人简介
			bundle.putString("Depid", map.get("Depid"));// 科室id
			bundle.putString("doc_excel", map.get("doc_excel"));// 擅长
			
			Intent mIntent = new Intent(this, DocDetail.class);
			mIntent.putExtras(bundle);
			startActivity(mIntent);
		}else {
			Intent intent = new Intent();
			intent.setClass(this, TestDetailActivity.class);
			intent.putExtra("id", map.get("id"));
			// tips and tips2 are the row's two price columns, passed on as "price" and "oprice".
			intent.putExtra("price", map.get("tips"));
			intent.putExtra("oprice", map.get("tips2"));
			intent.putExtra("title", map.get("name"));
			intent.putExtra("icon", map.get("icon"));
			intent.putExtra("msg",map.get("msg"));
			startActivity(intent);		
		}
		
	}
	/**
	 * Keeps its own references to from and data because SimpleAdapter's copies are private, and
	 * getView needs them to read the icon and tips2 values by position.
	 */
	class MSimpleAdapter extends SimpleAdapter {
		String[] from; 
		List<? extends Map<String, ?>> data;
		public MSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.from = from;
			this.data = data;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super binds the text columns first; the lines below then replace the image and
			// restyle the old-price view.
			View view = super.getView(position, convertView, parent);
			ImageView photo = (ImageView) view.findViewById(R.id.image);
			TextView old = (TextView) view.findViewById(R.id.old);
			// Glide loads the row's "icon" value as the image source into its ImageView.
			Glide.with(FavDocActivity.this).load(data.get(position).get(from[0]).toString()).into(photo);
			try {
				// A row without tips2 makes toString throw. The empty catch absorbs this and
				// leaves the view as super bound it.
				String str = data.get(position).get(from[4]).toString();
				if (str != null && str.length() > 0) {
					// A non-empty tips2 such as "99" is shown crossed out, while an empty one
					// hides the view.
					old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
					old.getPaint().setAntiAlias(true);
					old.setText(str);
				} else {
					old.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
			return view;
		}
	}

}
