/*
 * Shows nearby places from a list of User items, each with name, address and a distance formatted
 * in metres or kilometres. The last row doubles as a paging trigger. When the list length is a
 * multiple of 10 it asks the OnClickLoadMore listener for the next page. Otherwise it shows a "no
 * more data" toast. Every call inflates a fresh row.
 */
package com.raldemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.interface_.OnClickLoadMore;
import com.raldemex.utils.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LocalPOIAdapter extends BaseAdapter {

	/**
	 * The initial empty list is replaced by the constructor's list, which is kept by reference.
	 */
	List<User> data = new ArrayList<User>();
	private Context context;

	public LocalPOIAdapter(Context context, List<User> data) {
		super();
		this.context = context;
		this.data = data;
	}
	private OnClickLoadMore mOnClickLoadMore;
	public void setOnClickLoadMoreListener(OnClickLoadMore  mOnClickLoadMore) {
        this.mOnClickLoadMore = mOnClickLoadMore;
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

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.item_poi_lbs, null);
		TextView name = ViewHolder.get(v, R.id.name);
		name.setText(data.get(position).name);
		TextView addr = ViewHolder.get(v, R.id.addr);
		addr.setText(data.get(position).addr);
		TextView dis = ViewHolder.get(v, R.id.distance);
		DecimalFormat df = new DecimalFormat("0.00");
		// The distance is rounded to two decimals before the test: 523.4 shows "523m", while
		// 999.996 formats to "1000.00" and so shows "1.00km".
		if (Double.valueOf(df.format(data.get(position).distance)) < 1000) {
			DecimalFormat df1 = new DecimalFormat("0");
			dis.setText(df1.format(data.get(position).distance) + "m");
		} else {
			dis.setText(df.format(data.get(position).distance / 1000) + "km");
		}
		TextView more = ViewHolder.get(v, R.id.more);
		LinearLayout line = ViewHolder.get(v, R.id.line);
		// This runs each time the last row is bound, so scrolling back to it repeats the load
		// request or the toast.
		if (position == data.size() - 1) {
			// 当前页位0-9,length=10,10平级，>10
			if (data.size() % 10 == 0) {
				line.setVisibility(View.VISIBLE);
				if(mOnClickLoadMore!=null){
					// A full page count maps to the next page index, e.g. 20 rows gives page 2.
					int loadMorePager = data.size() / 10;
					mOnClickLoadMore.onClickMore(loadMorePager);
				}
			}else{
				Toast.makeText(context, context.getString(R.string.no_more_data), Toast.LENGTH_LONG)
				.show();
			}
		}
		return v;
	}
}
