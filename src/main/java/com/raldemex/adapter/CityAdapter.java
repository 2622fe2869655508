/*
 * Feeds a Spinner from a list of string maps, showing each entry's "_name" in both the closed view
 * and the drop-down. The pro flag picks the row style: without it the second text shows "attach"
 * (empty when absent); with it the closed view paints the row at sIndex white and the others
 * text_dark_s. Every call inflates a fresh row and ignores convertView.
 */
package com.raldemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.raldemex.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CityAdapter extends BaseAdapter implements SpinnerAdapter {
	/**
	 * Held by reference, so the owner's later edits to the list show once the adapter is redrawn.
	 */
	private ArrayList<HashMap<String,String>> data;
	private Context context;

	public int getSIndex() {
		return sIndex;
	}

	public void setSIndex(int index) {
		this.sIndex = index;
	}
	/**
	 * Fixed at construction; decides between the selected-row highlight and the attach text.
	 */
	private boolean pro = false;

	public CityAdapter(ArrayList<HashMap<String, String>> data, Context context,boolean pro) {
		super();
		this.context = context;
		this.pro=pro;
		this.data = data;

	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View v = inflater.inflate(R.layout.item_simplelist, null);
		HashMap<String,String> map =data.get(position);
		final TextView text1=(TextView)v.findViewById(R.id.text1);
		// The drop-down always uses the dark color and ignores the "enable" key that getView
		// checks.
		text1.setText(map.get("_name"));
		text1.setTextColor(context.getResources().getColor(R.color.dark));
		final TextView text2=(TextView)v.findViewById(R.id.text2);
		if(!pro){
			// text2 is null-checked before use, so a row layout without it still renders.
			if(text2!=null){
				text2.setText(map.get("attach")==null?"":map.get("attach"));

			}
		}
		return v;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Defaults to 0, so until setSIndex is called the first row is the highlighted one in pro
	 * mode.
	 */
	private int sIndex;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View v = inflater.inflate(R.layout.item_simplelist, null);
		HashMap<String,String> map =data.get(position);
		final TextView text1=(TextView)v.findViewById(R.id.text1);
		final TextView text2=(TextView)v.findViewById(R.id.text2);
		text1.setText(map.get("_name"));
		if(pro){
			if(sIndex==position){
				 v.setBackgroundResource(R.color.white);
			}else{
				v.setBackgroundResource(R.color.text_dark_s);
			}
		}else{
			if(text2!=null){
				text2.setText(map.get("attach")==null?"":map.get("attach"));
			
			}
		}
		// Only the presence of "enable" counts, not its value; such rows get text_dark_s, all
		// others dark.
		if(map.containsKey("enable")){
			text1.setTextColor(context.getResources().getColor(R.color.text_dark_s));
		}else{
			text1.setTextColor(context.getResources().getColor(R.color.dark));
		}
		return v;
	}

}
