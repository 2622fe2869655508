package com.raldemex.ui;

import java.util.ArrayList;
import java.util.HashMap;

/** 我的预约: 一种状态的预约列表 */
public class MyregistFragment extends android.support.v4.app.Fragment {

	public void setData(ArrayList<HashMap<String, String>> list) {
	}
}
