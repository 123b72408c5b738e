/*
 * Shows the user's account and settings screen. Every value it displays comes from the app's
 * shared preferences, and every change is written back there. onCreate sets up the header bar
 * first, then init. If the user is not logged in, init starts the login screen for a result, and
 * it always wires up the views. onActivityResult does one of four things: closes the screen,
 * reloads the avatar and labels, refreshes only the nickname after an edit, or passes the result
 * to the avatar cropper. One listener class handles every row by switching on the view id, and its
 * logout dialog blanks the stored user keys.
 */
package drarolio.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import drarolio.app.AppContext;
import drarolio.app.AppManager;
import drarolio.app.BaseActivity;
import drarolio.com.beanu.arad.crop.Crop;
import drarolio.common.UiHelper;
import drarolio.common.UpdateManager;
import drarolio.widget.RoundImageView;

/** 设置 */
@SuppressLint("ShowToast")
public class SettingActivity extends BaseActivity {

	/**
	 * Alias of this, so anonymous listeners and helper calls can pass the activity without
	 * qualifying it.
	 */
	private SettingActivity context = this;
	private AppContext appContext;

	private SharedPreferences sp;
	/**
	 * Made once in onCreate and reused by the WiFi toggle, which commits each write at once.
	 */
	private SharedPreferences.Editor editor;

	private View v, vName, password,address,vWifi,advice;
	private RoundImageView face;// 用户头像
	private TextView account, name, tvWifi,clean,more,upapp,exit; // 账号 or 昵称 or WiFi状态 or 清除缓存 or 更多
															// or 退出登录 or 应用更新
															
	private boolean isWifi;//是否开启WiFi
	/**
	 * Built lazily on the first avatar tap, so it stays null until then; onActivityResult checks
	 * for that before forwarding results.
	 */
	private Crop crop;//自定义裁剪头像

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// Needed later only as a constructor argument for Crop.
		appContext = (AppContext) getApplication();
		sp = AppContext.getSharedPreferences(context);// xml文件初始化
		editor = sp.edit();
		// The header is set up before init, because init may already launch the login screen.
		initHeadBar();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 选择头布局 */
	private void initHeadBar() {
		// The callback receives the shared header views; here only the title and the left button
		// are made visible, and the button gets the back drawable.
		UiHelper.mainHeadBar(context, new UiHelper.MainHeadView() {
			@Override
			public void headView(ImageButton headSetting, TextView headTitleTv, View headTitle, ImageButton headMessage) {

				headTitleTv.setVisibility(View.VISIBLE);
				headTitleTv.setText("用户设置");
				headSetting.setImageResource(R.drawable.bg_back);
				headSetting.setVisibility(View.VISIBLE);

				headSetting.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppManager.getAppManager().finishActivity();
					}
				});

			}
		});
	}

	@SuppressWarnings("static-access")
	private void init() {
		// A missing user.login key counts as logged out. initFrame still runs right after, so the
		// views are bound before onActivityResult refreshes them.
		if (!sp.getBoolean("user.login", false)) {// 未登录
			Intent intent = new Intent(context, LoginActivity.class);
			startActivityForResult(intent, UiHelper.REQUESTCODE_SETTING_LOGIN);
		}
		initFrame();

	}

	private void initFrame() {
		v = context.findViewById(R.id.setting_vv);
		face = (RoundImageView) context.findViewById(R.id.setting_face);
		account = (TextView) context.findViewById(R.id.setting_account);
		name = (TextView) context.findViewById(R.id.setting_name);
		vName = context.findViewById(R.id.setting_view_name);
		password = context.findViewById(R.id.setting_view_password);
		address = context.findViewById(R.id.setting_view_address);
		vWifi = context.findViewById(R.id.setting_view_wifi);
		tvWifi = (TextView) context.findViewById(R.id.setting_wifi);
		advice = context.findViewById(R.id.setting_view_advice);
		clean = (TextView) context.findViewById(R.id.setting_clean);
		more = (TextView) context.findViewById(R.id.setting_more);
		exit = (TextView) context.findViewById(R.id.setting_exit);
		
		//是否开启WIFi
		if (isWifi = sp.getBoolean("user.wifi", true)) {
			// isWifi was just loaded from user.wifi with a default of true, so an install that
			// never stored the key shows on and the first tap turns it off.
			tvWifi.setText("开启");
		} else {
			tvWifi.setText("关闭");
		}
		
		upapp = (TextView) context.findViewById(R.id.setting_UpApp);
		try{
			// The stored user.face value is appended to the avatar base path. If the load fails,
			// Picasso shows drawable d01, and an exception while building the request is only
			// logged.
			Picasso.with(context).load("http://www.appcloud.example/headPic/"+sp.getString("user.face", "")).error(R.drawable.d01).into(face);
		}catch(Exception e){
			Log.i("face", ""+e);
		}
		// A missing key leaves just the label prefix, for example "账号:" with nothing after it.
		account.setText("账号:" + sp.getString("user.phone", ""));
		name.setText("昵称:" + sp.getString("user.name", ""));

		// Each view gets its own listener instance, but all of them share the one switch on view
		// id in MyOnClickListener.
		face.setOnClickListener(new MyOnClickListener());
		vName.setOnClickListener(new MyOnClickListener());
		password.setOnClickListener(new MyOnClickListener());
		address.setOnClickListener(new MyOnClickListener());
		vWifi.setOnClickListener(new MyOnClickListener());
		advice.setOnClickListener(new MyOnClickListener());
		clean.setOnClickListener(new MyOnClickListener());
		more.setOnClickListener(new MyOnClickListener());
		exit.setOnClickListener(new MyOnClickListener());
		upapp.setOnClickListener(new MyOnClickListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from login: if user.login is still false the screen closes; otherwise the avatar,
		// phone and nickname are re-read from what login stored.
		if (requestCode == UiHelper.REQUESTCODE_SETTING_LOGIN) {
			if (!sp.getBoolean("user.login", false)) {// 未登录
				AppManager.getAppManager().finishActivity();
			} else {
				try{
					Picasso.with(context).load("http://www.appcloud.example/headPic/"+sp.getString("user.face", "")).error(R.drawable.d01).into(face);
				}catch(Exception e){
					Log.i("face", ""+e);
				}
				account.setText("账号:" + sp.getString("user.phone", ""));
				name.setText("昵称:" + sp.getString("user.name", ""));
			}
		} else if (requestCode == UiHelper.RESPONSE_CODE_SETTING && data != null && data.getBooleanExtra("edite", false)) {
			// A name edit returns with the edite extra set to true, and only the nickname label is
			// re-read here.
			name.setText("昵称:" + sp.getString("user.name", ""));
		} else {
			// Any other request code is passed to the cropper; before the first avatar tap crop is
			// null and the result is ignored.
			if (crop!=null)
				crop.onActivityResult(requestCode, resultCode, data);
				
		}
	}

	class MyOnClickListener implements View.OnClickListener {

		@SuppressLint("ShowToast")
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.setting_face:// 头像
				if (crop==null) {
					// The numbers 150, 150, 1, 1 go to Crop unchanged. The face view is attached
					// only once, so later crops all target the same avatar.
					crop = new Crop(context, appContext, 150, 150, 1, 1);
					crop.setImageView(face);
				}
				crop.showDialog(v);
				break;
			case R.id.setting_view_name:// name
				// UiHelper.edite gets 1 for the name row and 2 for the address row below.
				UiHelper.edite(context, 1);
				break;
			case R.id.setting_view_password:// password
				Intent intentpass = new Intent(context, RetrievePasswordActivity.class);
				startActivity(intentpass);
				break;
			case R.id.setting_view_address:// address
				UiHelper.edite(context, 2);
				break;  
			case  R.id.setting_view_wifi:// wifi网络的关闭开启
				 // Flips both the stored user.wifi flag and the in-memory copy, so a true value
				 // becomes false and the label reads 关闭, and the reverse on the next tap.
				 if (isWifi) {
					editor.putBoolean("user.wifi", false).commit();
					isWifi = false;
					tvWifi.setText("关闭");
					Toast.makeText(context, "关闭", Toast.LENGTH_SHORT).show();
				} else {
					editor.putBoolean("user.wifi", true).commit();
					isWifi = true;
					tvWifi.setText("开启");
					Toast.makeText(context, "开启", Toast.LENGTH_SHORT).show();
				} 
				break;
			 case R.id.setting_view_advice:// 设置意见反馈
				Intent intentAdvice= new Intent(context,FeedbackActivity.class);
				startActivity(intentAdvice);
				break;
			case R.id.setting_clean:
	    		new AlertDialog.Builder(context).setCancelable(false).setIcon(android.R.drawable.ic_dialog_info)
	  					.setTitle("清除缓存").setMessage("请再一次确认清除缓存？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
	  						@Override
	  						public void onClick(DialogInterface dialog, int which) { 
	  							dialog.dismiss();
	  						}
	  					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	  						@Override
	  						public void onClick(DialogInterface dialog, int which) {
	  							dialog.dismiss();
	  						}
	  					}).show();
	    		
	    		break;
			case R.id.setting_more:
				intent = new Intent(context, MoreActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_UpApp://应用更新
				// A new UpdateManager is made on each tap, with this activity as its context.
				new UpdateManager(context).checkUpdate();
			    break;
			case R.id.setting_exit:
				new AlertDialog.Builder(context).setCancelable(false).setIcon(android.R.drawable.ic_dialog_info)
		  					.setTitle("退出登录").setMessage("退出登录将无法享受我们全部的服务，您确定要退出登录吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
		  						// Logout happens only on confirm. The user.login flag is cleared
		  						// first; then id, name, pass, address, aname, face and phone are
		  						// set to empty strings and the WiFi flag is set off. Each write
		  						// uses its own editor and its own commit.
		  						@Override
		  						public void onClick(DialogInterface dialog, int which) {
		  							 //百度推送关闭
		  				    	    UiHelper.stopBaiduPush(context);
	
		  							// 退出时清除用户全部信息
		  							sp.edit().putBoolean("user.login", false).commit();
		  							sp.edit().putString("user.id", "").commit();
		  							sp.edit().putString("user.name", "").commit(); 
		  							sp.edit().putString("user.pass", "").commit();
		  							sp.edit().putString("user.address", "").commit();
		  							sp.edit().putString("user.aname", "").commit();
		  							sp.edit().putBoolean("user.wifi",false).commit();
		  							sp.edit().putString("user.face", "").commit();
		  							sp.edit().putString("user.phone", "").commit();
		  							// Re-reads the flag that was just committed, and closes the
		  							// screen through AppManager when it is false.
		  							if (!sp.getBoolean("user.login", false)) {// 未登录
		  								AppManager.getAppManager().finishActivity();
		  							}
		  							dialog.dismiss();
		  						}
		  					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
		  						@Override
		  						public void onClick(DialogInterface dialog, int which) {
		  							dialog.dismiss();
		  						}
		  					}).show();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event (repeat count 0) closes the screen through AppManager, and
		// the key is still passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
}
