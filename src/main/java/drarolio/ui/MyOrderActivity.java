/*
 * Shows the diner's current order for one table in an expandable list, lets them change dish
 * quantities, and submits or pays for the order. Each quantity change is sent to the server at
 * once. initData fills the shared lvMyOrderData model, which the adapter renders; the adapter
 * reports each new total back, and that fills allMoney, HDId and the upload JSON in jsonStr. The
 * submit button runs checkOrder, which either calls sendOrder directly or starts an AliPay payment
 * whose success status also leads to sendOrder. While the screen is resumed, a polling service
 * runs and closes the screen when the poll returns code 3.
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
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;

import drarolio.adapter.ExpandableListViewMyOrderAdapter;
import drarolio.app.ApiClient;
import drarolio.app.AppContext;
import drarolio.app.AppManager;
import drarolio.app.BaseActivity;
import drarolio.bean.JSONBean;
import drarolio.bean.MyOrderBean;
import drarolio.bean.MyOrderList;
import drarolio.bean.Result;
import drarolio.bean.UpOrderBean;
import drarolio.common.MathMoney;
import drarolio.common.PollingUtils;
import drarolio.common.UiHelper;
import drarolio.common.alipay.AliPay;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我下的订单 如：我吃了哪些菜
 */
public class MyOrderActivity extends BaseActivity {

	/**
	 * Alias of the activity so the anonymous listeners below can reach it.
	 */
	private MyOrderActivity context = this;// 上下文
	private AppContext appContext;
	private SharedPreferences sp;// 配置文件
	/**
	 * Set from the "id" intent extra and sent with every request; stays "" if the extras could not
	 * be read.
	 */
	private String id = "";
	private String shopName = "";
	/**
	 * Set from the "ramadhin" extra. If getExtras returns null, the exception is caught before
	 * assignment, so it stays -1 and the title reads "-1号桌".
	 */
	private int ramadhin = -1; // 桌号
	/**
	 * Shared model: filled by initData, rendered by the adapter, changed in place by the quantity
	 * buttons and cleared after a successful submit.
	 */
	private MyOrderList lvMyOrderData = new MyOrderList();// 我吃的菜肴列表数据
	private ExpandableListViewMyOrderAdapter elvOrderAdapter;
	private ExpandableListView elvOrder;
	private AliPay aliPay;// 支付宝

	// 显示金额：最终价格
	private TextView money;
	private Button orderOk;
	/**
	 * JSON array built by OrderJson each time the adapter reports a total; sendOrder sends the
	 * last one built.
	 */
	private String jsonStr = "";
	// 进度框
	private ProgressDialog dialog;
	/**
	 * Spinner for checkOrder; every path that does not go on to sendOrder dismisses it, and
	 * sendOrder's onStart dismisses it otherwise.
	 */
	private ProgressDialog checkDialog;

	/**
	 * Total parsed from the adapter's formatted string; the button does nothing while it is zero
	 * or below, and it is also the payment amount.
	 */
	private double allMoney = 0;// 录入总额
	/**
	 * Value the adapter reports together with the total, passed to sendOrder unchanged.
	 */
	private String HDId = "";

	private double moneyD = 0;// 每次计算总额

	/**
	 * Remaining automatic retries of sendOrder: with 3, a submit is tried up to four times before
	 * the error dialog, and the count is then reset to 3.
	 */
	private int sendCount = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_myorder);
		appContext = (AppContext) getApplication();
		sp = AppContext.getSharedPreferences(context);
		aliPay = new AliPay(context);

		try {
			Intent intent = context.getIntent();
			Bundle bundle = intent.getExtras();
			id = bundle.getString("id");
			ramadhin = bundle.getInt("ramadhin");
		} catch (Exception e) {
			Log.i("MyOrderActivity", "" + e);
		}
		// Order matters: the header labels the model before init builds the adapter, and initData
		// runs last because its callback uses orderOk and elvOrderAdapter, which init creates.
		initHeadView();
		init();
		initData();
	}

	private void initData() {
		// Loads the table's current order with the stored credentials and replaces the model's
		// list on success.
		ApiClient.myOrder(sp.getString("user.id", ""),
				sp.getString("user.pass", ""), id, ramadhin,
				new ApiClient.JSONBeanHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString,
							JSONBean jsonBean) {
						super.onSuccess(statusCode, headers, responseString, jsonBean);

						lvMyOrderData.setMyorderList(jsonBean.getOrderList());
						// Pay code 1 labels the button "付款" and 0 labels it "提交"; any other value
						// keeps the previous label.
						if (lvMyOrderData.getPayCode() == 1) {
							orderOk.setText("付款");
						} else if (lvMyOrderData.getPayCode() == 0) {
							orderOk.setText("提交");
						}
						// Groups are re-expanded after every load because group clicks are
						// consumed below, so the user cannot expand them.
						int length = elvOrderAdapter.getGroupCount();
						for (int i = 0; i < length; i++) {
							elvOrder.expandGroup(i);
						}
						elvOrderAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	private void initHeadView() {
		UiHelper.menuHeadBar(context, new UiHelper.MenuHeadView() {
			@Override
			public void headView(ImageButton headback, Button headTitelBt,
					TextView headTitelTv, ImageButton headLove,
					ImageButton headService, Button headHuanZhuo) {
				headback.setVisibility(View.VISIBLE);
				headTitelTv.setVisibility(View.VISIBLE);
				headback.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						context.finish();
					}
				});

				// Title and model label both come from the table number, e.g. 5 gives "5号桌".
				headTitelTv.setText(ramadhin + "号桌");
				lvMyOrderData.setOrder(ramadhin + "号桌");
			}
		});
	}

	private void init() {
		money = (TextView) context.findViewById(R.id.myorder_money);
		orderOk = (Button) context.findViewById(R.id.myorder_submit);
		// Status "9000" goes on to sendOrder, which hides checkDialog in its onStart. Any other
		// status hides it here: "8000" only shows a toast, and every other status reloads the
		// order so the screen matches the server.
		aliPay.setOnStatusListener(new AliPay.OnStatusListener() {

			@Override
			public void onStatus(String status) {
				if (TextUtils.equals(status, "9000")) {
					sendOrder();
				} else {
					if (checkDialog != null) {
						checkDialog.dismiss();
					}
					if (TextUtils.equals(status, "8000")) {
						Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();
					} else {
						initData();
						Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT)
								.show();
					}

				}
			}

			@Override
			public void isExist(boolean exist) {
				Toast.makeText(context, "检查结果为：" + exist, Toast.LENGTH_SHORT)
						.show();
			}
		});

		orderOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Guards against submitting an empty order or one with a zero total.
				if (!(allMoney <= 0)) {
					checkOrder();
				}
			}
		});

		// 列表

		elvOrderAdapter = new ExpandableListViewMyOrderAdapter(context,
				lvMyOrderData);
		elvOrder = (ExpandableListView) context.findViewById(R.id.myorder_elv);
		elvOrder.setAdapter(elvOrderAdapter);
		elvOrder.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming the click keeps every group expanded as initData and init left it.
				return true;// false为展开 ，true为不能展开
			}
		});
		// The adapter passes the total already formatted; parsing it with the same NumberFormat
		// keeps allMoney equal to the displayed text, e.g. "12.50" gives 12.5. If parsing fails,
		// allMoney and jsonStr keep their previous values.
		elvOrderAdapter.setOnAllMoneyListener(new ExpandableListViewMyOrderAdapter.OnAllMoneyListener() {

			@Override
			public void allMoney(NumberFormat nf, String Money, double discount,
					String HDId) {
				context.HDId = HDId;
				money.setText("共计:" + Money + "元");
				try {
					allMoney = nf.parse(Money).doubleValue();
					jsonStr = OrderJson(nf, discount);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		elvOrderAdapter.setOnClickListener(new ExpandableListViewMyOrderAdapter.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Views whose tag is not an Integer index end the handler here, through the caught
				// cast or unboxing exception.
				try {
					@SuppressWarnings("unused")
					int codeInt = (Integer) v.getTag();
				} catch (Exception e) {
					Log.i("tag", "" + e);
					return;
				}
				final int index = (Integer) v.getTag();

				// The tag is the row's position in getOrders().
				MyOrderBean lvOrderBean = lvMyOrderData
						.getOrders().get(index);
				switch (v.getId()) {
				case R.id.lv_cai_sub:// 减少数量并通知服务器
					if (!appContext.isNetworkConnected()) {
						Toast.makeText(context, "请先检查网络是否可用",
								Toast.LENGTH_SHORT).show();
					} else {
						// Minus only acts when the count is above 0. Reaching 0 removes the row (1
						// becomes 0 and the row goes); otherwise the count is decremented. Either
						// way the server is told -1.
						if (lvOrderBean.getNumber() > 0) {
							int number = lvOrderBean.getNumber() - 1;
							if (number <= 0) {
								lvMyOrderData.getOrders().remove(index);
							} else {
								lvOrderBean.setNumber(number);
							}
							// The bean reference is still held after removal, so its id is still
							// available for the request.
							sendCai(lvOrderBean.getId(), -1);
						}
					}
					break;
				case R.id.lv_cai_add:// 增加数量并通知服务器
					if (!appContext.isNetworkConnected()) {
						Toast.makeText(context, "请先检查网络是否可用",
								Toast.LENGTH_SHORT).show();
					} else {
						// The count is raised locally before the server replies; a failed sendCai
						// reloads through initData, which replaces this local change.
						lvOrderBean.setNumber(lvOrderBean.getNumber() + 1);
						sendCai(lvOrderBean.getId(), 1);
					}
					break;
				}

				elvOrderAdapter.notifyDataSetChanged();
			}
		});

		// Expands whatever groups exist when the adapter is first attached, before initData's data
		// arrives.
		int length = elvOrderAdapter.getGroupCount();
		for (int i = 0; i < length; i++) {
			elvOrder.expandGroup(i);
		}
		elvOrderAdapter.notifyDataSetChanged();
	}

	/**
	 * 改变菜品数量时上传
	 * 
	 * @param orId
	 * @param number
	 */
	private void sendCai(String orId, int number) {
		// number is a delta (+1 or -1), not the new count. Success needs no action; failure toasts
		// the status code and reloads the order.
		ApiClient.caiChange(sp.getString("user.id", ""),
				sp.getString("user.pass", ""), id, orId, ramadhin, number,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						UiHelper.alertToastLong(context, "" + statusCode);
						initData();
					}
				});
	}

	/**
	 * Builds one entry per dish with a count above 0, holding only its id and unit price;
	 * quantities are not included.
	 */
	private String OrderJson(NumberFormat nf, double discount)
			throws ParseException {
		List<UpOrderBean> upOrderList = new ArrayList<UpOrderBean>();
		for (MyOrderBean orderBean : lvMyOrderData.getOrders()) {
			if (orderBean.getNumber() > 0) {
				UpOrderBean upOrderBean = new UpOrderBean();
				upOrderBean.setId(orderBean.getId());
				switch (orderBean.getLabel()) {
				// Label 1 keeps the old price; every other label gets
				// MathMoney.getOneMoney(oldPrice, discount), parsed back through nf into a double.
				case 1:// 原价，不打折
					upOrderBean.setNewMoney(orderBean.getOldPrice());
					break;
				case 2:
					upOrderBean.setNewMoney(nf.parse(
							MathMoney.getOneMoney(orderBean.getOldPrice(),
									discount)).doubleValue());
					break;
				default:
					upOrderBean.setNewMoney(nf.parse(
							MathMoney.getOneMoney(orderBean.getOldPrice(),
									discount)).doubleValue());
					break;
				}
				upOrderList.add(upOrderBean);
			}
		}
		return JSON.toJSONString(upOrderList);
	}

	private void checkOrder() {
		// Asks the server, by user id and order id, whether the order can still be submitted,
		// before any payment or submission.
		ApiClient.checkOrder(sp.getString("user.id", ""), lvMyOrderData.getId(),
				new ApiClient.JSONBeanHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString,
							JSONBean jsonBean) {
						super.onSuccess(statusCode, headers, responseString, jsonBean);
						Result result = jsonBean.getResult();
						switch (result.getCode()) {
						case 1:
							// Pay code 0 submits without payment, and 1 starts payment for
							// allMoney (e.g. 12.5 is sent as "12.5"). For other codes the spinner
							// is only dismissed.
							switch (lvMyOrderData.getPayCode()) {
							case 0:
								sendOrder();
								break;
							case 1:
								aliPay.pay(lvMyOrderData.getId(),
										lvMyOrderData.getShopName(),
										"通过点通服务消费",
										String.valueOf(allMoney));
								break;
							default:
								if (checkDialog != null) {
									checkDialog.dismiss();
								}
								break;
							}
							break;
						// Code 2: another diner at the table has already submitted; confirming
						// calls AppManager.finishActivity.
						case 2:
							if (checkDialog != null) {
								checkDialog.dismiss();
							}

							new AlertDialog.Builder(context)
									.setCancelable(false)
									.setIcon(
											android.R.drawable.ic_dialog_info)
									.setIcon(R.drawable.ic_dialog_error)
									.setTitle("提交失败")
									.setMessage("同桌好友已经提交了本次订单！")
									.setPositiveButton(
											"确认",
											new DialogInterface.OnClickListener() {
												// 处理事件
												public void onClick(
														DialogInterface dialog,
														int which) {
													AppManager.getAppManager()
															.finishActivity();
													dialog.dismiss();
												}
											}).show();

							break;
						// Code 3: another diner changed the menu; the reload starts at once, and
						// the dialog button only dismisses.
						case 3:
							if (checkDialog != null) {
								checkDialog.dismiss();
							}
							initData();

							new AlertDialog.Builder(context)
									.setCancelable(false)
									.setIcon(
											android.R.drawable.ic_dialog_info)
									.setIcon(R.drawable.ic_dialog_error)
									.setTitle("提交失败")
									.setMessage("同桌好友已经修改了菜单，请先刷新！")
									.setPositiveButton(
											"刷新",
											new DialogInterface.OnClickListener() {
												// 处理事件
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();

							break;
						default:
							if (checkDialog != null) {
								checkDialog.dismiss();
							}
							break;
						}
					}

					@Override
					public void onStart() {
						super.onStart();

						// The spinner is created once, on first use, and reused by later checks.
						if (checkDialog == null) {
							checkDialog = new ProgressDialog(context);
							checkDialog
									.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							checkDialog.setMessage("请稍后...");
							checkDialog.setCanceledOnTouchOutside(false);
						}
						if (!checkDialog.isShowing()) {
							checkDialog.show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						if (checkDialog != null) {
							checkDialog.dismiss();
						}
						UiHelper.alertToastLong(context, "" + statusCode);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	private void sendOrder() {
		// Submits the order with its pay code, order id, jsonStr, allMoney and HDId. It runs from
		// checkOrder when the pay code is 0, or after payment status "9000".
		ApiClient.sendOrder(sp.getString("user.id", ""),
				sp.getString("user.pass", ""), id, ramadhin,
				lvMyOrderData.getPayCode(), lvMyOrderData.getId(), jsonStr,
				allMoney, HDId, new ApiClient.JSONBeanHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The spinner is created on first use, and the check spinner is hidden so
						// only one shows.
						if (dialog == null) {
							dialog = new ProgressDialog(context);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage("正在通知后台...");
							dialog.setCanceledOnTouchOutside(false);
						}
						if (checkDialog != null && checkDialog.isShowing()) {
							checkDialog.dismiss();
						}
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString,
							JSONBean jsonBean) {
						super.onSuccess(statusCode, headers, responseString, jsonBean);
						Result result = jsonBean.getResult();
						switch (result.getCode()) {
						case 1:
							// On code 1 the local list is cleared. Confirming the dialog opens
							// OrderdetailActivity with the page id, table number and order id,
							// then calls finishActivity.
							lvMyOrderData.getOrders().clear();
							lvMyOrderData.setIsSubmit(false);
							elvOrderAdapter.notifyDataSetChanged();
							// 跳转

							new AlertDialog.Builder(context)
									.setCancelable(false)
									.setIcon(
											android.R.drawable.ic_dialog_info)
									.setIcon(R.drawable.ic_dialog_pass)
									.setTitle("订单完成")
									.setMessage("您的订单已提交给吧台，请耐心等待！")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												// 处理事件
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent intent = new Intent(
															context,
															OrderdetailActivity.class);
													intent.putExtra("id", id);
													intent.putExtra("ramadhin",
															ramadhin);
													intent.putExtra(
															"orderInfoId",
															lvMyOrderData
																	.getId());
													startActivity(intent);
													AppManager
															.getAppManager()
															.finishActivity();
													dialog.dismiss();
												}

											}).show();
							break;
						default:
							break;
						}
						// The spinner is dismissed for every result code; codes other than 1 show
						// no message.
						dialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						// Failures retry at once until sendCount reaches 0, giving four attempts
						// in all; the last failure shows the error dialog and restores the count.
						if (sendCount <= 0) {
							dialog.dismiss();
							sendCount = 3;

							new AlertDialog.Builder(context)
									.setCancelable(false)
									.setIcon(
											android.R.drawable.ic_dialog_info)
									.setIcon(R.drawable.ic_dialog_error)
									.setTitle("订单异常")
									.setMessage(
											"抱歉，订单处理异常！请联系商家或我们的客服，给您带来的不便，我们深感抱歉！")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												// 处理事件
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}

											}).show();
						} else {
							sendCount--;
							sendOrder();
						}

					}

				});
	}

	/**
	 * 轮询
	 * 
	 * */
	private void pollBack() {
		// Registers the callback the polling service runs: each poll queries pollBack, and code 3
		// finishes MyOrderActivity through AppManager.
		PollingService.setOnPolling(new PollingService.OnPolling() {

			@Override
			public void poll() {
				ApiClient.pollBack(sp.getString("user.id", ""), id,
						new ApiClient.JSONBeanHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String responseString, JSONBean jsonBean) {
								super.onSuccess(statusCode, headers, responseString, jsonBean);
								Result result = jsonBean.getResult();
								switch (result.getCode()) {
								case 3:
									AppManager
											.getAppManager()
											.finishActivity(MyOrderActivity.class);
									break;
								default:
									break;
								}
							}
						});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The callback is registered before the service starts, and onPause stops the service, so
		// polling runs only while this screen is in the foreground.
		pollBack();
		PollingUtils.startPollingService(this, 3, PollingService.class,
				"cn.pedbeq.common.PollingService");
	}

	@Override
	protected void onPause() {
		super.onPause();
		PollingUtils.stopPollingService(this, PollingService.class,
				"cn.pedbeq.common.PollingService");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press (repeat count 0) calls AppManager.finishActivity, and the key still
		// goes to the default handling afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) { // 按返回键
			AppManager.getAppManager().finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
}
