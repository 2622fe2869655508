/*
 * Forwards each location fix from the Baidu location client to an optional OnLocationChanged
 * callback; fixes that arrive before a callback is set are dropped.
 */
package com.raldemex.listener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.raldemex.interface_.OnLocationChanged;

public class BaiduLocationListenner implements BDLocationListener{
	private OnLocationChanged onchange;
	public void setOnLocationChanged(OnLocationChanged onchange)
	{
		this.onchange=onchange;
	}
	@Override
	public void onReceiveLocation(BDLocation location) {
		if(onchange!=null)
		onchange.onChanged(location);
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {

		
	}

}
