/*
 * Shows one order's details, lets the user pay for it or switch tables, and tells the backend when
 * payment is done. onCreate reads the order id and shop name from the intent, binds the header,
 * footer and list views, then initData loads the order into the shared lvData and fills the views
 * from it. The submit button leads either straight to sendOrder or through AliPay, whose status
 * listener calls sendOrder. The header's table-change button starts a QR scan; onActivityResult
 * passes the result to QRMessage, which requests the change and reloads the order. All three
 * network calls share one ProgressDialog.
 */
package drarolio.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import drarolio.adapter.ListViewCardAdapter;
import drarolio.adapter.ListViewOrderAdapter;
import drarolio.app.ApiClient;
import drarolio.app.AppContext;
import drarolio.app.AppManager;
import drarolio.app.BaseActivity;
import drarolio.bean.CartBean;
import drarolio.bean.JSONBean;
import drarolio.bean.OrderdetailList;
import drarolio.bean.QrCode;
import drarolio.bean.Result;
import drarolio.common.UiHelper;
import drarolio.common.alipay.AliPay;
import drarolio.common.zxing.CaptureActivity;
import drarolio.widget.LinearLayoutForListView;

import org.apache.http.Header;

public class MyOrderdetailActivity extends BaseActivity {
	private AppContext appContext;
	private SharedPreferences sp;
	private MyOrderdetailActivity context=this;
	private TextView headTitleTv;
	
	private String shopId="";
	private String orderInfoId;
	/**
	 * Table number sent with the payment notification and the table change. It starts at -1 and is
	 * replaced only after a table change returns result code 1.
	 */
	private int ramadhin=-1;
	private String shopName="";
	
	/**
	 * Holds the order loaded by initData. The adapters are built over its lists before any data
	 * arrives, and the click handlers read its pay code, order id and total.
	 */
	private OrderdetailList lvData = new OrderdetailList();
	private LinearLayoutForListView lvOrder;
	private ListViewOrderAdapter lvOrderAdapter;
	private LinearLayoutForListView lvCard;
	private ListViewCardAdapter lvCardAdapter;
	
	/**
	 * Shared by the load, payment-notification and table-change requests. Each onStart creates it
	 * on first use and then only swaps the message, so overlapping requests show a single spinner.
	 */
	private ProgressDialog dialog;

	private TextView money;
	private Button orderOk;
	private AliPay aliPay;

	private View vHuoDong;
	private TextView tvHuodong;
	private TextView orderTitle;
	private View changeView;
	private TextView oldprice;
	private TextView content;


	/**
	 * Retries left for sendOrder after a failure. It is reset to 3 on any reply and after the
	 * error dialog.
	 */
	private int sendCount = 3;
	private double discount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		appContext = (AppContext) getApplication();
		sp = AppContext.getSharedPreferences(context);
		aliPay =new AliPay(context);
		try {
			Intent intent = getIntent();
			orderInfoId = intent.getStringExtra("orderInfoId");
			shopName = intent.getStringExtra("shopName");
		} catch (Exception e) {
			Log.i("Orderdetail", ""+e);
		}
		// Order matters here. initFootView and initFrame must bind the views and adapters before
		// initData, whose callback writes to them, and aliPay must exist before initFootView
		// registers its listener.
		initHead();
		initFootView();
		initFrame();
		initData();
	}
	private void initData() {
		// Credentials come from shared preferences, with an empty string when they are absent.
		ApiClient.myOrderdetail(sp.getString("user.id",""), sp.getString("user.pass", ""), orderInfoId, new ApiClient.JSONBeanHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				if (dialog == null) {
					dialog = new ProgressDialog(context);
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕不消失
				}
				dialog.setMessage("加载中...");
				if (!dialog.isShowing())
					dialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsbean) {
				super.onSuccess(statusCode, headers, responseString, jsbean);
				
				lvData.setOrderdetailList(jsbean.getOrderdetailList());
				
				context.headTitleTv.setText("订单详情");
				orderTitle.setText(lvData.getOrderData()+"\n"+shopName+" "+lvData.getTableNum()+"桌");
				money.setText("共计:"+lvData.getMoney()+"元");
				orderOk.setVisibility(View.VISIBLE);
				// The pay code configures the submit button: 0 shows an unclickable "完成", 1
				// enables payment, and 2 greys the button out. Any other code leaves the button as
				// it was last set.
				switch (lvData.getPayCode()) {
				case 0:
					orderOk.setFocusable(false);
					orderOk.setClickable(false);
					orderOk.setText("完成");
					orderOk.setBackgroundResource(R.drawable.bg_button_login);
					break;
				case 1:
					orderOk.setFocusable(true);
					orderOk.setClickable(true);
					orderOk.setText("支付");
					orderOk.setBackgroundResource(R.drawable.bg_button_login);
					break;
				case 2:
					orderOk.setFocusable(false);
					orderOk.setClickable(false);
					orderOk.setText("不支持网付");
					orderOk.setBackgroundResource(R.color.black_06);
					break;
				}
				
				// Reset to 10.0 first so a reload does not keep an earlier discount. A shop
				// activity of type 2 takes precedence; otherwise each coupon of type 1 or 3
				// overwrites the value, so the last one wins. For example, coupons of type 3 then
				// type 1 leave the second coupon's position.
				lvOrderAdapter.setDiscount(10.0);
				if (lvData.getShopActivityInfo().getActivityType()==2) {
					lvOrderAdapter.setDiscount(lvData.getShopActivityInfo().getPosition());
				}else {
					for (CartBean cb : lvData.getCouponList()) {
						switch (cb.getCouponType()) {
						case 1:
						case 3:
							lvOrderAdapter.setDiscount(cb.getPosition());
							break;
						}
					}
				}
			
				// Reattached so the list redraws with the new data and the chosen discount.
				lvOrder.setAdapter(lvOrderAdapter);
				if (lvData.getCouponList().size()>0) {
					lvCard.setVisibility(View.VISIBLE);
					lvCard.setAdapter(lvCardAdapter);
				}else {
					lvCard.setVisibility(View.GONE);
				}
				if (lvData.getShopActivityInfo().getActivityInfoTitle()!=null&&!lvData.getShopActivityInfo().getActivityInfoTitle().equals("")) {
					vHuoDong.setVisibility(View.VISIBLE);
					tvHuodong.setText(lvData.getShopActivityInfo().getActivityInfoTitle());
				}else{
					vHuoDong.setVisibility(View.GONE);
				}
				// A non-zero old amount means the price was changed. The change reason is shown
				// when present, otherwise a generic notice.
				if (lvData.getOldMoney()!=0) {
					changeView.setVisibility(View.VISIBLE);
					oldprice.setText("原价:"+lvData.getOldMoney()+"元");
					if (lvData.getChangeReason()!=null&&!lvData.getChangeReason().equals("")) {
						content.setText("改价原因:"+lvData.getChangeReason());
					}else {
						content.setText("若发现与实收金额不符请联系商家");
					}
				}else {
					changeView.setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the spinner always closes for this
				// request.
				dialog.dismiss();
			}

		});
	}

	private void initHead() {
		UiHelper.menuHeadBar(context, new UiHelper.MenuHeadView() {

			@Override
			public void headView(ImageButton headback, Button headTitelBt, TextView headTitelTv, ImageButton headLove, ImageButton headService, Button headHuanZhuo) {
				// Kept in a field so the load callback can replace the title once data arrives.
				context.headTitleTv = headTitelTv;
				//初始化
				headback.setVisibility(View.VISIBLE);
				headTitelTv.setVisibility(View.VISIBLE);
				headHuanZhuo.setVisibility(View.INVISIBLE);
				//设置监听
				headback.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						context.finish();
					}
				});
				//设置标题
				headTitelTv.setText("订单编号");
				headHuanZhuo.setText("换桌");
				// The scan result comes back through onActivityResult with request code
				// RESPONSE_CODE_QR.
				headHuanZhuo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, CaptureActivity.class);
						startActivityForResult(intent, UiHelper.RESPONSE_CODE_QR);
					}
				});
			}

		});
	}
	private void initFootView() {
		money = (TextView) context.findViewById(R.id.myorder_money);
		orderOk = (Button) context.findViewById(R.id.myorder_submit);
		orderOk.setVisibility(View.INVISIBLE);
		// The statuses "9000" and "8000" both call sendOrder to notify the backend, and "8000"
		// also shows a toast that the result is being confirmed. Any other status only shows a
		// failure toast.
		aliPay.setOnStatusListener(new AliPay.OnStatusListener() {
			
			@Override
			public void onStatus(String states) {
				if (TextUtils.equals(states, "9000")) {
					sendOrder();
				}else if (TextUtils.equals(states, "8000")) {
					sendOrder();
					Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void isExist(boolean isExist) {
				Toast.makeText(context, "检查结果为："+isExist, Toast.LENGTH_SHORT).show();
			}
		});
		orderOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens for an order with no items or with pay code 2. Pay code 1 hands
				// the order id, shop name and total to AliPay, and its status listener continues
				// the flow.
				if (lvData.getOrders().size()>0) {
					switch (lvData.getPayCode()) {
					case 0:
						sendOrder();
						break;
					case 1:
						aliPay.pay(lvData.getOrderId(), lvData.getShopName(), "通过点通服务消费",String.valueOf(lvData.getMoney()));
						break;
					}
				}
			}
		});
	}


	private void initFrame() {
		vHuoDong = context.findViewById(R.id.orderdetail_huodong_view);
		tvHuodong = (TextView) context.findViewById(R.id.orderdetail_huodong);

		orderTitle = (TextView) context.findViewById(R.id.orderdetail_title);
		changeView = context.findViewById(R.id.orderdetail_chageview);
		oldprice = (TextView) context.findViewById(R.id.orderdetail_oldprice);
		content = (TextView) context.findViewById(R.id.orderdetail_content);


		initLvOrder();
		initLvCart();
	}
	private void initLvOrder() {
		// Created over the lists of the still-empty lvData; initData fills lvData later and
		// reattaches the adapter.
		lvOrderAdapter=new ListViewOrderAdapter(context, lvData.getOrders());
		lvOrder = (LinearLayoutForListView) context.findViewById(R.id.orderdetail_order);
		lvOrder.setAdapter(lvOrderAdapter);
	}
	private void initLvCart() {
		lvCardAdapter = new ListViewCardAdapter(context, lvData.getCouponList());
		lvCard = (LinearLayoutForListView) context.findViewById(R.id.orderdetail_cart);
		lvCard.setAdapter(lvCardAdapter);
	}

	/**
	 * Retries by calling itself on failure. Starting from 3, failures lower sendCount to 2, 1 and
	 * 0, and the fourth consecutive failure shows the error dialog, so at most four requests are
	 * made. There is no onFinish, so the spinner stays up across retries and is dismissed only on
	 * a reply or in the final failure branch.
	 */
	private void sendOrder() {
		ApiClient.sendOrder2(sp.getString("user.id", ""), sp.getString("user.pass", ""), lvData.getOrderId(), shopId, ramadhin,new ApiClient.JSONBeanHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				if (dialog == null) {
					dialog = new ProgressDialog(context);
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕不消失
				}
				dialog.setMessage("正在通知后台...");
				if (!dialog.isShowing())
					dialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString, JSONBean jsbean) {
				super.onSuccess(statusCode, headers, responseString, jsbean);
				// Any reply resets the retry budget, but only result code 1 marks the order as
				// paid and locks the button.
				sendCount = 3;
				Result rt = jsbean.getResult();
				switch (rt.getCode()) {
				case 1:
					orderOk.setText("完成");
					orderOk.setFocusable(false);
					orderOk.setClickable(false);
					AlertDialog.Builder build=new AlertDialog.Builder(context);
					build.setCancelable(false)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("订单已付款")
					.setMessage("支付成功。感谢您的惠顾，谢谢！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
					break;
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable error) {
				super.onFailure(statusCode, headers, responseString, error);
				if (sendCount<=0) {
					dialog.dismiss();
					sendCount = 3;
					AlertDialog.Builder build=new AlertDialog.Builder(context);
					build.setCancelable(false)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("订单异常")
					.setMessage("抱歉，订单处理异常！请联系商家或我们的客服，给您带来的不便，我们深感抱歉！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}else {
					--sendCount;
					sendOrder();
				}
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores scans that return no data.
		if (requestCode == UiHelper.RESPONSE_CODE_QR && data != null) {
			QRMessage(data.getStringExtra("result"));
		}
	}
    public void QRMessage(String data) {
		// Only strings mentioning code or ramadhin are parsed. Malformed JSON or a missing QR
		// message ends the method silently.
		if (data.contains("code") || data.contains("ramadhin")) {
			JSONBean jsb;
			try {
				jsb = JSON.parseObject(data, JSONBean.class);
			} catch (JSONException e) {
				return;
			}
			final QrCode qr = jsb.getQrMessage();
			if (qr == null)
				return;
			// Sends the current table (-1 before any change) and the scanned table. The field is
			// updated only on result code 1, and confirming the dialog reloads the order.
			ApiClient.huanZhuo(shopId, ramadhin, qr.getRamadhin(),new ApiClient.JSONBeanHttpResponseHandler(){

				@Override
				public void onStart() {
					super.onStart();
					if (dialog == null) {
						dialog = new ProgressDialog(context);
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕不消失
					}
					dialog.setMessage("正在换桌...");
					if (!dialog.isShowing())
						dialog.show();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString, JSONBean jsbean) {
					super.onSuccess(statusCode, headers, responseString, jsbean);
					Log.i("ssssss",responseString);
					Result rt = jsbean.getResult();
					switch (rt.getCode()) {
					case 1:
						ramadhin=qr.getRamadhin();

						AlertDialog.Builder ad = new AlertDialog.Builder(context);
						ad.setCancelable(false)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle("换桌成功")
						.setMessage("现已经换到"+ramadhin+"桌,请通知同桌好友退出桌面重新扫描新的桌面二维码！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								initData();
								dialog.dismiss();
							}
						}).show();
						break;
					// A result of -1 and a request failure both show a toast; other codes only
					// close the spinner.
					case -1:
						UiHelper.alertToastLong(context, "换桌失败！");
						break;
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable error) {
					super.onFailure(statusCode, headers, responseString, error);
					UiHelper.alertToastLong(context, "换桌失败！");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					dialog.dismiss();
				}
			});
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) { // 捕捉返回键
		// The first back press also asks AppManager to finish an activity, and super still runs
		// its default key handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (msg.getRepeatCount() == 0)) {
			AppManager.getAppManager().finishActivity();
		}
		return super.onKeyDown(keyCode, msg);
	}
	
}
