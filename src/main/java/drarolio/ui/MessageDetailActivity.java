/*
 * Loads one pushed message by the id passed in the launching intent and fills the shop image,
 * title, phone, address, content and header title from the reply. After a successful load, the id
 * field is overwritten with the message's shop id, which setLV then sends when the heart in the
 * header toggles following that shop. isFocus tracks the heart state locally. It is flipped before
 * the request is sent and flipped back if the request fails. Tapping the phone row asks for
 * confirmation before UiHelper.callPhone dials the stored shop number.
 */
package drarolio.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import drarolio.app.ApiClient;
import drarolio.app.AppContext;
import drarolio.app.AppManager;
import drarolio.app.BaseActivity;
import drarolio.bean.JSONBean;
import drarolio.bean.MessageDetailBean;
import drarolio.common.UiHelper;

import org.apache.http.Header;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {

	private MessageDetailActivity context = this;
	private AppContext appContext;
	private SharedPreferences sp;
	private ProgressDialog dialog;
	private ProgressDialog dialogLove;
	/**
	 * Starts as the message id from the intent and is replaced by the shop id once the details
	 * load.
	 */
	private String id = "";
	/**
	 * Created empty so the click handlers can read it before the load finishes.
	 * setMessageDetailBean copies the fetched fields into this same object.
	 */
	private MessageDetailBean msgData = new MessageDetailBean();
	private ImageView img;
	private TextView title;
	private TextView phone;
	private TextView address;
	private TextView content;
	private ImageButton headLove; // 爱心按钮
	private ImageButton headBack; // 返回按钮
	private TextView headTitleTv; // 显示店名的标题
	private View vPhone;
	/**
	 * Begins false every time the screen opens and is not read from the server.
	 */
	private boolean isFocus = false; // 是否关注爱心按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		appContext = (AppContext) getApplication();
		sp = AppContext.getSharedPreferences(context);
		// Any exception while reading the extra is swallowed, which leaves id at its initial
		// value.
		try {
			id = getIntent().getStringExtra("id");
		} catch (Exception e) {
		}
		initHeadView();
		init();
		initData();
	}

	private void initData() {
		// 若用户未登录，提示先登录
		if (!sp.getBoolean("user.login", false)) {
			UiHelper.alertToastLong(context, "请先登录！");
		} else {
			ApiClient.getMessageDetailData(sp.getString("user.id", ""),
					sp.getString("user.pass", ""), id,
					new ApiClient.JSONBeanHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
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
							Log.i("json", responseString);
							msgData.setMessageDetailBean(jsonBean
									.getMessageDetail());
							// A failure while loading the image is ignored, so the text fields
							// below are still filled.
							try {
								Picasso.with(context)
										.load("http://push-server.example/images/push/"
												+ msgData.getImgAddress())
										.into(img);
							} catch (Exception e) {
							}
							id = msgData.getShopInfoId();
							title.setText(msgData.getPushName());
							phone.setText(msgData.getShopPhone());
							address.setText(msgData.getShopAddress());
							content.setText(msgData.getPushContent());
							// 设置title显示的店铺名称
							context.headTitleTv.setText(msgData.getShopName());
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
						}

						// Dismissing in onFinish closes the spinner after both success and
						// failure.
						@Override
						public void onFinish() {
							super.onFinish();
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
				context.headBack = headSetting;
				context.headTitleTv = headTitleTv;
				context.headLove = headMessage;
				context.headBack.setImageResource(R.drawable.bg_back);
				context.headTitleTv.setText("显示店铺的名称");
				context.headLove.setImageResource(R.drawable.menu_header_love_b);
				context.headBack.setVisibility(View.VISIBLE);
				context.headTitleTv.setVisibility(View.VISIBLE);
				context.headLove.setVisibility(View.INVISIBLE);
				context.headLove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击爱心按钮关注或取消关注店铺
						if (sp.getBoolean("user.login", false)
								&& !msgData.getShopInfoId().equals("")) {
							// Clicks do nothing until the user is logged in and a shop id has
							// loaded. The icon and isFocus change at once, before the server
							// replies. For example, starting from false, a click sets true, shows
							// love_a and calls setLV(true).
							if (isFocus) {
								isFocus = false;
								context.headLove
										.setImageResource(R.drawable.menu_header_love_b);
								setLV(false);
							} else {
								isFocus = true;
								context.headLove
										.setImageResource(R.drawable.menu_header_love_a);
								setLV(true);
							}
						}
					}
				});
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

	// 设置关注红心
	private void setLV(Boolean isFocus) {
		// The parameter isFocus shadows the field and holds the state just requested.
		ApiClient.setLove(sp.getString("user.id", ""),
				sp.getString("user.pass", ""), id, isFocus,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						UiHelper.alertToastLong(context, "" + statusCode);
						// Undoes the early toggle. A failed follow (isFocus true) sets the field
						// to false and restores love_b, and a failed unfollow sets it to true and
						// restores love_a. The toast shows only the HTTP status code.
						context.isFocus = !isFocus;
						context.headLove.setImageResource(isFocus ? R.drawable.menu_header_love_b : R.drawable.menu_header_love_a);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						if (isFocus) {
							UiHelper.alertToastLong(context, "您已关注本店铺");
						} else {
							UiHelper.alertToastLong(context, "您已取消关注本店铺");
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						// A single dialogLove is reused for every toggle, and its message text is
						// fixed when it is first built.
						if (dialogLove == null) {
							dialogLove = new ProgressDialog(context);
							dialogLove.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialogLove.setMessage("正在取消关注中...");
							dialogLove.setCanceledOnTouchOutside(false);
						}
						if (!dialogLove.isShowing())
							dialogLove.show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Closes the spinner after either outcome.
						dialogLove.dismiss();
					}

				});
	}

	private void init() {
		vPhone = context.findViewById(R.id.coupons_view_phone);
		img = (ImageView) context.findViewById(R.id.message_detail_img);
		title = (TextView) context.findViewById(R.id.message_detail_title);
		phone = (TextView) context.findViewById(R.id.message_detail_phone);
		address = (TextView) context.findViewById(R.id.message_detail_address);
		content = (TextView) context.findViewById(R.id.message_detail_content);
		// 点击电话号码进入打电话页面
		vPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No dialog appears while the shop phone is null or empty, for example before the
				// details have loaded.
				if (msgData.getShopPhone() != null
						&& !msgData.getShopPhone().equals("")) {
					// setCancelable(false) means only the two buttons can close this dialog.
					new AlertDialog.Builder(context)
							.setCancelable(false)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setTitle("拨号提示")
							.setMessage(
									msgData.getShopName() + "："
											+ msgData.getShopPhone())
							.setPositiveButton("拨号",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											UiHelper.callPhone(context,
													msgData.getShopPhone());
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下的如果是BACK，同时没有重复
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Only the first BACK press reaches AppManager. The key event is still passed to the
			// superclass.
			AppManager.getAppManager().finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
}
