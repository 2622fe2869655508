/*
 * Collects a question with patient details and picked images, and submits it through
 * HWPDoctorManager.addTopic, which reports back to onHWPCallback. onActivityResult turns each
 * picked image into a file path, keeps it in images, and hides the add button at three. submit
 * converts the paths to an array and sends the member id and token stored in preferences, which
 * getLogin39Info is asked to obtain in onCreate. On success the callback saves the question to the
 * user's history on a background thread, opens QuestionDetailActivity with the returned tid, and
 * closes this screen.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.velmeria.hwp.manager.HWPDoctorManager;
import cn.velmeria.hwp.util.HWPCallback;

import com.raldemex.R;
import com.raldemex.imgpicker.ItemImageInfo;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 提问: extra "id" 为医生的会员号(没有时为普通提问). 问题、性别、年龄、是否就诊、发病天数和图片
 * 通过 HWPDoctorManager.addTopic 提交, 成功后记到用户的提问记录并打开这个问题.
 */
public class InputQuestionActivity extends Activity implements HWPCallback {
	private static final int PICK_IMAGE = 1;
	private EditText content, age, days, treatresult;
	private RadioButton male;
	private CheckBox istreat;
	private LinearLayout imagesBox;
	private View addimg;
	private ArrayList<ItemImageInfo> images = new ArrayList<ItemImageInfo>();
	private SharedPreferences share;
	private ProgressDialog dialog;
	/**
	 * 0 when the extra is missing; this value is sent as the doctor argument.
	 */
	private int docId;
	/**
	 * Kept from submit so the callback records the same text that was sent, even if the box is
	 * edited while waiting.
	 */
	private String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_question);
		share = getSharedPreferences("cn.raldemex.app", MODE_MULTI_PROCESS);
		docId = getIntent().getIntExtra("id", 0);
		content = (EditText) findViewById(R.id.content);
		age = (EditText) findViewById(R.id.age);
		days = (EditText) findViewById(R.id.days);
		treatresult = (EditText) findViewById(R.id.treatresult);
		male = (RadioButton) findViewById(R.id.male);
		istreat = (CheckBox) findViewById(R.id.istreat);
		imagesBox = (LinearLayout) findViewById(R.id.images);
		addimg = findViewById(R.id.addimg);
		new ActionbarSettings(this, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		}, null).setTitle(R.string.ask_title);
		addimg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 从系统的图片选择器取一张图片
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
			}
		});
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
		// 提交需要问医生的会员号与令牌
		QuestionsLibraryActivity.getLogin39Info(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, cancelled picks and results without a URI.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) return;
		Uri uri = data.getData();
		try {
			String path = uri.getPath();
			if (!"file".equals(uri.getScheme())) {
				// content:// 的图片先复制到缓存目录, 上传时按文件路径读取
				File f = new File(getCacheDir(), "ask_" + System.currentTimeMillis() + ".jpg");
				InputStream in = getContentResolver().openInputStream(uri);
				FileOutputStream out = new FileOutputStream(f);
				byte[] buf = new byte[4096];
				// Copies in 4096-byte chunks until read stops returning bytes.
				for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
				in.close();
				out.close();
				path = f.getPath();
			}
			ItemImageInfo info = new ItemImageInfo();
			info.filePath = path;
			images.add(info);
			ImageView iv = new ImageView(this);
			Glide.with(this).load(new File(path)).into(iv);
			// Each preview is fixed at 200 by 200 pixels.
			imagesBox.addView(iv, new LinearLayout.LayoutParams(200, 200));
			// 问题详情最多显示三张图片
			if (images.size() >= 3) addimg.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void submit() {
		text = content.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, R.string.ask_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		String[] paths = new String[images.size()];
		for (int i = 0; i < paths.length; i++) paths[i] = images.get(i).filePath;
		dialog = HttpUtlis.initProgressDialog(this, true, getString(R.string.data_wait), null);
		// Arguments as coded: treated 1 or 0, gender 1 for male and 2 otherwise, the image count,
		// the doctor id, the local IP, the paths, days as a number, and the stored member id and
		// token, with empty strings when none are stored.
		HWPDoctorManager.addTopic(istreat.isChecked() ? 1 : 0, text, male.isChecked() ? 1 : 2, age.getText().toString(), paths.length, docId,
				HttpUtlis.getLocalIpAddress(), paths, "", number(days), treatresult.getText().toString(),
				share.getString("memberid_39", ""), share.getString("token_39", ""), this);
	}

	private static int number(EditText e) {
		try {
			return Integer.parseInt(e.getText().toString());
		} catch (NumberFormatException ex) {
			// Empty or non-numeric input, such as "3d", counts as 0 days.
			return 0;
		}
	}

	@Override
	public void onHWPCallback(JSONObject result) {
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		try {
			if (result == null) {
				Toast.makeText(this, R.string.connect_error, Toast.LENGTH_SHORT).show();
			} else if (result.optInt("code") != 1) {
				// Any code other than 1 is a refusal. Its tip text is URL-decoded as UTF-8 before
				// it is shown.
				Toast.makeText(this, URLDecoder.decode(result.optString("tip"), "UTF-8"), Toast.LENGTH_SHORT).show();
			} else {
				// UID defaults to -1 when no user id is stored, so the string "-1" is recorded.
				final String tid = result.getString("tid"), uid = "" + share.getInt("UID", -1), question = text;
				// 记到用户的提问记录(我的提问)
				new Thread(new Runnable() {
					public void run() {
						new LovefitImplement(InputQuestionActivity.this, new Dbutils(InputQuestionActivity.this)).setUserQuestions(uid, tid, question);
					}
				}).start();
				Intent i = new Intent(this, QuestionDetailActivity.class);
				i.putExtra("tid", Integer.parseInt(tid));
				startActivity(i);
				// Finishing here means going back from the question detail skips the completed
				// form.
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
