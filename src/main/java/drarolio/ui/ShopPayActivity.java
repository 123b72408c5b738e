/*
 * Shows one shop's page with its name, category, owner name, logo, follow state and coupon list,
 * loaded from the server by the shop id passed in the Intent. onCreate reads "id" and "code",
 * builds the header and views, then picks a loader. Code 1 uses initData and leaves the use button
 * disabled. Code 2 uses initData2, which needs a logged-in user and enables the button, sometimes
 * after polling for network first. The loaded coupon list is shared with the popup menu, and a
 * picked coupon's id is kept as the tag of couponsName until the use button sends it.
 */
package drarolio.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import drarolio.app.ApiClient;
import drarolio.app.AppContext;
import drarolio.app.AppManager;
import drarolio.app.BaseActivity;
import drarolio.bean.HDMsgBean;
import drarolio.bean.JSONBean;
import drarolio.bean.ShopBean;
import drarolio.common.UiHelper;
import drarolio.widget.PopuWindowMenuCoupons;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ShopPayActivity extends BaseActivity {
	
	private AppContext appContext;
	
	private ShopPayActivity context = this;
	/**
	 * Mirrors the heart icon; set from server data and flipped on click before the server
	 * confirms.
	 */
	private boolean isFocus = false;// 是否关注
	
	private ImageView shopIcon;
	private TextView shopName,shopLeibie,shopXiaobao,shopWeigui,shopToushu,userName,couponsName;

	private View couponsView;
	private Button usiing;  //点击使用优惠券
	
	/**
	 * dialog is shared by both loaders and the network wait and is created lazily once; dialogLove
	 * serves only follow requests.
	 */
	private ProgressDialog dialog,dialogLove;	
	
	private PopuWindowMenuCoupons pc ; 
	
	private ShopBean shopInfo = new ShopBean();
	private SharedPreferences sp;
	
	
	/**
	 * Filled only by a successful load and read by position in the popup listener, so popup
	 * indices must follow this list's order.
	 */
	private List<HDMsgBean> listItems = new ArrayList<HDMsgBean>();// 优惠券列表
	private ImageButton headBack,headLove;
	
	/**
	 * Replaced in onCreate; an Intent without "code" leaves -1, and then no loader runs at all.
	 */
	private String shopId = "";
	private int code = -1;
	
	/**
	 * Counts polling rounds; the worker thread reads it while the main-thread handler changes it.
	 */
	private int netCount = 0;//网络连接次数

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppay);
		
		appContext = (AppContext)context.getApplication();
		sp = AppContext.getSharedPreferences(context);
		
		try {
			Intent i = context.getIntent();
			shopId = i.getStringExtra("id"); 
			// getStringExtra gives null when "id" is absent; any exception here keeps the
			// defaults.
			code = i.getIntExtra("code", -1); 
		} catch (Exception e) {
		}
		
		initHeadView();
		init();
		
		switch (code) {
		case 1:
			initData();
			break;
		case 2:
			// The preference defaults to true, so code 2 waits on the network first unless it is
			// set false.
			if(sp.getBoolean("user.wifi", true)){
				waitNetworkConnected();
			}else{
				initData2();
			}
			break;
		}
		
		
	}

	/**
	 * Each call starts a thread that sleeps one second, checks connectivity and posts one message;
	 * the handler reschedules by calling this method again, so polling is a chain of one-shot
	 * threads, and each new Handler binds to the main thread's looper.
	 */
	private void waitNetworkConnected() {

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Ends the chain once the activity is finishing.
				if (context.isFinishing())
					return;
				if (dialog == null) {
					dialog = new ProgressDialog(context);
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setMessage("加载中...");
					dialog.setCanceledOnTouchOutside(false);
				}
				if (!dialog.isShowing())
					dialog.show();
				
				// Connected from the start, messages arrive with netCount 0 and 1 as 0, raising it
				// to 2, and the third round sends 1 and loads, about three seconds in. Offline,
				// rounds with netCount 0 to 14 retry and the sixteenth loads anyway. A -1 from an
				// exception retries without counting.
				switch (msg.what) {
				case 0:
					if(netCount < 15){
						waitNetworkConnected();
						netCount ++;
						Log.i("netCount", netCount + "");
					}else{
						initData2();
						netCount = 0;
					}
					break;
				case 1:
					initData2();
					netCount = 0;
					break;
				default:
					waitNetworkConnected();
					break;
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				try {
					Thread.sleep(1000);
					if (appContext.isNetworkConnected()) {
						// Needs two counted rounds before loading even when already connected.
						if(netCount >= 2){
							msg.what = 1;
							handler.sendMessage(msg);
						}else{
							msg.what = 0;
							handler.sendMessage(msg);
						}
					} else {
						msg.what = 0;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					handler.sendMessage(msg);
				}
			}
		}.start();

	}
	
	
	/**
	 * Uses the saved user id, or an empty string when none, plus the shop id; no login check, and
	 * the use button ends disabled, so coupons can only be viewed.
	 */
	private void initData() {
		
		ApiClient.getShopPayActivity(sp.getString("user.id", ""), shopId, new ApiClient.JSONBeanHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString,
					JSONBean jsonBean) {
				super.onSuccess(statusCode, headers, responseString, jsonBean);

				shopInfo.setShopBean(jsonBean.getShopInfo());
				
				shopName.setText(shopInfo.getShopName());
				shopLeibie.setText(shopInfo.getShopSortName());
				userName.setText(shopInfo.getUserName());
				
				// Clearing first keeps a repeated load from duplicating coupons.
				listItems.clear();
				listItems.addAll(shopInfo.getCouponList());
				
				
				// The assignment both stores the server's follow state and picks the icon.
				if(isFocus = shopInfo.getIsFocus()){
					context.headLove.setImageResource(R.drawable.menu_header_love_a);			
				}else{
					context.headLove.setImageResource(R.drawable.menu_header_love_b);
				}
				
				// Logo load errors are swallowed; the text fields are already filled.
				try{
					Picasso.with(context).load("http://www.shop-host.example/images/shopLogo/"+ shopInfo.getLogoAddress()).into(shopIcon);
				}catch (Exception e) {
				}
				
				usiing.setFocusable(false);  //不可点击
				usiing.setClickable(false);  //不可点击
				usiing.setText("不可使用");
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Only the status code is shown.
				UiHelper.alertToastLong(context, statusCode+"");
			}

			// Shows the shared spinner; onFinish dismisses it, and the field is already set by
			// then because onStart creates it.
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
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Without "user.login" it toasts and asks AppManager to finish the activity instead of
	 * loading.
	 */
	private void initData2() {
		if(!sp.getBoolean("user.login", false)){
			UiHelper.alertToastLong(context, "请先登录！");
			AppManager.getAppManager().finishActivity();
		}else{
			ApiClient.getShopPayActivity2(sp.getString("user.id", ""), shopId, new ApiClient.JSONBeanHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
					super.onSuccess(statusCode, headers, responseString, jsonBean);

					shopInfo.setShopBean(jsonBean.getShopInfo());
					
					shopName.setText(shopInfo.getShopName());
					shopLeibie.setText(shopInfo.getShopSortName());
					userName.setText(shopInfo.getUserName());
					
					listItems.clear();
					listItems.addAll(shopInfo.getCouponList());
					
					if(isFocus = shopInfo.getIsFocus()){
						context.headLove.setImageResource(R.drawable.menu_header_love_a);			
					}else{
						context.headLove.setImageResource(R.drawable.menu_header_love_b);
					}
					
					try{
						Picasso.with(context).load("http://www.shop-host.example/images/shopLogo/"+ shopInfo.getLogoAddress()).into(shopIcon);
					}catch (Exception e) {
					}
					
					// The only path that makes the use button clickable.
					usiing.setFocusable(true);  //可点击
					usiing.setClickable(true);  //可点击
					usiing.setText("使用");
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					UiHelper.alertToastLong(context, statusCode+"");
				}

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
				public void onFinish() {
					super.onFinish();
					dialog.dismiss();
				}
			});
		}
	}
	
	// 头部按钮展示
		private void initHeadView() {
					// UiHelper hands back the shared header buttons; the settings slot becomes
					// back and the message slot becomes the follow heart, kept in fields so
					// loaders can repaint it.
					UiHelper.mainHeadBar(context,
							new UiHelper.MainHeadView() {
								@Override
								public void headView(ImageButton headSetting,TextView headTitleTv,View headTitle, ImageButton headMessage) {
									headTitleTv.setText("店铺首页");
									headTitleTv.setVisibility(View.VISIBLE);

									context.headLove = headMessage;
									context.headLove.setImageResource(R.drawable.menu_header_love_b);
									context.headLove.setVisibility(View.VISIBLE);							

									context.headBack = headSetting;
									context.headBack.setImageResource(R.drawable.bg_back);
									context.headBack.setVisibility(View.VISIBLE);

									context.headBack.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {	
											context.finish();
										}
									});
								    context.headLove.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											
											// Ignored when not logged in; otherwise state and icon
											// flip before setLV sends the request.
											if(sp.getBoolean("user.login", false)){
												if (isFocus) {
													isFocus = false;
													context.headLove.setImageResource(R.drawable.menu_header_love_b);
													setLV(false);
												} else {
													isFocus = true;
													context.headLove.setImageResource(R.drawable.menu_header_love_a);
													setLV(true);
												}
											}
											
										}
									});

								}
							});

		}
		
		/**
		 * The parameter shadows the field and carries the requested state; on failure the field is
		 * reset to the opposite and the icon restored, so a failed follow (true) leaves isFocus
		 * false and love_b shown.
		 */
		private void setLV(final Boolean isFocus ){
			ApiClient.setLove(sp.getString("user.id", ""), sp.getString("user.pass", ""), 
					this.shopId,isFocus, new TextHttpResponseHandler(){
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							UiHelper.alertToastLong(context, statusCode+"");
							// context.isFocus is the field; bare isFocus is the parameter.
							context.isFocus = !isFocus;
							context.headLove.setImageResource(isFocus ? R.drawable.menu_header_love_b : R.drawable.menu_header_love_a);
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							if(isFocus){
								UiHelper.alertToastLong(context, "您已关注本店铺");
							}else{
								UiHelper.alertToastLong(context, "您已取消关注本店铺");
							}
							
						}
						
						@Override
						public void onStart() {
							super.onStart();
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
							dialogLove.dismiss();
						}
					});
		}
	
	/**
	 * Must run before any loader callback, since those write into these views; onCreate calls it
	 * after initHeadView.
	 */
	private void init() {
		
		if (pc==null) 
			pc = new PopuWindowMenuCoupons(context); 
		
		shopIcon = (ImageView)this.findViewById(R.id.shop_icon);
		shopName = (TextView)this.findViewById(R.id.shop_name);
		shopLeibie = (TextView)this.findViewById(R.id.shop_leibie);
		shopXiaobao = (TextView)this.findViewById(R.id.shop_xiaobao);
		shopWeigui = (TextView)this.findViewById(R.id.shop_weigui);
		shopToushu = (TextView)this.findViewById(R.id.shop_tousu);
		userName = (TextView)this.findViewById(R.id.shop_user_name);
		couponsView = this.findViewById(R.id.shop_coupons_view);
		couponsName = (TextView)this.findViewById(R.id.shop_coupons_name);
		usiing = (Button)this.findViewById(R.id.shop_user_bt);
		
		couponsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup gets whatever list is current, which is empty before a load succeeds.
				pc.showAtLocation(v);				
				pc.setViewData(listItems);
			}
		});
		
		usiing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is the tag set by a popup pick; with no pick the click sends nothing.
				String id = null;
				try {
					Object tag = couponsName.getTag();
					if (tag != null)
						id = String.valueOf(tag);
				} catch (Exception e) {					
				}
				if(id !=null && !id.equals("")){
					ApiClient.usingCoupon(id, sp.getString("user.id", ""), 
							shopId, new AsyncHttpResponseHandler(){
								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									UiHelper.alertToastLong(context, "使用成功");
									usiing.setFocusable(false);  //不可点击
									usiing.setClickable(false);  //不可点击
									// After success the button is disabled and relabelled; the tag
									// keeps the used id.
									usiing.setText("已使用");
								}
								
								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
										Throwable throwable) {
									UiHelper.alertToastLong(context, statusCode+"");
								}
							});
				}
			}
		});
		
		
		/**
		 * 弹出窗监听事件
		 */
		pc.setOnItemClickListener(new PopuWindowMenuCoupons.OnItemClickListener() {
			@Override
			public void onItemClick(int i) {
				// Types 1 to 4 set a label and store the coupon id; any other type is ignored and
				// the earlier pick stays.
				switch (listItems.get(i).getCouponType()) {
				case 1:
					couponsName.setText("打折卡");
					couponsName.setTag(listItems.get(i).getId());
					break;
				case 2:
					couponsName.setText("套餐券");
					couponsName.setTag(listItems.get(i).getId());
					break;
				case 3:
					couponsName.setText("折扣券");
					couponsName.setTag(listItems.get(i).getId());
					break;
				case 4:
					couponsName.setText("代金券");
					couponsName.setTag(listItems.get(i).getId());
					break;
				}
			}
		});
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The first back press asks AppManager to finish; the event still goes to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			AppManager.getAppManager().finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

}
