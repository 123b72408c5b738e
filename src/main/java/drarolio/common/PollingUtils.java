package drarolio.common;

import android.content.Context;
import android.content.Intent;

/**
 * 轮询服务的开启和停止
 */
public class PollingUtils {
	// 轮询间隔（秒）的Intent extra
	public static final String EXTRA_SECONDS = "seconds";

	/**
	 * 开启轮询服务，每seconds秒轮询一次
	 */
	public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		intent.putExtra(EXTRA_SECONDS, seconds);
		context.startService(intent);
	}

	/**
	 * 停止轮询服务
	 */
	public static void stopPollingService(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		context.stopService(intent);
	}
}
