/*
 * Application subclass offering the shared preference file for user data and a network check.
 * getSharedPreferences is static and goes through the application context, so any Context, even a
 * short-lived activity, gets the same file.
 */
package drarolio.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 全局应用程序类
 */
public class AppContext extends Application {
	// 所有user.*的键都保存在这一个文件里
	private static final String PREFS_NAME = "drarolio";

	/**
	 * 获取保存用户信息的SharedPreferences
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 检测网络是否可用
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return ni != null && ni.isConnected();
	}
}
