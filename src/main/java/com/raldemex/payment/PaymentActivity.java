package com.raldemex.payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.billing.BillingClient;
import com.raldemex.R;
import com.raldemex.utils.ActionbarSettings;

/** 支付：显示收到的订单，交给支付服务并报告结果 */
public class PaymentActivity extends Activity implements View.OnClickListener {
	private TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		ActionbarSettings actionBar = new ActionbarSettings(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(R.string.payment);
		Bundle o = getIntent().getExtras();
		((TextView) findViewById(R.id.order)).setText(getString(R.string.order_info, o.getString("MERCHANTNAME"),
				o.getString("PRODUCTDESC"), o.getString("ORDERSEQ"), o.getString("ORDERDATE"),
				o.getString("num"), o.getString("ORDERAMOUNT")));
		result = (TextView) findViewById(R.id.pay_result);
		findViewById(R.id.btn_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int rs = BillingClient.pay(getIntent().getExtras());
		result.setText(rs == BillingClient.PAID ? R.string.pay_paid : R.string.pay_unpaid);
	}
}
