/*
 * Lists a doctor's time slots as a name button plus a status label, reusing rows through a
 * ViewHolder. Each map's "status" decides whether the slot shows as full ("满") or bookable ("约");
 * only bookable rows get a click listener. A click copies slot fields from the map and doctor and
 * hospital fields from the adapter's Bundle into a new Bundle. It then opens one of two booking
 * flows chosen by the Bundle's "cityid". The SharedPreferences flag ISMEMBER, read at click time,
 * sends non-members to LoginActivity.
 */
package com.raldemex.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.raldemex.R;
import com.raldemex.ui.HaoInfo;
import com.raldemex.ui.LoginActivity;
import com.raldemex.ui.ResourcesFrom;
import com.raldemex.utils.Dbutils;

import java.util.HashMap;
import java.util.List;

public class DocTimeAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String,String>> list;
	private SharedPreferences share;
	/**
	 * Caches the two views of a row on its tag so recycled rows skip findViewById.
	 */
	public class ViewHolder{
		Button linear;
		TextView status;
	}
	private LayoutInflater mInflater;
	/**
	 * Source of doctor and hospital fields copied into every outgoing Bundle; a missing key yields
	 * null.
	 */
	private Bundle bundle;
	public DocTimeAdapter(Context context,List<HashMap<String,String>> list){
		this.context=context;
		this.list=list;
		this.bundle=new Bundle();// 没有医生与医院信息时按空的传下去
		share = context.getSharedPreferences("cn.raldemex.app", android.content.Context.MODE_MULTI_PROCESS);//用户设置
	}
	public DocTimeAdapter(Context context,List<HashMap<String,String>> list,Bundle bundle){
		this.context=context;
		this.list=list;
		this.bundle=bundle;
		share = context.getSharedPreferences("cn.raldemex.app", android.content.Context.MODE_MULTI_PROCESS);//用户设置
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		// The inflater is fetched again on every call; only the first pass of a row inflates.
		mInflater = (LayoutInflater)context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		final HashMap<String,String> map = list.get(i);
		ViewHolder holder;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.item_doctime, null);
			holder = new ViewHolder();
			holder.linear=(Button)convertView.findViewById(R.id.linear);
			holder.status=(TextView)convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();	
		}
		holder.linear.setText(map.get("_name"));
		// Reset on every bind so a recycled row does not keep an earlier background.
		holder.linear.setBackgroundResource(R.drawable.shape_leftround_stroke_green);
		boolean yu=false;
		// status must be present or equals throws NullPointerException; "a" and any unlisted value
		// count as bookable, while "b" to "e" show as full.
		String status = map.get("status");
		if(status.equals("a")){
			yu=true;
		}else if(status.equals("b")){
			yu=false;
		}else if(status.equals("c")){
			yu=false;
		}else if(status.equals("d")){
			yu=false;
		}else if(status.equals("e")){
			yu=false;
		}else{
			yu=true;
		}
		if(!yu){
			holder.linear.setClickable(false);
			holder.status.setClickable(false);
			holder.status.setText("满");
			holder.status.setBackgroundResource(R.drawable.btn_gray);
			// This second background call replaces the btn_gray set just above.
			holder.status.setBackgroundResource(R.drawable.shape_rightround_s_dark);
		}else{
			holder.status.setBackgroundResource(R.drawable.shape_rightround_s_green);
			holder.status.setText("约");
			holder.linear.setClickable(true);
			View.OnClickListener onClick = new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// A present cityid that is not a JiuKang city takes this branch; a missing
					// cityid or a JiuKang city falls to the ResourcesFrom flow.
					if(bundle.getString("cityid")!=null&&!Dbutils.isJiuKangCity(bundle.getString("cityid"))){
						Bundle bundle1 = new Bundle();
						bundle1.putString("ResDate", map.get("date"));
						bundle1.putString("SchemeDaypart", map.get("time"));
						bundle1.putString("SchemeId", map.get("_id"));
						// SchemeId and NumId both get the slot's "_id".
						bundle1.putString("NumId", map.get("_id"));
						bundle1.putString("fee", map.get("charge"));
						bundle1.putString("time",map.get("time"));
						bundle1.putString("department_name",bundle.getString("department_name"));
						bundle1.putString("hosp_name",bundle.getString("hosp_name"));
						bundle1.putString("doc_name",bundle.getString("doc_name"));
						bundle1.putString("doc_level",bundle.getString("doc_level"));
						bundle1.putString("doc_id",bundle.getString("doc_id"));
						bundle1.putString("doc_img",bundle.getString("doc_img"));
						bundle1.putString("Depid",bundle.getString("Depid"));
						bundle1.putString("HospitalId",bundle.getString("HospitalId"));
						bundle1.putString("doc_excel",bundle.getString("doc_excel"));
						bundle1.putString("doc_des",bundle.getString("doc_des"));
						bundle1.putString("cityid",bundle.getString("cityid"));
						// hosFlag is copied only when the slot map has it, so receivers must allow
						// its absence.
						if(map.containsKey("hosFlag")){
                            bundle1.putString("hosFlag",map.get("hosFlag"));
						}
						Class<?> des;
						// Members go straight to HaoInfo; others are sent to LoginActivity. Both
						// carry HaoInfo's class name as "toclass".
						if (share.getInt("ISMEMBER", 0) != 0) {
							des = HaoInfo.class;
						} else {
							des = LoginActivity.class;
						}	
						Intent intent = new Intent(context, des);
						intent.putExtra("toclass", HaoInfo.class.toString());
						intent.putExtras(bundle1);
						context.startActivity(intent);
					}else{
						// This local Bundle hides the field, which is why the lines below reach it
						// through DocTimeAdapter.this.bundle.
						Bundle bundle = new Bundle();
						bundle.putString("ResDate", map.get("date"));
						bundle.putString("SchemeDaypart", map.get("time"));
						bundle.putString("SchemeId", map.get("_id"));
						bundle.putString("fee", map.get("charge"));
						bundle.putString("time",map.get("time"));
						bundle.putString("HospitalId",DocTimeAdapter.this.bundle.getString("HospitalId"));
						
						// PhoneNbr is forwarded only in this branch; NumId, hosFlag and "toclass"
						// only in the other.
						bundle.putString("PhoneNbr",DocTimeAdapter.this.bundle.getString("PhoneNbr"));
						bundle.putString("department_name",DocTimeAdapter.this.bundle.getString("department_name"));
						bundle.putString("hosp_name",DocTimeAdapter.this.bundle.getString("hosp_name"));
						bundle.putString("doc_name",DocTimeAdapter.this.bundle.getString("doc_name"));
						bundle.putString("doc_level",DocTimeAdapter.this.bundle.getString("doc_level"));
						bundle.putString("doc_id",DocTimeAdapter.this.bundle.getString("doc_id"));
						bundle.putString("doc_img",DocTimeAdapter.this.bundle.getString("doc_img"));
						bundle.putString("Depid",DocTimeAdapter.this.bundle.getString("Depid"));
						bundle.putString("doc_excel",DocTimeAdapter.this.bundle.getString("doc_excel"));
						bundle.putString("doc_des",DocTimeAdapter.this.bundle.getString("doc_des"));
						bundle.putString("cityid",DocTimeAdapter.this.bundle.getString("cityid"));

						Intent intent= new Intent();
						intent.putExtras(bundle);
						intent.setClass(context,ResourcesFrom.class);
						context.startActivity(intent);
					}
				
				}
			};
			holder.status.setOnClickListener(onClick);
			holder.linear.setOnClickListener(onClick);
		}
		return convertView;
	}
	
	/**
	 * Maps "0", "1" and "2" to the morning, afternoon and evening labels; any other integer gives
	 * "", and a non-numeric string makes Integer.valueOf throw NumberFormatException.
	 */
	private String MatchPart(String daypart){
		String type = "";
		switch (Integer.valueOf(daypart)) {
		case 0:
			type="上午";
			break;
		case 1:
			type="下午";
			break;
		case 2:
			type="晚上";
			break;
		}
		return type;
	}
}
