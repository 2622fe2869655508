package com.raldemex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.raldemex.R;
import com.raldemex.utils.ActionbarSettings;

/**
 * 扫码比价. 这里没有相机, 条形码由用户照包装手工输入, 再打开 PriceSearchActivity (extra "barcode");
 * 也可以转去按药品名称搜索. PriceSearchActivity 打开本页时已关闭自己, 所以这里总是新开一个.
 */
public class BarcodeScanActivity extends Activity implements View.OnClickListener {
	private EditText barcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcode_scan);
		ActionbarSettings actionBar = new ActionbarSettings(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(R.string.barcode_scan);
		barcode = (EditText) findViewById(R.id.barcode);
		findViewById(R.id.btn_barcode).setOnClickListener(this);
		findViewById(R.id.btn_keyword).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, PriceSearchActivity.class);
		if (v.getId() == R.id.btn_barcode) {
			String code = barcode.getText().toString().trim();
			if (code.length() == 0)
				return;
			intent.putExtra("barcode", code);
		}
		startActivity(intent);
		finish();
	}
}
