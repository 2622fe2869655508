/*
 * Shows hospital rows with name, level, address, an image and, when the map has "lasttime", a
 * relative "time ago" label. Rows are recycled through a ViewHolder. The image URL comes from
 * "url", falling back to "image", and is loaded with Glide. A launcher icon is shown when neither
 * key gives a usable URL. A load-more listener can be set, though getView does not call it.
 */
package com.raldemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldemex.R;
import com.raldemex.interface_.OnClickLoadMore;
import com.bumptech.glide.Glide;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RegisterationListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<HashMap<String, String>> list;
	private OnClickLoadMore mOnClickLoadMore;
	public void setOnClickLoadMoreListener(OnClickLoadMore mOnClickLoadMore){
		this.mOnClickLoadMore = mOnClickLoadMore;
	}

	public class ViewHolder {
		TextView hosp_name;
		ImageView img;
		TextView hosp_level;
		TextView hosp_place;
		ImageView txt;
		TextView time;
		TextView btm_click_more;
	}

	public RegisterationListAdapter(Context context,
			List<HashMap<String, String>> data) {
		super();
		this.context = context;
		this.list = data;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no context nothing is built and convertView is returned as passed, possibly null.
		if (context == null) {

		} else {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final HashMap<String, String> map = list.get(position);
			boolean hasTime=false;
			ViewHolder holder;
			// Only the key's presence is checked here; its value is parsed further down.
			if(map.containsKey("lasttime")){
				hasTime = true;
			}
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_registration_list, null);
				holder = new ViewHolder();

				holder.hosp_name = (TextView) convertView
						.findViewById(R.id.hosp_name);
				holder.hosp_level = (TextView) convertView
						.findViewById(R.id.hosp_level);
				holder.hosp_place = (TextView) convertView
						.findViewById(R.id.hosp_palce);
				holder.img = (ImageView) convertView.findViewById(R.id.image);
				holder.btm_click_more = (TextView)convertView.findViewById(R.id.btn_upload_more);
				holder.txt = (ImageView) convertView.findViewById(R.id.txt);
				// The time view is looked up here when the row that first inflates the view has
				// "lasttime"; a reused row looks it up below when it needs it.
				if(hasTime)
					holder.time = (TextView) convertView.findViewById(R.id.time);
				
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.hosp_name.setText(map.get("hospname"));
			holder.hosp_level.setText(map.get("level"));
			holder.hosp_place.setText(map.get("addr"));
			if(hasTime){
				if(holder.time == null)// 复用的行最初由没有 lasttime 的一项建立
					holder.time = (TextView) convertView.findViewById(R.id.time);
				// lasttime must be a numeric millisecond timestamp, or parseLong throws
				// NumberFormatException.
				long savetime=Long.parseLong(map.get("lasttime"));
				Date date= new Date();
				long nowtime=date.getTime();
				String timestr="";
				int day;
				// Only day divides the full long difference. The other three cast the difference
				// to int first. The largest unit above zero wins: 90,000,000 ms gives day 1, while
				// 5,400,000 ms gives day 0 and hour 1.
				day = (int) ((nowtime - savetime) / (1000 * 60 * 60 * 24));
				int hour=(int) (nowtime - savetime)/1000/60/60;
				int min=(int) (nowtime - savetime)/1000/60;
				int sec=(int) (nowtime - savetime)/1000;
				if(day>0){
					timestr=String.format(context.getString(R.string.daybefore), day);
				}else if(hour>0){
					timestr=String.format(context.getString(R.string.hourbefore), hour);
				}else if(min>0){
					timestr=String.format(context.getString(R.string.minbefore), min);
				}else if(sec>0){
					timestr=String.format(context.getString(R.string.secbefore), sec);
				}
				// A gap under one second or a future timestamp leaves the text empty, which also
				// clears a recycled row's old label.
				holder.time.setText(timestr);
			}
			String url = map.get("url");
			if(url==null){
				url = map.get("image");
			}
			
			// URLs of length 0 or 1 count as missing and get the launcher icon.
			if (url != null && url.length() > 1) {
				Glide.with(context).load(url).placeholder(R.drawable.no_media).into(holder.img);
				
			} else {
				holder.img.setImageResource(R.drawable.ic_launcher);
			}
		}
		return convertView;
	}
}
