/*
 * Lists every diagnosis returned by Dbutils.getDiagnosis(null) and opens DiagDetailActivity for
 * the tapped one. onCreate loads the whole list into datas once, before attaching the inner
 * MAdapters, which reads datas directly for its count, its items and each row's text. The click
 * handler gets the row's DiagnosisObj back through the adapter and passes its DiagnosisID as the
 * "id" extra.
 */
package com.raldemex.avc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldemex.R;
import com.raldemex.obj.DiagnosisObj;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class DiagnosisRecord extends Activity{
	private ListView listView;
	/**
	 * Filled once in onCreate and not reloaded while this screen is shown, so records added
	 * meanwhile appear only after the activity is recreated.
	 */
	ArrayList<DiagnosisObj> datas;
	private Dbutils dbutils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.diag_rec);
		ActionbarSettings actionBar = new ActionbarSettings(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		actionBar.setTitle("诊断记录");
		listView = (ListView) findViewById(R.id.list);
		Dbutils db = new Dbutils(this);
		// The adapter needs this list to be non-null, because getCount calls size() on it
		// directly.
		datas = db.getDiagnosis(null);
		listView.setAdapter(new MAdapters());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes back through the adapter rather than from datas, which gives the
				// same object here because getItem returns datas.get(position).
				startActivity(new Intent(DiagnosisRecord.this, DiagDetailActivity.class).putExtra("id",
						((DiagnosisObj) ((MAdapters) parent.getAdapter()).getItem(position)).DiagnosisID));
			}
		});
		super.onCreate(savedInstanceState);
	}

	class MAdapters extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions; the click handler reads the item, not this id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(DiagnosisRecord.this).inflate(R.layout.item_diag_info, null);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			// Each row's icon address is built from the record's DoctorId plus a .png suffix.
			Glide.with(view.getContext()).load("http://clinic.example/pics/doctor/2/" + datas.get(position).DoctorId + ".png").into(icon);
			TextView t1 = (TextView) view.findViewById(R.id.text1);
			TextView t2 = (TextView) view.findViewById(R.id.text2);
			TextView t3 = (TextView) view.findViewById(R.id.text3);
			t1.setText(datas.get(position).DoctorName);
			t2.setText(datas.get(position).Time);
			ArrayList<DiagnosisObj.DiaDrug> drugs = datas.get(position).mDiaDrugs;
			// The detail text is three labelled lines (diagnosis, complaint, advice), each ending
			// in a newline, then a prescription section only when drugs exist.
			StringBuffer sbf = new StringBuffer();
			sbf.append("诊断结果：" + datas.get(position).Diagnosis + "\n");
			sbf.append("病情描述：" + datas.get(position).Complaint + "\n");
			sbf.append("诊断意见：" + datas.get(position).Advice + "\n");
			// A null or empty drug list leaves out the prescription header entirely.
			if (drugs != null && drugs.size() > 0) {
				String s = "";
				for (DiagnosisObj.DiaDrug drug : drugs) {
					// Each drug adds only its non-empty fields as tab-indented labelled lines, so
					// a drug with only a name and an amount yields two lines, and a drug whose
					// fields are all empty adds nothing although the header still appears.
					if (!TextUtils.isEmpty(drug.DrugName)) {
						s += "\t\t名称：" + drug.DrugName + "\n";
					}
					if (!TextUtils.isEmpty(drug.Amount)) {
						s += "\t\t数量：" + drug.Amount + "\n";
					}
					if (!TextUtils.isEmpty(drug.Spec)) {
						s += "\t\t规格：" + drug.Spec + "\n";
					}
					if (!TextUtils.isEmpty(drug.Channel)) {
						s += "\t\t方式：" + drug.Channel + "\n";
					}
					if (!TextUtils.isEmpty(drug.Memo)) {
						s += "\t\t用法：" + drug.Memo + "\n";
					}
				}
				sbf.append("处方：\n" + s);
			}
			t3.setText(sbf);
			return view;
		}
	}
}
