/*
 * Builds an order screen where the user adds numbered tester rows and then opens PaymentActivity
 * with a fixed set of order extras. onCreate wires the back action and the submit button, and
 * initViews hooks the add button and the row container. onClick routes taps either to addTester,
 * which inflates a row and renumbers every row, or to the payment launch.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.payment.PaymentActivity;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;

public class SchedulTestActivity extends Activity implements View.OnClickListener {
	ActionbarSettings actionBar;
	private Button btn_submit;
	/**
	 * Holds the inflated tester rows; each child's position in this container decides the number
	 * shown on it.
	 */
	LinearLayout linear_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.schedultest);
		btn_submit=(Button) this.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		actionBar=new ActionbarSettings(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SchedulTestActivity.this.finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(this.getString(R.string.submit_order));
		initViews();
	}
	
	
	private void initViews(){
		((Button)findViewById(R.id.add_test_person)).setOnClickListener(this);
		linear_add=(LinearLayout) findViewById(R.id.linear_add);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// The add button and the submit button share this listener, so the branch is chosen by
		// view id.
		switch (v.getId()) {
		case R.id.add_test_person:			
			addTester();
			break;
		case R.id.btn_submit:			
			Intent i = new Intent(this,PaymentActivity.class);
			i.putExtra("MERCHANTNAME", "示例商户");
			// The order sequence is a timestamp down to milliseconds followed by one digit;
			// Math.random()*9 truncated to int gives only 0 to 8, so 9 never appears.
			i.putExtra("ORDERSEQ", Dbutils.getTodayByFormat("yyyyMMddHHmmssSSS")+(int)(Math.random()*9));
			i.putExtra("PRODUCTDESC", "体检业务");
			i.putExtra("ORDERDATE", Dbutils.getToday());
			// Amounts are sent as strings with two decimals, so 0.01 becomes "0.01" and 0.00
			// becomes "0.00".
			i.putExtra("ORDERAMOUNT", String.format("%.2f", 0.01));
			i.putExtra("PRODUCTAMOUNT", String.format("%.2f", 0.01));
			i.putExtra("ATTACHAMOUNT", String.format("%.2f", 0.00));
			i.putExtra("74AF9348DC0F3B32E215FEA8DB78EF68E1A33CCCCCE13E30", "YOUR_MERCHANT_KEY");
			i.putExtra("BUSICODE", "0001");
			i.putExtra("PRODUCTID", "19");
			i.putExtra("CUSTOMERID", "测试");
			i.putExtra("TMNUM", "测试");
			i.putExtra("price", "0.01");
			i.putExtra("num", "1");
			i.putExtra("MERCHANTURL", "www.baidu.com");
			startActivity(i);
			break;

		default:
			break;
		}
	}

	/**
	 * 添加体检人
	 */
	private void addTester(){
		View view=LayoutInflater.from(SchedulTestActivity.this).inflate(R.layout.item_add_tester, null);
		linear_add.addView(view);
		// Every row is revisited, not only the new one, so labels follow current positions: with
		// three rows the labels end in 1, 2 and 3. The listeners on each row are set again on
		// every add.
		for(int i=0;i<linear_add.getChildCount();i++){
			// Copied into a final local so the click listener shows the index this row had when
			// the loop last ran.
			final int s=i;
			final View child = linear_add.getChildAt(i);
			TextView txt_num=(TextView) child.findViewById(R.id.test_num);
			txt_num.setText(this.getString(R.string.txt_num)+(i+1));
			txt_num.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(SchedulTestActivity.this, ""+s, Toast.LENGTH_LONG).show();
				}
			});
			
			child.findViewById(R.id.test_num).setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Uses the captured child view, not an index, so the long-pressed row is the
					// one removed wherever it now sits.
					linear_add.removeView(child);
					linear_add.invalidate();
					return true;
				}
			});
		}
	}
}
