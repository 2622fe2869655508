/*
 * Shows one booked appointment from the intent extras and lets the user cancel it when the extras
 * mark it as cancellable. The cancel button opens a progress dialog and starts a worker thread
 * that calls NanJingImplement.cancelDeal. The handler receives the result on the UI thread, closes
 * the dialog, and either finishes the screen or shows the error.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.interface_.NanJingImplement;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.HttpUtlis;

import java.util.HashMap;

/** 预约详情与取消（id 为 1 的南京平台预约可取消） */
public class CancelSheet extends Activity {
	private ProgressDialog dialog;
	private Bundle data;

	/**
	 * Runs on the UI thread. what 1 means the cancel succeeded; anything else is a failure whose
	 * obj, if present, is the server's message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (msg.what == 1) {
				Toast.makeText(CancelSheet.this, R.string.cancel_done, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// A failure from the catch block carries no obj, so it falls back to the generic
				// network error text.
				Toast.makeText(CancelSheet.this, msg.obj != null ? msg.obj.toString() : getString(R.string.network_erro),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_sheet);
		// Kept as a field because the cancel thread later reads the ID card, password and order id
		// from it.
		data = getIntent().getExtras();
		ActionbarSettings actionBar = new ActionbarSettings(this, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(R.string.cancel_sheet);
		((TextView) findViewById(R.id.doc_name)).setText(data.getString("doc_name"));
		((TextView) findViewById(R.id.doc_dep)).setText(data.getString("department_name"));
		((TextView) findViewById(R.id.doc_hosp)).setText(data.getString("hosp_name"));
		((TextView) findViewById(R.id.doc_time)).setText(data.getString("time"));
		((TextView) findViewById(R.id.name)).setText(data.getString("patient_name"));
		((TextView) findViewById(R.id.id_card)).setText(data.getString("patient_id_card"));
		((TextView) findViewById(R.id.order_id)).setText(data.getString("OrderId"));
		View cancel = findViewById(R.id.btn_cancel);
		// 九康平台没有取消接口
		cancel.setVisibility(data.getInt("id") == 1 && "1".equals(data.getString("from")) ? View.VISIBLE : View.GONE);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog = HttpUtlis.initProgressDialog(CancelSheet.this, true, getString(R.string.data_getting), null);
				new Thread(new Runnable() {
					public void run() {
						try {
							HashMap<String, String> r = new NanJingImplement(CancelSheet.this).cancelDeal(
									data.getString("patient_id_card"), data.getString("password"), data.getString("OrderId"));
							// Only a result of exactly "1" counts as success. The msg entry is
							// forwarded either way so the handler can show the server's text.
							handler.obtainMessage("1".equals(r.get("result")) ? 1 : 0, r.get("msg")).sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
					}
				}).start();
			}
		});
	}
}
