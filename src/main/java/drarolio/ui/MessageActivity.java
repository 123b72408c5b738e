/*
 * Shows the logged-in user's pushed messages in a list, and a tap opens one in
 * MessageDetailActivity by its id. onCreate builds the header bar, then the list and adapter, then
 * fetches the messages. init must run before initData because the success callback notifies
 * lvMessageAdapter. Fetched messages replace the contents of lvMessageData in place, so the
 * adapter only needs notifyDataSetChanged. Login state and credentials are read from shared
 * preferences, and the header toggle reads and writes the user.islove push switch there.
 */
package drarolio.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import drarolio.adapter.ListViewMessageAdapter;
import drarolio.app.ApiClient;
import drarolio.app.AppContext;
import drarolio.app.AppManager;
import drarolio.app.BaseActivity;
import drarolio.bean.JSONBean;
import drarolio.bean.MessageBean;
import drarolio.common.UiHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 消息中心
 */
public class MessageActivity extends BaseActivity {

	private MessageActivity context = this;
	private AppContext appContext;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private ProgressDialog dialog;
	private ListView lvMessage;
	private ListViewMessageAdapter lvMessageAdapter;
	/**
	 * Shared by reference with the adapter. It is cleared and refilled, never reassigned, so the
	 * adapter keeps seeing the current contents.
	 */
	private List<MessageBean> lvMessageData = new ArrayList<MessageBean>();
	private ImageButton headLove;
	private ImageButton headBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		appContext = (AppContext) getApplication();
		sp = AppContext.getSharedPreferences(context);
		editor = sp.edit();
		initHeadView();
		init();
		initData();
	}

	/**
	 * When user.login is false this does nothing and the list keeps whatever it already holds.
	 * Otherwise it sends the stored id and password and shows a spinner while the request runs.
	 */
	private void initData() {
		// 仅在用户已登录时加载消息
		if (sp.getBoolean("user.login", false)) {
			ApiClient.getMessageData(sp.getString("user.id", ""),
					sp.getString("user.pass", ""),
					new ApiClient.JSONBeanHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							// The dialog is built once and reused across later reloads from
							// onRestart and onPause. The isShowing check avoids showing it a
							// second time.
							if (dialog == null) {
								dialog = new ProgressDialog(context);
								dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								dialog.setMessage("加载中...");
								dialog.setCanceledOnTouchOutside(false);
							}
							if (!dialog.isShowing())
								dialog.show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString, JSONBean jsonBean) {
							super.onSuccess(statusCode, headers,
									responseString, jsonBean);
							// Clearing before addAll makes a reload replace the rows rather than
							// append to them.
							lvMessageData.clear();
							lvMessageData.addAll(jsonBean.getPushMessageList());
							lvMessageAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							dialog.dismiss();
						}

					});
		}
	}

	private void initHeadView() {
		UiHelper.mainHeadBar(context, new UiHelper.MainHeadView() {
			@Override
			public void headView(ImageButton headSetting,
					TextView headTitleTv, View headTitle, ImageButton headMessage) {
				context.headLove = headMessage;
				headTitleTv.setText("消息中心");
				headTitleTv.setVisibility(View.VISIBLE);
				// 按推送开关状态设置图标
				if (sp.getBoolean("user.islove", false)) {
					context.headLove.setImageResource(R.drawable.bg_push_kai);
					/**
					 *百度消息推送: 用户开启了推送功能
					 */
					UiHelper.startBaiduPush(context, sp);
				} else {
					context.headLove.setImageResource(R.drawable.bg_push_colse);
				}
				headMessage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击切换推送开关并变换图标
						if (sp.getBoolean("user.islove", false)) {
							// 停止消息推送
							UiHelper.stopBaiduPush(context);
							// commit writes synchronously, so the next click reads the new value.
							// The flag and the icon always change together.
							editor.putBoolean("user.islove", false).commit();
							context.headLove
									.setImageResource(R.drawable.bg_push_colse);
						} else {
							// 开启消息推送
							/**
							 * 开启百度推送
							 */
							UiHelper.startBaiduPush(context, sp);
							editor.putBoolean("user.islove", true).commit();
							context.headLove
									.setImageResource(R.drawable.bg_push_kai);
						}
					}
				});
				headMessage.setVisibility(View.INVISIBLE);
				context.headBack = headSetting;
				context.headBack.setImageResource(R.drawable.bg_back);
				context.headBack.setVisibility(View.VISIBLE);
				context.headBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.finish();
					}
				});
			}
		});
	}

	private void init() {
		lvMessageAdapter = new ListViewMessageAdapter(context, lvMessageData);
		lvMessage = (ListView) context.findViewById(R.id.lv_message);
		lvMessage.setAdapter(lvMessageAdapter);
		lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, MessageDetailActivity.class);
				// position indexes lvMessageData directly, which matches the adapter because both
				// use the same list.
				intent.putExtra("id", lvMessageData.get(position).getId());
				context.startActivity(intent);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads when the user returns to this screen, for example after closing
		// MessageDetailActivity.
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Also reloads on pause unless the activity is finishing, so leaving with back starts no
		// request.
		if (!isFinishing())
			initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下的如果是BACK，同时没有重复
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Only the first BACK press reaches AppManager, not the repeats of a held key. The
			// event is still passed to the superclass afterwards.
			AppManager.getAppManager().finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

}
