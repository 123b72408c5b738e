/*
 * Shows one shop's two-level menu for a session that a shop id and a ramadhin value identify, and
 * keeps order and coupon counts up to date while the screen is in front. On creation and on each
 * new intent, processExtraData reads the extras and either waits for the network in one-second
 * rounds or calls initData at once. setViewFace writes the menu response into DBManager, and the
 * three top buttons, the category list and the dish list are then read back from that store. While
 * resumed, a polling service calls the callback set in initCountData, which requests counts only
 * once isPoll is true and refills the count lists the adapters share. A coupon panel slides up and
 * down through two animations, isShow records which one ran last, and most actions show a login
 * prompt first when user.login is false.
 */
package drarolio.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;

import drarolio.adapter.ListViewClassContentAdapter;
import drarolio.adapter.ListViewClassNameAdapter;
import drarolio.adapter.ListViewKaQuanAdapter;
import drarolio.app.ApiClient;
import drarolio.app.AppContext;
import drarolio.app.AppManager;
import drarolio.app.BaseActivity;
import drarolio.bean.Advertising;
import drarolio.bean.ClassContent;
import drarolio.bean.ClassName;
import drarolio.bean.HDMsgBean;
import drarolio.bean.JSONBean;
import drarolio.bean.KaQuanBean;
import drarolio.bean.MenuBean;
import drarolio.bean.MenuCount;
import drarolio.bean.Result;
import drarolio.bean.ServiceBean;
import drarolio.bean.ShopInfo;
import drarolio.common.PollingUtils;
import drarolio.common.SQLite.DBManager;
import drarolio.common.UiHelper;
import drarolio.widget.PopuWindowMenuService;
import drarolio.widget.PopuWindowMenuShopShow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 *         菜单界面
 */
public class MenuActivity extends BaseActivity {
	/**
	 * The three top-level category buttons. setViewFace puts each category's id into the button's
	 * tag, and btOnClickListener reads that tag to load its sub-categories.
	 */
	private Button bt01;
	private Button bt02;
	private Button bt03;

	/**
	 * Counts successful count-poll responses; it is only written to the log.
	 */
	int countResponses = 0;
	/** 第一级菜单List */
	private ListView lv_classname;
	/** 第一级菜单Adapter */
	private ListViewClassNameAdapter lv_classname_adapter;

	/** 第二级菜单List */
	private ListView lv_classcontent;
	/** 第二级菜单Adapter */
	private ListViewClassContentAdapter lv_classcontent_adapter;

	/**
	 * Coupon list inside the slide-up panel. Its header row, added in initFooterBar, is a separate
	 * clickable row.
	 */
	private ListView lvKaQuan;

	private ListViewKaQuanAdapter lvKaQuanAdapter;

	/**
	 * Spinner created on first need by either the network wait or initData's onStart, then reused;
	 * initData's onFinish dismisses it.
	 */
	private ProgressDialog dialog;

	/**
	 * Holds the keys read here: user.id, user.pass, user.login and user.wifi.
	 */
	private SharedPreferences sp;

	private SharedPreferences.Editor editor;

	/**
	 * Local store that setViewFace fills. Every category and dish list on screen is read back from
	 * it by shop id and parent id, not from the response.
	 */
	private DBManager dbManager;
	private AppContext appContext;
	/** Header */
	private View headView;
	/**
	 * Alias for this, so the anonymous listeners can reach the activity's fields.
	 */
	private MenuActivity context = MenuActivity.this;
	private ImageButton headback;
	private Button headTitelBt;
	private ImageButton headLove;
	private ImageButton headService;
	private ImageButton menuService;
	private TextView headTitelTv;
	private Button btCoupons;
	private TextView myOrderCount;
	private TextView orderDetailCout;
	private Button btMyOrder;
	private Button btOrderdetail;
	/**
	 * Advertisement text; adView is its container and is hidden when the menu has no ad, and vBar
	 * is hidden when the menu is not food.
	 */
	private TextView ad;
	private View adView;
	private View vBar;
	private View headerView;
	/**
	 * Current shop id. It stays empty until processExtraData finds a non-empty shopId that comes
	 * with a ramadhin.
	 */
	private String id = "";
	/**
	 * These four lists are handed to the adapters by reference in className and classContent. They
	 * are cleared and refilled in place and never reassigned, because a new list would no longer
	 * be the one the adapter draws.
	 */
	private List<ClassName> lv_classname_data = new ArrayList<ClassName>();
	private List<ClassContent> lv_classcontent_data = new ArrayList<ClassContent>();
	private List<MenuCount.ClassNameCount> lv_classname_count = new ArrayList<MenuCount.ClassNameCount>();
	private List<MenuCount.ClassContentCount> lv_classcontent_count = new ArrayList<MenuCount.ClassContentCount>();
	/**
	 * Services from the last menu load, passed to the service popup each time it opens.
	 */
	private List<ServiceBean> listService = new ArrayList<ServiceBean>();
	private PopuWindowMenuService popuService;
	private ShopInfo shopInfo = new ShopInfo();
	private PopuWindowMenuShopShow popuShopShow;
	private Button shopshow;

	/**
	 * True from the start of upAnimation until the start of downAnimation. Every back and order
	 * action checks it, so an open panel is closed first.
	 */
	private boolean isShow = false;
	private View viewMenuKaquan;

	private TranslateAnimation upAnimation;

	private TranslateAnimation downAnimation;

	/**
	 * Follows the server's value after each menu load, flips at once when the love button is
	 * tapped, and flips back if the request fails.
	 */
	private Boolean isFocus = false;

	/**
	 * Set from the menu response and passed to the dish adapter and to SearchActivity.
	 */
	private boolean isFood = false;

	private List<HDMsgBean> lvKaQuanData = new ArrayList<HDMsgBean>();

	/**
	 * Gate for count requests. It becomes true in setViewFace's finally block, even when parsing
	 * threw, and false after a failed menu request or on destroy.
	 */
	private Boolean isPoll = false;

	/**
	 * Sent as the first argument of each count request. It is -1 normally; onPause sets it to 1,
	 * and the first successful count response after that puts it back to -1.
	 */
	private int shuaxin = -1;

	/**
	 * Set from the "ramadhin" extra, which must come with shopId, or from the "ramadhins" extra,
	 * which may come alone.
	 */
	private int ramadhin;

	/**
	 * Title shown on the header button. downAnimation puts it back after the coupon panel has
	 * shown its own title.
	 */
	private String shopname;

	private String savedInstance = "";

	/**
	 * Number of rounds waitNetworkConnected has run; it is reset to 0 whenever initData is finally
	 * called.
	 */
	private int netCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initHeadBar and initFooterBar bind the views, and initFrame builds
		// both list adapters before processExtraData can start a request whose callbacks update
		// them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		appContext = (AppContext) getApplication();
		sp = AppContext.getSharedPreferences(context);
		editor = sp.edit();
		dbManager = new DBManager(context);
		initHeadBar();
		initFooterBar();
		initFrame();
		processExtraData();
	}

	/**
	 * Reads shopId and ramadhin straight from the extras bundle. A missing bundle throws, and the
	 * exception is only logged.
	 */
	private void init() {
		try {
			Intent intent = context.getIntent();
			Bundle bundle = intent.getExtras();
			id = bundle.getString("shopId");
			ramadhin = bundle.getInt("ramadhin");
		} catch (Exception e) {
			Log.i("MenuActivity", "" + e);
		}
	}

	/**
	 * Each call starts one thread that sleeps one second and then posts a what code to a Handler
	 * on the calling thread. The handler shows the spinner and either starts another round or
	 * calls initData. With the network up, rounds at netCount 0 and 1 still post 0, and the round
	 * at netCount 2 posts 1, so loading starts after about three seconds. With no network,
	 * netCount climbs to 30 over 30 rounds, and round 31 calls initData anyway.
	 */
	private void waitNetworkConnected() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Once the activity is finishing, the chain stops here. No dialog is shown on a
				// closing window and no new thread starts.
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
				// Code 0 means "not yet" and counts toward the limit of 30. Code -1 comes from an
				// exception in the thread, which goes to default and retries without counting.
				switch (msg.what) {
				case 0:
					if (netCount < 30) {
						waitNetworkConnected();
						netCount++;
						Log.i("netCount", "" + netCount);
					} else {
						initData();
						netCount = 0;
					}
					break;
				case 1:
					initData();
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
					sleep(1000);
					if (appContext.isNetworkConnected()) {
						if (netCount >= 2) {
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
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
	 * 初始化数据
	 */
	private void initData() {
		// Requests the menu with the stored user id and password, the shop id and ramadhin.
		// Success goes to setViewFace. Failure clears isPoll, so count polling pauses until a
		// later load runs setViewFace.
		ApiClient.getMenuData(sp.getString("user.id", ""), sp.getString(
				"user.pass", ""), id, ramadhin, new ApiClient.JSONBeanHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// 显示进度条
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
			public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean) {
				super.onSuccess(statusCode, headers, responseString, jsonBean);
				setViewFace(jsonBean);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				isPoll = false;
				// Status 0 is how the client reports no HTTP response, so only that case adds a
				// network hint; any other status is shown as a bare number.
				switch (statusCode) {
				case 0:
					UiHelper.alertToastLong(context, "错误:" + statusCode + "（请检查网络是否可用）");
					break;
				default:
					UiHelper.alertToastLong(context, "" + statusCode);
					break;
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onStart has created the dialog by now, so it is not null here.
				dialog.dismiss();
			}
		});
	}

	/**
	 * Applies a menu response. The shop, categories and dishes go into DBManager first, and the
	 * lists are then filled from it. If the store does not hold exactly three categories under
	 * parent "0", it returns after the header and flags are set, and the lists stay as they were.
	 * Any exception is logged. The finally block always enables polling.
	 */
	private void setViewFace(JSONBean jsonBean) {
		try {
			MenuBean menuBean = jsonBean.getMenuBean();
			// The name goes both to the title button and to shopname, which downAnimation later
			// puts back.
			context.headTitelBt.setText(shopname = menuBean.getShopInfo().getName());
			dbManager.setShopInfoData(menuBean.getShopInfo());
			// 获取分类
			dbManager.setGreensSort(id, menuBean.getGreensSort());
			// 获取子分类
			dbManager.setGreensInfo(id, menuBean.getGreensInfo());
			// 是否关注
			if (isFocus = menuBean.getIsFocus())
				context.headLove.setImageResource(R.drawable.menu_header_love_a);
			else
				context.headLove.setImageResource(R.drawable.menu_header_love_b);
			// 是否有服务项目
			if (!menuBean.getIsServices())
				context.headService.setVisibility(View.INVISIBLE);
			else {
				context.headService.setVisibility(View.VISIBLE);
				listService.clear();
				listService.addAll(menuBean.getServices());
			}
			// 是否有广告信息
			if (!menuBean.getIsAd())
				adView.setVisibility(View.GONE);
			else {
				adView.setVisibility(View.VISIBLE);
				Advertising advertising = menuBean.getAd();
				ad.setText(advertising.getContent());
			}
			if (!menuBean.getIsFood())
				vBar.setVisibility(View.INVISIBLE);
			else
				vBar.setVisibility(View.VISIBLE);
			// Assigns isFood and passes the same value to the dish adapter in one step.
			lv_classcontent_adapter.setIsFood(isFood = menuBean.getIsFood());
			List<ClassName> classNamesBar = dbManager.getGreensSort(id, "0");
			// The first button is highlighted because the lists below are loaded for the first
			// category.
			bt01.setBackgroundResource(R.drawable.bg_menu_select_a);
			bt02.setBackgroundResource(R.drawable.bg_menu_select_b);
			bt03.setBackgroundResource(R.drawable.bg_menu_select_b);
			if (classNamesBar.size() != 3)
				return;
			// Example: for stored categories A, B and C, bt01 gets A's name and A's id as tag,
			// bt02 gets B's, and bt03 gets C's.
			for (int i = 0; i < classNamesBar.size(); i++) {
				switch (i) {
				case 0:
					bt01.setText(classNamesBar.get(0).getName());
					bt01.setTag(classNamesBar.get(0).getId());
					break;
				case 1:
					bt02.setText(classNamesBar.get(1).getName());
					bt02.setTag(classNamesBar.get(1).getId());
					break;
				case 2:
					bt03.setText(classNamesBar.get(2).getName());
					bt03.setTag(classNamesBar.get(2).getId());
					break;
				default:
					break;
				}
			}
			lv_classname_data.clear();
			if (bt01.getTag() != null)
				lv_classname_data.addAll(dbManager.getGreensSort(id, bt01.getTag().toString()));
			// The selection goes back to row 0 to match the dishes loaded below, which are those
			// of the first sub-category.
			lv_classname_adapter.setIndext(0);
			lv_classname_adapter.notifyDataSetChanged();
			lv_classcontent_data.clear();
			if (lv_classname_data.size() != 0)
				lv_classcontent_data.addAll(dbManager.getGreensInfo(lv_classname_data.get(0).getId()));
			lv_classcontent_adapter.notifyDataSetChanged();
		} catch (Exception e) {
			Log.i("MenuData", "" + e);
		} finally {
			isPoll = true;
		}
	}
	private void initCountData() {
		// Installs the single callback that PollingService calls on each tick; each onResume
		// replaces it with a new one. A response with code 1 refreshes the badges, the coupon
		// label and both count lists. Code 3 finishes the search, order and order detail screens
		// and this one. Other codes are ignored.
		PollingService.setOnPolling(new PollingService.OnPolling() {
			@Override
			public void poll() {
				if (isPoll) {
					ApiClient.getMenuCountData(shuaxin, sp.getString("user.id", ""), sp
							.getString("user.pass", ""), id, ramadhin,
							new ApiClient.JSONBeanHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers,
										String responseString, JSONBean jsonBean) {
									countResponses++;
									Log.i("count", ""+countResponses);
									super.onSuccess(statusCode, headers, responseString, jsonBean);
									MenuCount menuCount = jsonBean.getMenuCount();
									// 1 is sent only on requests made after onPause, until one of
									// them succeeds.
									if(shuaxin==1)
										shuaxin = -1;
									switch (menuCount.getResult().getCode()) {
									case 1:
										// A positive count shows the number; zero or less hides
										// the badge and empties its text.
										if (menuCount.getMyOrderCount() > 0) {
											myOrderCount.setText("" + menuCount.getMyOrderCount());
											myOrderCount.setVisibility(View.VISIBLE);
										} else {
											myOrderCount.setVisibility(View.INVISIBLE);
											myOrderCount.setText("");
										}
										if (menuCount.getOrderDetailCount() > 0) {
											orderDetailCout.setText(""
													+ menuCount.getOrderDetailCount());
											orderDetailCout.setVisibility(View.VISIBLE);
										} else {
											orderDetailCout.setVisibility(View.INVISIBLE);
											orderDetailCout.setText("");
										}
										// Coupon types 1 to 4 each set the button label; any other
										// type leaves the label unchanged.
										switch (menuCount.getCouponType()) {
										case 1:
											btCoupons.setText("打折卡");
											break;
										case 2:
											btCoupons.setText("套餐券");
											break;
										case 3:
											btCoupons.setText("折扣券");
											break;
										case 4:
											btCoupons.setText("代金券");
											break;
										default:
											break;
										}
										// The lists are refilled in place because the adapters
										// hold these same list objects.
										lv_classname_count.clear();
										lv_classcontent_count.clear();
										lv_classname_count.addAll(menuCount.getGreensSortCount());
										lv_classcontent_count.addAll(menuCount.getGreensInfoCount());
										lv_classname_adapter.notifyDataSetChanged();
										lv_classcontent_adapter.notifyDataSetChanged();
										break;
									case 3:
										AppManager.getAppManager().finishActivity(
												SearchActivity.class);
										AppManager.getAppManager().finishActivity(
												MyOrderActivity.class);
										AppManager.getAppManager().finishActivity(
												OrderdetailActivity.class);
										AppManager.getAppManager().finishActivity(
												MenuActivity.class);
										break;
									default:
										break;
									}
								}
								@Override
								public void onFailure(int statusCode, Header[] headers,
										String responseString, Throwable throwable) {
									super.onFailure(statusCode, headers, responseString, throwable);
								}
							});
				}
			}
		});
	}

	/**
	 * HEAD
	 */
	private void initHeadBar() {
		// UiHelper.menuHeadBar passes the header's views back through a callback; they are stored
		// in fields here and given their listeners.
		headView = context.findViewById(R.id.menu_headbar);
		UiHelper.menuHeadBar(context, new UiHelper.MenuHeadView() {
			@Override
			public void headView(ImageButton headback, Button headTitelBt, TextView headTitelTv,
					ImageButton headLove, ImageButton headService, Button headHuanZhuo) {
				context.headback = headback;
				context.headTitelBt = headTitelBt;
				context.headTitelTv = headTitelTv;
				context.headLove = headLove;
				context.headService = headService;
				context.headback.setVisibility(View.VISIBLE);
				context.headTitelBt.setVisibility(View.VISIBLE);
				context.headLove.setVisibility(View.VISIBLE);
				context.headService.setVisibility(View.VISIBLE);
				// Back closes the coupon panel if it is open; otherwise it asks for confirmation
				// before AppManager finishes this activity.
				context.headback.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isShow) {
							context.viewMenuKaquan.startAnimation(downAnimation);
						} else {
							new AlertDialog.Builder(context).setCancelable(false).setIcon(
									android.R.drawable.ic_dialog_info).setTitle("点餐退出").setMessage(
									"是否确认退出？").setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											AppManager.getAppManager().finishActivity(
													MenuActivity.class);
										}
									}).setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
						}
					}
				});
				// Placeholder until setViewFace sets the shop's name.
				context.headTitelBt.setText(shopname = "餐厅名称");
				popuShopShow = new PopuWindowMenuShopShow(context);
				context.headTitelBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same login gate as the other actions: a user who is not logged in gets
						// the noDianCai prompt and nothing else happens.
						if (!sp.getBoolean("user.login", false)) {
							noDianCai();
							return;
						}
						popuShopShow.setViewData(id);
						popuShopShow.showAsDropDown(headView);
					}
				});
				context.headLove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!sp.getBoolean("user.login", false)) {
							noDianCai();
							return;
						}
						// The icon and flag change before the request is sent; setLV undoes the
						// change if the request fails.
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

					// The parameter hides the field. On failure, the field is set to the opposite
					// of the requested value: a failed follow request sets it back to false and
					// shows love_b.
					private void setLV(final Boolean isFocus) {
						ApiClient.setLove(sp.getString("user.id", ""), sp.getString(
								"user.pass", ""), id, isFocus, new TextHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers,
									String responseString, Throwable throwable) {
								UiHelper.alertToastLong(context, "" + statusCode);
								context.isFocus = !isFocus;
								context.headLove.setImageResource(isFocus ? R.drawable.menu_header_love_b : R.drawable.menu_header_love_a);
							}
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String responseString) {
								if (isFocus)
									UiHelper.alertToastLong(context, "您已关注本店铺");
								else
									UiHelper.alertToastLong(context, "您已取消关注本店铺");
							}
						});
					}

				});
				// The popup receives listService when it is clicked, so it always shows the latest
				// loaded services.
				popuService = new PopuWindowMenuService(context);
				context.headService.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!sp.getBoolean("user.login", false)) {
							noDianCai();
							return;
						}
						popuService.showAsDropDown(headView);
						popuService.setViewData(listService, id, ramadhin, sp.getString(
								"user.id", ""));
					}
				});

			}
		});
	}

	/**
	 * Builds the coupon panel, its two animations, and the coupon, order and order-detail buttons
	 * with their count badges.
	 */
	private void initFooterBar() {
		lvKaQuan = (ListView) context.findViewById(R.id.lv_kaquan);
		lvKaQuanAdapter = new ListViewKaQuanAdapter(context, lvKaQuanData, sp.getString(
				"user.id", ""));
		// Tapping the list's header row sends unUsedKaQuan, then sets the button label and reloads
		// the coupon list.
		View v = LayoutInflater.from(context).inflate(R.layout.lv_kaquan_head, null);
		lvKaQuan.addHeaderView(v);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApiClient.unUsedKaQuan(context.id, ramadhin, sp.getString(
						"user.id", ""), new ApiClient.JSONBeanHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString, JSONBean jsonBean) {
						super.onSuccess(statusCode, headers, responseString, jsonBean);
						btCoupons.setText("未使用");
						kaQuan();
					}
				});
			}
		});
		lvKaQuan.setAdapter(lvKaQuanAdapter);
		// On code 1 the button label follows the chosen coupon's type, using the same 1-to-4
		// mapping as the count poll. The panel closes whatever code comes back.
		lvKaQuanAdapter.setOnItemClickListener(new ListViewKaQuanAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(final int position) {
				ApiClient.useKaQuan(lvKaQuanData.get(position).getId(), context.id,
						ramadhin,sp.getString("user.id", ""),
						new ApiClient.JSONBeanHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String responseString, JSONBean jsonBean) {
								super.onSuccess(statusCode, headers, responseString, jsonBean);
								Result result = jsonBean.getResult();
								switch (result.getCode()) {
								case 1:
									switch (lvKaQuanData.get(position).getCouponType()) {
									case 1:
										btCoupons.setText("打折卡");
										break;
									case 2:
										btCoupons.setText("套餐券");
										break;
									case 3:
										btCoupons.setText("折扣券");
										break;
									case 4:
										btCoupons.setText("代金券");
										break;
									default:
										break;
									}
									break;
								default:
									break;
								}
								context.viewMenuKaquan.startAnimation(downAnimation);
							}
							@Override
							public void onFailure(int statusCode, Header[] headers,
									String responseString, Throwable throwable) {
								super.onFailure(statusCode, headers, responseString, throwable);
							}
						});
			}
		});
		viewMenuKaquan = context.findViewById(R.id.view_menu_kaquan);

		// Moves the panel from one own-height below its place up into place over 200 ms. Start
		// makes it visible and sets isShow, so a second tap closes it. End switches the header to
		// a plain title, hides love and service, and loads the coupons.
		upAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		upAnimation.setDuration(200);
		upAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				viewMenuKaquan.setVisibility(View.VISIBLE);
				isShow = true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				context.headTitelTv.setText("卡券");
				context.headTitelBt.setVisibility(View.GONE);
				context.headTitelTv.setVisibility(View.VISIBLE);
				context.headLove.setVisibility(View.INVISIBLE);
				context.headService.setVisibility(View.INVISIBLE);
				kaQuan();
			}
		});

		// Moves the panel from its place to one own-height below over 300 ms. The header is
		// restored and isShow cleared at the start, so taps during the slide already count as
		// closed.
		downAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		downAnimation.setDuration(300);
		downAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				context.headTitelBt.setText(shopname);
				context.headTitelTv.setVisibility(View.GONE);
				context.headTitelBt.setVisibility(View.VISIBLE);
				context.headLove.setVisibility(View.VISIBLE);
				context.headService.setVisibility(View.VISIBLE);
				isShow = false;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The list is emptied after the panel is hidden, so the next opening does not show
				// old coupons before kaQuan returns.
				viewMenuKaquan.setVisibility(View.INVISIBLE);
				lvKaQuanData.clear();
				lvKaQuanAdapter.notifyDataSetChanged();
			}
		});
		btCoupons = (Button) context.findViewById(R.id.menu_coupons);
		btCoupons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!sp.getBoolean("user.login", false)) {
					noDianCai();
					return;
				}
				if (isShow)
					viewMenuKaquan.startAnimation(downAnimation);
				else
					viewMenuKaquan.startAnimation(upAnimation);
			}
		});
		myOrderCount = (TextView) context.findViewById(R.id.menu_myorder_count);
		btMyOrder = (Button) context.findViewById(R.id.menu_myorder);
		btMyOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the panel is open, this button only closes it and does not check login.
				if (isShow)
					context.viewMenuKaquan.startAnimation(downAnimation);
				else {
					if (!sp.getBoolean("user.login", false)) {
						noDianCai();
						return;
					}
					Intent intent = new Intent(context, MyOrderActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("ramadhin", ramadhin);
					startActivity(intent);
				}
			}
		});
		orderDetailCout = (TextView) context.findViewById(R.id.menu_orderdetail_count);
		btOrderdetail = (Button) context.findViewById(R.id.menu_orderdetail);
		btOrderdetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShow)
					context.viewMenuKaquan.startAnimation(downAnimation);
				else {
					if (!sp.getBoolean("user.login", false)) {
						noDianCai();
						return;
					}
					Intent intent = new Intent(context, OrderdetailActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("ramadhin", ramadhin);
					// Passes an empty orderInfoId along with id and ramadhin.
					intent.putExtra("orderInfoId", "");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Loads the coupon list for the current user, shop and ramadhin. Code 1 replaces the list
	 * contents. Code -1 shows a notice whose button closes the panel. A failure shows the status
	 * code.
	 */
	private void kaQuan() {
		ApiClient.getKaQuan(sp.getString("user.id", ""), id, ramadhin,
				new ApiClient.JSONBeanHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString, JSONBean jsonBean) {
						super.onSuccess(statusCode, headers, responseString, jsonBean);
						Log.i("json",responseString);
						KaQuanBean kaQuanBean = jsonBean.getCouponUsing();
						switch (kaQuanBean.getResult().getCode()) {
						case 1:
							lvKaQuanData.clear();
							lvKaQuanData.addAll(kaQuanBean.getCoupon());
							lvKaQuanAdapter.notifyDataSetChanged();
							break;
						case -1:
							new AlertDialog.Builder(context).setCancelable(false).setIcon(
									android.R.drawable.ic_dialog_info).setTitle("提醒").setMessage(
									"请先点菜，再来使用卡券！").setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											context.viewMenuKaquan
													.startAnimation(downAnimation);
										}
									})
									.show();
							break;
						default:
							break;
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						UiHelper.alertToastLong(context, "" + statusCode);
					}
				});
	}

	/**
	 * Frame
	 */
	private void initFrame() {
		// initMenu must run before className, which reads bt01's tag, and className before
		// classContent, which reads lv_classname_data. At creation the tags are unset, so both
		// lists start empty.
		vBar = context.findViewById(R.id.menu_bar_view);
		adView = context.findViewById(R.id.menu_adview);
		ad = (TextView) context.findViewById(R.id.menu_ad);
		initMenu();
		className();
		classContent();
	}

	private void initMenu() {
		// 三个分类选择按钮
		bt01 = (Button) context.findViewById(R.id.menu_bt01);
		bt02 = (Button) context.findViewById(R.id.menu_bt02);
		bt03 = (Button) context.findViewById(R.id.menu_bt03);
		bt01.setOnClickListener(new btOnClickListener());
		bt02.setOnClickListener(new btOnClickListener());
		bt03.setOnClickListener(new btOnClickListener());
	}

	/**
	 * 
	 * ClassName
	 */
	private void className() {
		// The list's header view takes position 0 and opens SearchActivity, so every item position
		// is one higher than its index in lv_classname_data.
		lv_classname_adapter = new ListViewClassNameAdapter(context, lv_classname_data,
				lv_classname_count);
		lv_classname = (ListView) context.findViewById(R.id.lv_classname);
		headerView = getLayoutInflater().inflate(R.layout.lv_classname_headview, null);
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchActivity.class);
				intent.putExtra("shopId", id);
				intent.putExtra("ramadhin", ramadhin);
				intent.putExtra("isFood", isFood);
				startActivity(intent);
			}
		});
		lv_classname.addHeaderView(headerView);
		lv_classname.setAdapter(lv_classname_adapter);
		lv_classname_data.clear();
		if (bt01.getTag() != null)
			lv_classname_data.addAll(dbManager.getGreensSort(id, bt01.getTag().toString()));
		lv_classname_adapter.notifyDataSetChanged();
		lv_classname.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: tapping position 3 selects index 2 and loads the dishes of
				// lv_classname_data.get(2).
				if (position != 0) {
					lv_classname_adapter.setIndext(position - 1);
					lv_classcontent_data.clear();
					lv_classcontent_data.addAll(dbManager
							.getGreensInfo(lv_classname_data.get(position - 1).getId()));
					lv_classcontent_adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 
	 * ClassContent
	 */
	private void classContent() {
		// Each call builds a new adapter and sets it on the list, replacing the old one; the user
		// id and password are read from preferences at this moment.
		lv_classcontent_adapter = new ListViewClassContentAdapter(sp, context, sp.getString(
				"user.id", ""), sp.getString("user.pass", ""), id, ramadhin,
				lv_classcontent_data, lv_classcontent_count);
		lv_classcontent = (ListView) context.findViewById(R.id.lv_classcontent);
		lv_classcontent.setAdapter(lv_classcontent_adapter);
		lv_classcontent_data.clear();
		if (lv_classname_data.size() != 0) {
			lv_classcontent_data.addAll(dbManager.getGreensInfo(lv_classname_data.get(0).getId()));
			lv_classcontent_adapter.notifyDataSetChanged();
		}
	}

	/**
	 * One listener class serves all three buttons and chooses by view id. The catch logs any
	 * exception, such as the one from toString on a button whose tag setViewFace has not set yet.
	 */
	private class btOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				// Resets the highlight to the first button; the bt02 and bt03 branches then move
				// it to themselves.
				bt01.setBackgroundResource(R.drawable.bg_menu_select_a);
				bt02.setBackgroundResource(R.drawable.bg_menu_select_b);
				bt03.setBackgroundResource(R.drawable.bg_menu_select_b);
				switch (v.getId()) {
				case R.id.menu_bt01:
					lv_classname_data.clear();
					lv_classname_data.addAll(dbManager.getGreensSort(id, v.getTag().toString()));
					lv_classname_adapter.notifyDataSetChanged();
					lv_classcontent_data.clear();
					if (lv_classname_data.size() != 0) {
						lv_classname_adapter.setIndext(0);
						lv_classcontent_data.addAll(dbManager.getGreensInfo(lv_classname_data.get(
								0).getId()));
					}
					lv_classcontent_adapter.notifyDataSetChanged();
					break;
				case R.id.menu_bt02:
					bt01.setBackgroundResource(R.drawable.bg_menu_select_b);
					bt02.setBackgroundResource(R.drawable.bg_menu_select_a);
					bt03.setBackgroundResource(R.drawable.bg_menu_select_b);
					lv_classname_data.clear();
					lv_classname_data.addAll(dbManager.getGreensSort(id, v.getTag().toString()));
					lv_classname_adapter.notifyDataSetChanged();
					lv_classcontent_data.clear();
					if (lv_classname_data.size() != 0) {
						lv_classname_adapter.setIndext(0);
						lv_classcontent_data.addAll(dbManager.getGreensInfo(lv_classname_data.get(
								0).getId()));
					}
					lv_classcontent_adapter.notifyDataSetChanged();
					break;
				case R.id.menu_bt03:
					bt01.setBackgroundResource(R.drawable.bg_menu_select_b);
					bt02.setBackgroundResource(R.drawable.bg_menu_select_b);
					bt03.setBackgroundResource(R.drawable.bg_menu_select_a);
					lv_classname_data.clear();
					lv_classname_data.addAll(dbManager.getGreensSort(id, v.getTag().toString()));
					lv_classname_adapter.notifyDataSetChanged();
					lv_classcontent_data.clear();
					if (lv_classname_data.size() != 0) {
						lv_classname_adapter.setIndext(0);
						lv_classcontent_data.addAll(dbManager.getGreensInfo(lv_classname_data.get(
								0).getId()));
					}
					lv_classcontent_adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Log.i("Tag", "" + e);
			}
		}
	}

	/**
	 * Login prompt used by every gated action. Choosing login starts LoginActivity with request
	 * code 0, which onActivityResult checks.
	 */
	public void noDianCai() {
		new AlertDialog.Builder(context).setCancelable(false).setIcon(
				android.R.drawable.ic_dialog_info).setTitle("未登录").setMessage("请先登录！")
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, LoginActivity.class);
						dialog.dismiss();
						context.startActivityForResult(intent, 0);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Replacing the stored intent is what lets processExtraData, which reads getIntent(),
			// see the new extras.
			setIntent(intent);
			processExtraData();
		}
	}
	/**
	 * Handles two independent extras. With a non-empty shopId and a ramadhin other than -1, both
	 * are adopted, the dish adapter is told, and the menu is loaded: through the network wait when
	 * user.wifi is true, its default, or directly otherwise. A "ramadhins" extra alone changes
	 * only ramadhin and does not reload. Exceptions are ignored.
	 */
	private void processExtraData() {
		try {
			Intent intent = getIntent();
			String shopId = intent.getStringExtra("shopId");
			// This local hides the field, so the field is written as this.ramadhin.
			int ramadhin = intent.getIntExtra("ramadhin", -1);
			if (shopId != null && !shopId.equals("") && ramadhin != -1) {
				this.id = shopId;
				this.ramadhin = ramadhin;
				if (lv_classcontent_adapter != null)
					lv_classcontent_adapter.notifyDataSetInvalidated(this.id, this.ramadhin);
				if (sp.getBoolean("user.wifi", true))
					waitNetworkConnected();
				else
					initData();
			}
			ramadhin = intent.getIntExtra("ramadhins", -1);
			if (ramadhin != -1) {
				this.ramadhin = ramadhin;
				if (lv_classcontent_adapter != null)
					lv_classcontent_adapter.notifyDataSetInvalidated(this.ramadhin);
			}
		} catch (Exception e) {
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The callback is registered before the service starts, so the first poll already finds
		// it.
		initCountData();
		PollingUtils.startPollingService(this, 1, PollingService.class,
				"cn.pedbeq.common.PollingService");
	}
	@Override
	protected void onPause() {
		super.onPause();
		PollingUtils.stopPollingService(this, PollingService.class,
				"cn.pedbeq.common.PollingService");
		// Marks the next count requests after resuming with 1, as described at the field.
		shuaxin = 1;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the poll callback from sending more count requests, and lets go of it.
		isPoll = false;
		// Clearing the static callback also drops its reference to this activity.
		PollingService.setOnPolling(null);
		// Tells the server the user is leaving this shop and ramadhin; the response is not used.
		ApiClient.exitDianCan(sp.getString("user.id", ""), id, ramadhin,
				new ApiClient.JSONBeanHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString, JSONBean jsonBean) {
						super.onSuccess(statusCode, headers, responseString, jsonBean);
					}
				});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back is handled here; held-key repeats and other keys go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (isShow) {
				context.viewMenuKaquan.startAnimation(downAnimation);
				// Returning false here lets the key continue to default handling while the panel
				// closes.
				return false;
			}
			new AlertDialog.Builder(context).setCancelable(false).setIcon(
					android.R.drawable.ic_dialog_info).setTitle("点餐退出").setMessage("是否确认退出？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AppManager.getAppManager().finishActivity(MenuActivity.class);
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 comes from noDianCai; a reload happens only when the login screen returns
		// ReLoding set to true.
		if (requestCode == 0) {
			if (data != null) {
				if (data.getBooleanExtra("ReLoding", false)) {
					// The dish adapter holds the user's id and password: make it anew for the logged-in user.
					classContent();
					initData();
				}
			}
		}
	}
}
