package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

/**
 * 友盟用户反馈 FeedbackAgent 的替身（反馈服务不重建）：打开反馈时交给系统的分享选择，
 * 由用户选一个应用（如邮件）写下意见。
 */
public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
		context.startActivity(Intent.createChooser(send, "意见反馈")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
