/*
 * Shows a fixed list of seven care doctors with name, title, a number, photo address and hospital
 * department, built in onCreate and handed to ListAdapter. Tapping a row shows that doctor's name
 * in a toast. The back icon in the action bar closes the screen.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.adapter.ListAdapter;
import com.raldemex.adapter.User;
import com.raldemex.utils.ActionbarSettings;

import java.util.ArrayList;
import java.util.List;

public class TakeCareDocActivity extends Activity {
	ActionbarSettings actionBar;
	ListView list1;
	User[] user;
	/**
	 * The same list backs the adapter and the click handler, so a row position is also an index
	 * into this list.
	 */
	private List<User> list = new ArrayList<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mycare);
		actionBar = new ActionbarSettings(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TakeCareDocActivity.this.finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(this.getString(R.string.care_doc));

		list1 = (ListView) this.findViewById(R.id.list);
		// The list is filled in display order; the adapter shows the entries in the order they are
		// added here.
		user = new User[20];
		list.add(new User(
				"周一鸣",
				"副主任医师",
				"12",
				"http://www.qq868.net/uploadfile/2014/0727/20140727112341301.jpg",
				"江苏省中西医结合医院-内科"));
		list.add(new User(
				"吴思远",
				"主任医师",
				"13",
				"http://pic4.nipic.com/20090927/453307_165527084005_2.jpg",
				"江苏省东南大学附属医院-内科"));
		list.add(new User(
				"Anna",
				"专家",
				"13",
				"http://img.taopic.com/uploads/allimg/120522/188141-12052214124749.jpg",
				"江苏省中西医结合医院-骨科"));
		list.add(new User(
				"郑立群",
				"院长",
				"13",
				"http://img.taopic.com/uploads/allimg/130724/240446-130H421500282.jpg",
				"江苏省南京大学附属医院-心脏科"));
		list.add(new User(
				"孙海涛",
				"副主任医师",
				"13",
				"http://pic5.nipic.com/20100117/2577733_154058032345_2.jpg",
				"江苏省人民医院-内科"));
		list.add(new User(
				"林方",
				"副主任医师",
				"13",
				"http://www.veerchina.com/images/front/v/28/e7/2188327286.jpg",
				"江苏省中西医结合医院-内科"));
		list.add(new User(
				"何乐乐",
				"副主任医师",
				"13",
				"http://img.taopic.com/uploads/allimg/120626/201818-12062600333485.jpg",
				"江苏省中西医结合医院-内科"));
		// The adapter is given the list after all seven entries are added, so the first layout
		// already shows them all.
		list1.setAdapter(new ListAdapter(this, list));
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Looks up the tapped entry by position in the list the adapter was built from, so
				// the toast name always matches the row.
				Toast.makeText(TakeCareDocActivity.this,
						list.get(position).name, Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}	

}
