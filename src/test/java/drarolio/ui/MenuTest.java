/*
 * Drives the menu screen opened by scanning a table code, covering the shop and its dish
 * categories, search and ordering a dish with a special and a remark. It also covers calling a
 * service, using a coupon, the login prompts shown when logged out, the polling that brings the
 * server's counts, and the end of a table session. openMenu builds the menu through a controller
 * so that tests can pause or destroy it. rows, row and click read and tap list rows by the text a
 * given view shows, while popup and answer pick up the latest popup window or alert dialog.
 * menuCount and post check what the server holds after each action.
 */
package drarolio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import drarolio.AppTestBase;
import drarolio.app.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTestBase {
	/**
	 * The scan result pointing at table 5 of shop S1.
	 */
	private static final String MENU_QR = "{\"qrMessage\":{\"code\":1,\"shopId\":\"S1\",\"ramadhin\":5,\"SSID\":\"ShopWiFi\",\"password\":\"12345678\",\"type\":3}}";

	/** Launcher → QR button → the scanned table code handed back → the menu the home screen opens, once loaded. */
	private static ActivityController<MenuActivity> openMenu(boolean wifi) {
		// The wifi preference is stored before the scan so the menu reads it when it starts.
		MainActivity home = start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		AppContext.getSharedPreferences(home).edit().putBoolean("user.wifi", wifi).commit();
		home.findViewById(R.id.content_home_qr).performClick();
		IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		// Clearing the started activities drops the scanner intent, so the next one read is the
		// menu's.
		shadowOf(home).clearNextStartedActivities();
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", MENU_QR));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class, next).setup();
		// The first category button reads 热菜 once the menu has loaded; a menu that never loads
		// keeps 菜品.
		await("the menu", () -> text(menu.get(), R.id.menu_bt01).equals("热菜"));
		return menu;
	}

	/** The texts of the given view in each row the list shows (headers have none). */
	private static List<String> rows(ListView lv, int id) {
		// Advances the clock 50 ms so pending layout and posted work land before the rows are
		// read. Only rows the list currently shows are counted.
		advance(50);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(id);
			if (t != null)
				texts.add(t.getText().toString());
		}
		return texts;
	}

	/** The row of the list whose view `id` shows the text. */
	static View row(ListView lv, int id, String text) {
		// The index among text rows, plus the header count, minus the first visible position gives
		// the child index. With one header and position 0 shown, the first text row is child 1.
		int i = rows(lv, id).indexOf(text);
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	private static void click(ListView lv, View row) {
		// Passes the row's adapter position so the list's item-click listener runs as it would for
		// a tap.
		lv.performItemClick(row, lv.getPositionForView(row), 0);
	}

	static PopupWindow popup() {
		// The same 50 ms settle as rows, then the most recent popup window.
		advance(50);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Waits for the dialog with the message and presses its button. */
	private static void answer(String message, int button) {
		await("dialog " + message, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Only a showing dialog with exactly this message matches, so an older dialog with
			// another message is never pressed.
			return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Lets the button's effects run before the caller goes on.
		advance(50);
	}

	private static void awaitToast(String text) {
		await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static JSONObject menuCount() throws Exception {
		// The menu counts the server holds for U1 at table 5 of S1.
		return post("OrderUser_queryMenuCount", "shuaxin", "-1", "shopInfoId", "S1", "ramadhin", "5", "id", "U1", "password", PASS).getJSONObject("menuCount");
	}

	@Test
	public void menuShowsTheShopAndSwitchesAndSearchesItsDishes() {
		MenuActivity menu = openMenu(true).get();
		assertEquals("川味小馆", text(menu, R.id.menu_head_titel_bt));
		assertEquals(Arrays.asList("热菜", "凉菜", "酒水"),
				Arrays.asList(text(menu, R.id.menu_bt01), text(menu, R.id.menu_bt02), text(menu, R.id.menu_bt03)));
		ListView sorts = (ListView) menu.findViewById(R.id.lv_classname);
		ListView dishes = (ListView) menu.findViewById(R.id.lv_classcontent);
		assertEquals(Arrays.asList("川菜", "家常菜"), rows(sorts, R.id.lv_classname_name));
		assertEquals(Arrays.asList("宫保鸡丁", "水煮鱼"), rows(dishes, R.id.menu_classcontent_name));
		// The bishi marker is hidden for 宫保鸡丁 and shown for 水煮鱼.
		assertEquals(View.INVISIBLE, row(dishes, R.id.menu_classcontent_name, "宫保鸡丁").findViewById(R.id.menu_classcontent_bishi).getVisibility());
		assertEquals(View.VISIBLE, row(dishes, R.id.menu_classcontent_name, "水煮鱼").findViewById(R.id.menu_classcontent_bishi).getVisibility());

		// The third button switches to drinks, which have their own categories, and clicking a
		// category lists only its dishes.
		menu.findViewById(R.id.menu_bt03).performClick();
		assertEquals(Arrays.asList("饮料", "啤酒"), rows(sorts, R.id.lv_classname_name));
		assertEquals(Arrays.asList("酸梅汤"), rows(dishes, R.id.menu_classcontent_name));
		click(sorts, row(sorts, R.id.lv_classname_name, "啤酒"));
		assertEquals(Arrays.asList("青岛啤酒"), rows(dishes, R.id.menu_classcontent_name));
		menu.findViewById(R.id.menu_bt01).performClick();
		click(sorts, row(sorts, R.id.lv_classname_name, "家常菜"));
		// In 家常菜 the second dish is sold out, so its order button reads 已售完 and is not clickable.
		assertEquals(Arrays.asList("点菜", "已售完"), rows(dishes, R.id.menu_classcontent_diancai));
		assertFalse(row(dishes, R.id.menu_classcontent_name, "红烧肉").findViewById(R.id.menu_classcontent_diancai).isClickable());

		// The category list's first child opens the search screen.
		sorts.getChildAt(0).performClick();
		SearchActivity search = follow(menu, SearchActivity.class);
		((EditText) search.findViewById(R.id.popu_menu_et)).setText("hsr");
		// The query lists only 红烧肉.
		assertEquals(Arrays.asList("红烧肉"), rows((ListView) search.findViewById(R.id.popu_menu_lv), R.id.menu_classcontent_name));
	}

	@Test
	public void headerShowsTheShopTogglesFollowAndCallsAService() throws Exception {
		login(PHONE, PASS);
		MenuActivity menu = openMenu(false).get();
		menu.findViewById(R.id.menu_head_titel_bt).performClick();
		// The title popup lists the shop's name, its wifi name and password, and its address.
		assertEquals(Arrays.asList("川味小馆", "ChuanWei-WiFi", "12345678", "北京市朝阳区建国路1号"),
				rows((ListView) popup().getContentView().findViewById(R.id.lv_menu_shopshow), R.id.menu_shopshow_name));
		popup().dismiss();

		// The shop starts out followed, so the first click unfollows it and the server's followed
		// list for U1 drops to empty; the second click restores one entry.
		menu.findViewById(R.id.menu_head_love).performClick();
		awaitToast("您已取消关注本店铺");
		assertEquals(0, post("UserRelation_queryShopList", "id", "U1", "password", PASS).getJSONArray("listShopInfo").size());
		menu.findViewById(R.id.menu_head_love).performClick();
		awaitToast("您已关注本店铺");
		assertEquals(1, post("UserRelation_queryShopList", "id", "U1", "password", PASS).getJSONArray("listShopInfo").size());

		menu.findViewById(R.id.menu_head_service).performClick();
		PopupWindow service = popup();
		View submit = service.getContentView().findViewById(R.id.menu_service_submit);
		submit.performClick();
		// Submitting with no service chosen shows a toast and keeps the popup open.
		assertEquals("请选择服务", ShadowToast.getTextOfLatestToast());
		assertTrue(service.isShowing());
		GridView grid = (GridView) service.getContentView().findViewById(R.id.menu_service_gv);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++)
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.menu_service_item)).getText().toString());
		assertEquals(Arrays.asList("加水", "拿餐具", "结账"), names);
		// Choosing the first service, 加水, lets the submit close the popup and notify.
		grid.getChildAt(0).findViewById(R.id.menu_service_item).performClick();
		submit.performClick();
		assertFalse(service.isShowing());
		awaitToast("已通知吧台，请耐心等候...");

		// The next save-service call fails, and the failure reaches the user as a toast reading
		// 500.
		server.failNext("ServiceUser_saveService");
		menu.findViewById(R.id.menu_head_service).performClick();
		grid.getChildAt(0).findViewById(R.id.menu_service_item).performClick();
		submit.performClick();
		awaitToast("500");
	}

	@Test
	public void loggedOutOrderingCouponsAndCartAskToLogIn() {
		MenuActivity menu = openMenu(false).get();
		ListView dishes = (ListView) menu.findViewById(R.id.lv_classcontent);
		row(dishes, R.id.menu_classcontent_name, "宫保鸡丁").findViewById(R.id.menu_classcontent_diancai).performClick();
		// Ordering, coupons and my-order each ask the user to log in; the negative button just
		// closes the prompt.
		answer("请先登录！", DialogInterface.BUTTON_NEGATIVE);
		menu.findViewById(R.id.menu_coupons).performClick();
		answer("请先登录！", DialogInterface.BUTTON_NEGATIVE);
		menu.findViewById(R.id.menu_myorder).performClick();
		answer("请先登录！", DialogInterface.BUTTON_POSITIVE);
		IntentForResult login = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The positive button opens the login screen for a result with request code 0.
		assertEquals(0, login.requestCode);
	}

	@Test
	public void orderingADishSendsItAndPollingShowsTheServersCounts() throws Exception {
		login(PHONE, PASS);
		ActivityController<MenuActivity> controller = openMenu(false);
		MenuActivity menu = controller.get();
		// Runs the services the menu started, so the polling service is running for the count
		// checks below.
		runStartedServices();
		ListView dishes = (ListView) menu.findViewById(R.id.lv_classcontent);
		row(dishes, R.id.menu_classcontent_name, "宫保鸡丁").findViewById(R.id.menu_classcontent_diancai).performClick();
		PopupWindow order = popup();
		ListView specials = (ListView) order.getContentView().findViewById(R.id.popu_diancai_lv);
		// The order popup's special list appears once the dish's specials have arrived.
		await("the specials", () -> specials.getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("微辣", "特辣"), rows(specials, R.id.popu_lv_name));
		click(specials, row(specials, R.id.popu_lv_name, "特辣"));
		order.getContentView().findViewById(R.id.popu_diancai_add).performClick();
		// After one press of add, the count reads 2, and that is the number the server must
		// record.
		assertEquals("2", ((TextView) order.getContentView().findViewById(R.id.popu_diancai_number)).getText().toString());
		((EditText) order.getContentView().findViewById(R.id.popu_diancai_et)).setText("少放花生");
		order.getContentView().findViewById(R.id.popu_diancai_submit).performClick();
		await("the order sent", () -> !order.isShowing());
		JSONObject line = post("OrderInfo_queryMyOrder", "shopInfoId", "S1", "ramadhin", "5", "id", "U1", "password", PASS).getJSONObject("orderList").getJSONArray("orders").getJSONObject(0);
		assertEquals("宫保鸡丁 特辣 2 少放花生", line.getString("name") + " " + line.getString("specialName") + " "
				+ line.getIntValue("number") + " " + line.getString("reMark"));

		// The one-second advance gives polling time to bring the counts: 2 on my-order, on the 川菜
		// category and on 宫保鸡丁, and none on 水煮鱼.
		advance(1000);
		await("the polled counts", () -> "2".equals(text(menu, R.id.menu_myorder_count)));
		ListView sorts = (ListView) menu.findViewById(R.id.lv_classname);
		assertEquals("2", ((TextView) row(sorts, R.id.lv_classname_name, "川菜").findViewById(R.id.lv_classname_notice)).getText());
		assertEquals(Arrays.asList("2", ""), rows(dishes, R.id.menu_classcontent_notice));

		// Pausing the menu stops the polling service.
		controller.pause();
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(PollingService.class.getName(), stopped.getComponent().getClassName());
	}

	@Test
	public void couponPanelAsksForDishesFirstThenUsesAndDropsACoupon() throws Exception {
		login(PHONE, PASS);
		MenuActivity menu = openMenu(false).get();
		View panel = menu.findViewById(R.id.view_menu_kaquan);
		menu.findViewById(R.id.menu_coupons).performClick();
		// The 300 and 400 ms advances leave time for the coupon panel to open and close before it
		// is checked or tapped again.
		advance(300);
		// With no dish ordered yet, the panel asks for dishes first and stays invisible.
		answer("请先点菜，再来使用卡券！", DialogInterface.BUTTON_POSITIVE);
		advance(400);
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertEquals("川味小馆", text(menu, R.id.menu_head_titel_bt));

		// Orders dish D5 directly on the server so the next coupon request is accepted.
		post("OrderInfo_saveOrder", "id", "U1", "password", PASS, "shopInfoId", "S1", "Ramadhin", "5", "greensInfoId", "D5",
				"greenSpecialsId", "", "content", "", "greensGoodNum", "1");
		ListView coupons = (ListView) menu.findViewById(R.id.lv_kaquan);
		menu.findViewById(R.id.menu_coupons).performClick();
		advance(300);
		await("the user's coupons", () -> rows(coupons, R.id.lv_kaquan_name).equals(Arrays.asList("打折卡")));
		assertEquals("8.8折", text(menu, R.id.lv_kaquan_position));
		row(coupons, R.id.lv_kaquan_name, "打折卡").performClick();
		await("the coupon used", () -> text(menu, R.id.menu_coupons).equals("打折卡"));
		// Using the coupon sets couponType to 1 on the server, and tapping it again below drops it
		// back to 0.
		assertEquals(1, menuCount().getIntValue("couponType"));

		advance(400);
		menu.findViewById(R.id.menu_coupons).performClick();
		advance(300);
		coupons.getChildAt(0).performClick();
		await("the coupon dropped", () -> text(menu, R.id.menu_coupons).equals("未使用"));
		assertEquals(0, menuCount().getIntValue("couponType"));
	}

	@Test
	public void backAsksBeforeLeavingAndALeftMenuStopsWaitingForTheNetwork() {
		MenuActivity menu = openMenu(false).get();
		pressBack(menu);
		// The negative button keeps the menu open.
		answer("是否确认退出？", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(menu.isFinishing());

		AppContext.getSharedPreferences(menu).edit().putBoolean("user.wifi", true).commit();
		// With wifi on, a fresh menu waits for the network behind a spinner, which is cancelled
		// here.
		MenuActivity waiting = Robolectric.buildActivity(MenuActivity.class, menu.getIntent()).setup().get();
		awaitSpinner().cancel();
		pressBack(waiting);
		// Looked up among all shown dialogs, as the spinner may come up again meanwhile.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d instanceof AlertDialog && "是否确认退出？".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(50);
		// The menu finishes, shows no further dialog for two seconds and never reaches the loaded
		// state, so its first button still reads 菜品.
		assertTrue(waiting.isFinishing());
		assertNoDialogShownFor2s();
		assertEquals("菜品", text(waiting, R.id.menu_bt01));
	}

	@Test
	public void leavingEndsTheTableSessionAndAnEndedSessionClosesTheMenu() throws Exception {
		login(PHONE, PASS);
		ActivityController<MenuActivity> controller = openMenu(false);
		MenuActivity menu = controller.get();
		// The code is 1 while the menu holds the table session; after exit is confirmed and the
		// menu is destroyed, the server is expected to report 3.
		assertEquals(1, menuCount().getJSONObject("result").getIntValue("code"));
		menu.findViewById(R.id.menu_head_back).performClick();
		answer("是否确认退出？", DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
		controller.pause().stop().destroy();
		await("the session ended", () -> {
			try {
				return menuCount().getJSONObject("result").getIntValue("code") == 3;
			} catch (Exception e) {
				// A failed request is rethrown as an AssertionError so that it fails the test
				// instead of being swallowed.
				throw new AssertionError(e);
			}
		});

		MenuActivity again = openMenu(false).get();
		runStartedServices();
		// The server ends the session (as when the table's order is paid or the table moves).
		post("OrderUser_delUser", "id", "U1", "shopInfoId", "S1", "ramadhin", "5");
		// A one-second advance lets polling see the session ended by the server, and the menu
		// finishes.
		advance(1000);
		await("the menu closed", () -> again.isFinishing());
	}
}
