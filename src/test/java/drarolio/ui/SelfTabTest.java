/*
 * Exercises the settings tab, whose header entries scroll a select bar to fixed screens and load
 * the user's lists, and also holds list helpers that other tests import. Logged out, every entry
 * still scrolls to its screen and shows the login toast. Logged in, the card bag, used coupons,
 * followed shops and orders load from the server. The orders list stays empty until an order is
 * saved and submitted through direct posts, and is then reloaded. Rows are read by building views
 * straight from each adapter.
 */
package drarolio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import drarolio.AppTestBase;
import drarolio.app.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SelfTabTest extends AppTestBase {

	static String userId() {
		// Falls back to an empty id when no user is stored.
		return AppContext.getSharedPreferences(RuntimeEnvironment.getApplication()).getString("user.id", "");
	}

	static String rowText(ListView list, int row, int id) {
		// A fresh row view is built from the adapter, so rows can be read even when they are not
		// laid out on screen.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(rowText(list, i, id));
		return texts;
	}

	static void tap(ListView list, int row) {
		// The row's view is passed to the click, with the row number used as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** Opens a header's drop-down, checks that it offers just the two given entries and picks the first. */
	private static void choose(MainActivity home, int header, String pick, String other) {
		home.findViewById(header).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popu_myself_lv);
		List<String> offered = rows(menu, R.id.popu_myself_title);
		// The offered entries are compared as a set, so their order does not matter; the pick is
		// then tapped at whatever index it holds.
		assertEquals(new HashSet<String>(Arrays.asList(pick, other)), new HashSet<String>(offered));
		tap(menu, offered.indexOf(pick));
	}

	/** Runs the action and waits until the loading dialog it shows has come and gone. */
	static void loaded(Runnable action) {
		// Counting dialogs first means a dialog shown earlier cannot satisfy the wait; a new one
		// must appear and the latest must be closed.
		int shown = ShadowDialog.getShownDialogs().size();
		action.run();
		await("loading", () -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());
	}

	private static void assertScreen(MainActivity home, int screen) {
		View bar = home.findViewById(R.id.setting_selectbar);
		assertTrue(bar.getWidth() > 0);
		// Screen n sits at n widths of scroll: with a 480-pixel bar, screen 3 is at scrollX 1440.
		assertEquals(screen * bar.getWidth(), bar.getScrollX());
	}

	private static void assertAsksToLogIn(Runnable action) {
		// Resetting first keeps an earlier toast from satisfying the check.
		ShadowToast.reset();
		action.run();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedOutEveryListAsksToLogIn() {
		MainActivity home = home();
		assertAsksToLogIn(() -> home.findViewById(R.id.main_footbar_setting).performClick());
		assertScreen(home, 0);
		assertAsksToLogIn(() -> choose(home, R.id.setting_view_myorder, "已用卡券", "我的积分"));
		// Even when logged out, the left header takes the text of the picked entry.
		assertEquals("已用卡券", ((TextView) home.findViewById(R.id.setting_left)).getText().toString());
		assertScreen(home, 2);
		assertAsksToLogIn(() -> home.findViewById(R.id.setting_right).performClick());
		assertScreen(home, 3);
		assertAsksToLogIn(() -> choose(home, R.id.setting_view_mycard, "我的订单", "我的收藏"));
		assertScreen(home, 4);
	}

	@Test
	public void loggedInListsShowCouponsShopsAndOrders() throws Exception {
		login(PHONE, PASS);
		MainActivity home = home();
		home.findViewById(R.id.main_footbar_setting).performClick();
		ListView bag = (ListView) home.findViewById(R.id.lv_item_mycardbag);
		await("card bag", () -> bag.getAdapter().getCount() == 1);
		assertEquals("川味小馆会员打折卡", rowText(bag, 0, R.id.lv_mycardbag_couponName));

		choose(home, R.id.setting_view_myorder, "已用卡券", "我的积分");
		assertScreen(home, 2);
		ListView used = (ListView) home.findViewById(R.id.lv_item_mycard);
		await("used coupons", () -> used.getAdapter().getCount() == 1);
		assertEquals("5元代金券", rowText(used, 0, R.id.lv_mycardbag_couponName));

		home.findViewById(R.id.setting_right).performClick();
		assertScreen(home, 3);
		ListView shops = (ListView) home.findViewById(R.id.lv_item_myattention);
		await("followed shops", () -> shops.getAdapter().getCount() == 1);
		assertEquals("川味小馆", rowText(shops, 0, R.id.lv_myattention_shopname));
		tap(shops, 0);
		Intent shop = shadowOf(home).getNextStartedActivity();
		assertEquals(ShopPayActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("S1", shop.getStringExtra("id"));
		assertEquals(1, shop.getIntExtra("code", -1));

		// No order yet: the list stays empty.
		loaded(() -> choose(home, R.id.setting_view_mycard, "我的订单", "我的收藏"));
		assertScreen(home, 4);
		ListView orders = (ListView) home.findViewById(R.id.lv_item_myorder);
		assertEquals(0, orders.getAdapter().getCount());

		// An order submitted at table 5 of S1, then the list is loaded again.
		post("OrderInfo_saveOrder", "id", userId(), "password", PASS, "shopInfoId", "S1", "greensInfoId", "D1",
				"Ramadhin", "5", "greenSpecialsId", "", "content", "", "greensGoodNum", "1");
		// The saved order's id and its first line's id come from the cart query and are needed by
		// the submit call.
		JSONObject cart = post("OrderInfo_queryMyOrder", "id", userId(), "shopInfoId", "S1", "ramadhin", "5")
				.getJSONObject("orderList");
		String orderId = cart.getString("id");
		post("OrderInfo_submitOrder", "uid", userId(), "shopInfoId", "S1", "ramadhin", "5", "payCode", "0", "id", orderId,
				"orderList", "[{\"id\":\"" + cart.getJSONArray("orders").getJSONObject(0).getString("id") + "\",\"newMoney\":28}]",
				"orderMoneys", "28", "activityInfoId", "");
		// Tapping the right header while on the orders screen is what reloads the list with the
		// new order.
		home.findViewById(R.id.setting_right).performClick();
		await("my orders", () -> orders.getAdapter().getCount() == 1);
		assertEquals("川味小馆", rowText(orders, 0, R.id.lv_myorder_shopname));
		tap(orders, 0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(MyOrderdetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the order id and the shop name taken from the tapped row.
		assertEquals(orderId, detail.getStringExtra("orderInfoId"));
		assertEquals("川味小馆", detail.getStringExtra("shopName"));
	}
}
