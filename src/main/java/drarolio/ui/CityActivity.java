/*
 * Lets the user pick a city either from a grouped, letter-indexed list built from the city string
 * array or from a header row filled in by Baidu location. The location client starts in onCreate
 * and updates the header label from its callback. It stops once a city name arrives, and again in
 * onDestroy. Tapping the header stores the located city in shared preferences under "user.city"
 * and returns RESULT_OK to the caller. The adapter gets the same cityData list and preferences
 * editor, so it shares both with this activity.
 */
package drarolio.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import drarolio.adapter.ExpandableListViewCityAdapter;
import drarolio.app.AppContext;
import drarolio.app.AppManager;
import drarolio.app.BaseActivity;
import drarolio.common.pinyin.AssortView;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择器，选择城市
 * 
 */
public class CityActivity extends BaseActivity {
	private AppContext appContext;
	private CityActivity context = CityActivity.this;
	private AssortView assortView;
	private ExpandableListView elvCity;
	private ExpandableListViewCityAdapter elvCityAdapter;
	private ImageButton cityBack;
	private TextView cname;
	private Resources res;
	/**
	 * The adapter holds this same list. initCity fills it in place and then calls setNotifyData,
	 * so the list must not be swapped for a new one.
	 */
	private List<String> cityData = new ArrayList<String>();

	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		this.appContext = (AppContext) getApplication();
		editor = AppContext.getSharedPreferences(this).edit();
		cityBack = (ImageButton) context.findViewById(R.id.city_back);
		elvCity = (ExpandableListView) context.findViewById(R.id.city_elv);
		assortView = (AssortView) context.findViewById(R.id.city_assort);
		elvCityAdapter = new ExpandableListViewCityAdapter(context, cityData,
				editor);
		View v = LayoutInflater.from(context).inflate(
				R.layout.city_head_elv, null);
		TextView headname = (TextView) v.findViewById(R.id.elv_city_name_head);
		cname = (TextView) v.findViewById(R.id.elv_city_name);
		headname.setText("当前定位");
		cname.setText("定位中...");
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = cname.getText().toString();
				// The label can hold a city name or one of the three status texts set in onCreate
				// and the location callback. Only a real city name is saved, so these strings must
				// stay the same in all of those places.
				if (!str.equals("") && !str.equals("定位中...")
						&& !str.equals("定位失败,重新定位中...")
						&& !str.equals("定位失败,无网络服务")) {
					editor.putString("user.city", cname.getText().toString())
							.commit();
					Intent intent = new Intent(context, MainActivity.class);
					intent.putExtra("cc", "cc");
					context.setResult(RESULT_OK, intent);
					AppManager.getAppManager().finishActivity();
				}
			}
		});
		// The header is added before setAdapter. On older Android versions, adding a header after
		// the adapter is set throws an exception.
		elvCity.addHeaderView(v);
		elvCity.setAdapter(elvCityAdapter);
		cityBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				context.finish();
			}
		});
		// Location starts first. Its callback comes later, on its own schedule, and only touches
		// cname, so it does not depend on the list being built.
		context.initBaidu();
		context.initCity();

	}

	// 初始化城市列表及字母索引
	private void initCity() {
		// Clearing first keeps a repeated call from adding every city twice.
		cityData.clear();
		if (res == null) {
			res = getResources();
		}
		String[] citystr = res.getStringArray(R.array.city);
		for (int i = 0; i < citystr.length; i++) {
			cityData.add(citystr[i]);
		}
		elvCityAdapter.setNotifyData();
		// The group count is read after setNotifyData, so every letter group that now exists is
		// expanded and all cities show at once.
		for (int i = 0, length = elvCityAdapter.getGroupCount(); i < length; i++) {
			elvCity.expandGroup(i);
		}
		assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
			View layoutView = LayoutInflater.from(context).inflate(
					R.layout.alert_dialog_menu_layout, null);
			TextView text = (TextView) layoutView
					.findViewById(R.id.alert_dialog_content);
			PopupWindow popupWindow;

			@Override
			public void onTouchAssortListener(String str) {
				// The index is the position of the touched letter among the adapter's groups. It
				// is -1 when no city falls under that letter, and then the selection is left where
				// it was.
				int index = elvCityAdapter.getAssort().getHashList()
						.indexOfKey(str);
				if (index != -1) {
					elvCity.setSelectedGroup(index);
				}
				// During one drag, the popup is created on the first touch and then reused, with
				// only its text changing as the finger moves.
				if (popupWindow != null) {
					text.setText(str);
				} else {
					// The popup is 125 by 125 pixels, centred on the window, and not focusable, so
					// touches keep reaching the index bar.
					popupWindow = new PopupWindow(layoutView, 125, 125, false);
					popupWindow.showAtLocation(getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
				}
				text.setText(str);
			}

			@Override
			public void onTouchAssortUP() {
				if (popupWindow != null)
					popupWindow.dismiss();
				// Setting the field back to null makes the next touch create and show a fresh
				// popup.
				popupWindow = null;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press acts here. Auto-repeat events from holding the
		// key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the client here ends further location callbacks once the activity is gone. The
		// client was set up in initBaidu during onCreate.
		mLocationClient.stop();
	}

	// 以下是百度定位相关
	private LocationClient mLocationClient = null;
	private MyLocationListener myListener = null;

	private void initBaidu() {
		mLocationClient = new LocationClient(getApplicationContext());
		myListener = new MyLocationListener();
		LocationClientOption option = new LocationClientOption();
		// Address data is requested so that getCity in the callback can return a city name, not
		// only coordinates.
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
	}

	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The network check comes first. Without a connection, the label shows the no-network
			// text even when a location was delivered.
			if (!appContext.isNetworkConnected()) {
				cname.setText("定位失败,无网络服务");
			} else if (location != null && cname != null) {
				String address = location.getCity();
				// An empty or null city keeps the client running and shows the retry text. A
				// non-empty city is shown and stops further updates.
				if (address != null && !"".equals(address)) {
					cname.setText(address);
					mLocationClient.stop();
				} else {
					cname.setText("定位失败,重新定位中...");
				}
			}
		}
	}
}
