// Stand-in for the payment SDK's PayTask: the real SDK is not available, so pay() blocks briefly
// and always answers "unpaid" (resultStatus 6001). Only a test's own call to setAnswer changes that.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
	private static String answer = UNPAID;

	/**
	 * Ignores the activity, which the real SDK uses to show its payment screens.
	 */
	public PayTask(Activity activity) {
	}

	/** For tests only: the answer later pay() calls give; null restores "unpaid". */
	public static void setAnswer(String a) {
		answer = a == null ? UNPAID : a;
	}

	public String pay(String orderInfo) {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
		}
		return answer;
	}
}
