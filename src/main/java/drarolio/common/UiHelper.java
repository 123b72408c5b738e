/*
 * Static UI helpers shared by activities: header-bar setup, toasts, and launching the edit, dial
 * and scanned-code screens. They also provide a press-twice-to-exit guard and start and stop Baidu
 * push. QRMessage parses scanned JSON and, for codes 1 and 2, can join the Wi-Fi network it names
 * on a background thread before opening the shop menu or payment screen. Static fields keep state
 * across calls: the cached WifiConnect and the exit flag that a timer resets.
 */
package drarolio.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.baidu.android.pushservice.PushManager;

import drarolio.app.AppContext;
import drarolio.app.AppManager;
import drarolio.bean.JSONBean;
import drarolio.bean.QrCode;
import drarolio.ui.EditeActivity;
import drarolio.ui.MenuActivity;
import drarolio.ui.R;
import drarolio.ui.ShopPayActivity;

import java.util.Timer;
import java.util.TimerTask;

public class UiHelper {
	public static final int REQUESTCODE_SETTING_LOGIN = 1;

	public static final int RESPONSE_CODE_JOINUS = 1;// 加入我们
	public static final int RESPONSE_CODE_SETTING = 2;// 编辑设置
	public static final int RESPONSE_CODE_PASS = 1;// 密码找回
	public static final int RESPONSE_CODE_QR = 1;// 扫描二维码
	public static final String USER_ID = "user.id";
	public static final String USER_NAME = "user.name";
	public static final String USER_CITY = "user.city";
	public static final String USER_ANAME = "user.aname";
	public static final String USER_ADDRESS = "user.address";
	public static final String USER_PHONE = "user.phone";
	public static final String USER_FACE = "user.face";
	public static final String USER_ISLOVE = "user.islove";
	public static final String USER_PASS = "user.pass";
	/**
	 * startBaiduPush reads this SharedPreferences key to decide whether to start push work.
	 */
	public static final String IS_LOGIN = "user.login";
	public static final String USE_WIFI = "user.wifi";
	public static final String BAIDUPUSH = "user.push";
	/**
	 * Created on the first scan that asks for Wi-Fi, using that call's context, and reused
	 * afterwards.
	 */
	private static WifiManager wifiManager;
	private static WifiConnect wifiConnect;

	/**
	 * Every header view is hidden before the callback runs, so the callback only makes visible the
	 * ones its screen needs. If the layout lacks one of these ids, findViewById returns null and
	 * the setVisibility call throws.
	 */
	public static void mainHeadBar(Activity context, final MainHeadView headView) {
		ImageButton headSetting = (ImageButton) context.findViewById(R.id.header_bar_setting);
		TextView headTitle = (TextView) context.findViewById(R.id.header_bar_title);
		View headTitleView = context.findViewById(R.id.header_bar_view_title);
		ImageButton headMessage = (ImageButton) context.findViewById(R.id.header_bar_message);
		headSetting.setVisibility(View.GONE);
		headTitle.setVisibility(View.GONE);
		headTitleView.setVisibility(View.GONE);
		headMessage.setVisibility(View.GONE);
		headView.headView(headSetting, headTitle, headTitleView, headMessage);
	}

	public interface MainHeadView {
		public void headView(ImageButton headSetting, TextView headTitle, View headTitleView, ImageButton headMessage);
	}

	/**
	 * Same hide-then-hand-over pattern as mainHeadBar, applied to the six menu header views.
	 */
	public static void menuHeadBar(Activity context, final MenuHeadView headView) {
		ImageButton headback = (ImageButton) context.findViewById(R.id.menu_head_back);
		Button headTitelBt = (Button) context.findViewById(R.id.menu_head_titel_bt);
		TextView headTitelTv = (TextView) context.findViewById(R.id.menu_head_titel_tv);
		ImageButton headLove = (ImageButton) context.findViewById(R.id.menu_head_love);
		ImageButton headService = (ImageButton) context.findViewById(R.id.menu_head_service);
		Button headHuanZhuo = (Button) context.findViewById(R.id.menu_head_huanzhuo);
		headback.setVisibility(View.GONE);
		headTitelBt.setVisibility(View.GONE);
		headTitelTv.setVisibility(View.GONE);
		headLove.setVisibility(View.GONE);
		headService.setVisibility(View.GONE);
		headHuanZhuo.setVisibility(View.GONE);
		headView.headView(headback, headTitelBt, headTitelTv, headLove, headService, headHuanZhuo);
	}

	public interface MenuHeadView {
		public void headView(ImageButton headback, Button headTitelBt, TextView headTitelTv, ImageButton headLove,
				ImageButton headService, Button headHuanZhuo);
	}

	/**
	 * Same pattern, applied to the three login header views.
	 */
	public static void loginHeadBar(Activity context, final LoginHeadView headView) {
		Button headback = (Button) context.findViewById(R.id.login_header_back);
		TextView headTitle = (TextView) context.findViewById(R.id.login_header_title);
		Button headOther = (Button) context.findViewById(R.id.login_header_other);
		headback.setVisibility(View.GONE);
		headTitle.setVisibility(View.GONE);
		headOther.setVisibility(View.GONE);
		headView.headView(headback, headTitle, headOther);
	}

	public interface LoginHeadView {
		public void headView(Button headback, TextView headTitle, Button headOther);
	}

	public static void alertToastLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * RESPONSE_CODE_SETTING (2) is the request code, so the result returns to the caller's
	 * onActivityResult with 2.
	 */
	public static void edite(Activity context, int code) {
		Intent intent = new Intent(context, EditeActivity.class);
		intent.putExtra("code", code);
		context.startActivityForResult(intent, RESPONSE_CODE_SETTING);
	}

	/**
	 * Input without the substring "code" is ignored, and malformed JSON or a missing QrCode
	 * returns silently. Code 1 opens MenuActivity with shopId and ramadhin, code 2 opens
	 * ShopPayActivity with id and code 2, and other codes do nothing.
	 */
	public static void QRMessage(Activity context, AppContext appContext, String data, boolean connectWifi) {
		if (data.contains("code")) {
			JSONBean bean;
			try {
				bean = JSON.parseObject(data, JSONBean.class);
			} catch (JSONException e) {
				return;
			}
			QrCode qrCode = bean.getQrMessage();
			if (qrCode == null)
				return;
			switch (qrCode.getCode()) {
			case 1:
				if (connectWifi) {
					if (wifiConnect == null) {
						wifiManager = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
						wifiConnect = new WifiConnect(wifiManager);
					}
					// The connection runs on a background thread, so the next screen starts
					// without waiting for Wi-Fi.
					startWifi(qrCode, context);
				}
				Intent intent1 = new Intent(context, MenuActivity.class);
				intent1.putExtra("shopId", qrCode.getShopId());
				intent1.putExtra("ramadhin", qrCode.getRamadhin());
				context.startActivity(intent1);
				break;
			case 2:
				if (connectWifi) {
					if (wifiConnect == null) {
						wifiManager = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
						wifiConnect = new WifiConnect(wifiManager);
					}
					startWifi(qrCode, context);
				}
				Intent intent = new Intent(context, ShopPayActivity.class);
				intent.putExtra("id", qrCode.getShopId());
				intent.putExtra("code", 2);
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The Handler binds to the calling thread's Looper, so this must run on a thread that has one,
	 * such as the main thread. The worker posts what 1 on success or -1 when Connect throws.
	 */
	private static void startWifi(final QrCode qrCode, Context context) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

			}
		};
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				try {
					wifiConnect.Connect(qrCode.getSSID(), qrCode.getPassword(), qrCode.getType());
					msg.what = 1;
				} catch (Exception e) {
					Log.i("wifi", e + "");
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();

	}

	private static Boolean isExit = false;
	private static boolean isConnect = false;
	private static int count = 7;
	private static ProgressDialog dialog;

	/**
	 * The first call sets isExit, shows a tip and returns false; a second call within 2000 ms
	 * exits the app and returns true. For example, a press at 0 s shows the tip, a press at 1.5 s
	 * exits, and a press at 2.5 s would only show the tip again.
	 */
	public static boolean doubleExit(Activity context) {
		boolean exited = false;
		if (!isExit) {
			isExit = true;
			Toast.makeText(context, R.string.back_exit_tips, Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread; cancelling lets that thread end after
					// clearing the flag.
					isExit = false;
					tExit.cancel();
				}
			}, 2000);
		} else {
			AppManager.getAppManager().AppExit(context);
			exited = true;
		}
		return exited;
	}

	public static void callPhone(Activity context, String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}

	/**
	 * Push work starts only for a logged-in user, using the value BaiduUtils.getMetaValue returns
	 * for "api_key"; location support is enabled either way. The application context keeps the
	 * push service from holding on to the activity.
	 */
	public static void startBaiduPush(Activity context, SharedPreferences sp) {
		boolean isLogin = sp.getBoolean(IS_LOGIN, false);
		if (isLogin) {
			PushManager.startWork(context.getApplicationContext(), 0,
					BaiduUtils.getMetaValue(context, "api_key"));
		}
		PushManager.enableLbs(context.getApplicationContext());
	}

	public static void stopBaiduPush(Context context) {
		PushManager.stopWork(context.getApplicationContext());
	}

}
