/*
 * Shows one check-up package from the intent extras "title", "msg", "price", "oprice" and "icon".
 * Glide loads the icon URL into the image view. The book button opens SchedulTestActivity without
 * passing any extras.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldemex.R;
import com.raldemex.utils.ActionbarSettings;
import com.bumptech.glide.Glide;

/** 体检套餐详情：图片、名称、说明、现价与原价，可预约 */
public class TestDetailActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testdetail);
		ActionbarSettings actionBar = new ActionbarSettings(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(R.string.test_detail);
		Intent in = getIntent();
		((TextView) findViewById(R.id.name)).setText(in.getStringExtra("title"));
		((TextView) findViewById(R.id.msg)).setText(in.getStringExtra("msg"));
		((TextView) findViewById(R.id.price)).setText(in.getStringExtra("price"));
		TextView old = (TextView) findViewById(R.id.oprice);
		old.setText(in.getStringExtra("oprice"));
		// setFlags replaces the paint's existing flags with the strike-through flag alone.
		old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 原价加中划线
		Glide.with(this).load(in.getStringExtra("icon")).into((ImageView) findViewById(R.id.image));
		findViewById(R.id.btn_book).setOnClickListener(this);
	}

	/** 预约该套餐 */
	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, SchedulTestActivity.class));
	}
}
