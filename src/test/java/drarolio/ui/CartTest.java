/*
 * Tests the cart from end to end. `toCart` goes from the launcher through login, a fed-in QR scan
 * result, the menu, ordering the first dish and optionally using a coupon, and ends at
 * `MyOrderActivity`. The tests check displayed prices against worked totals, quantity changes
 * reaching the server (including a failed change being rolled back), submitting, paying first
 * through `PayTask` answers, and changes made around the app by direct `post` calls: a tablemate's
 * edit, a tablemate's submit and the server ending the session.
 */
package drarolio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import drarolio.AppTestBase;
import drarolio.common.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends AppTestBase {

	/** Launcher → login → table 5 of the shop scanned → menu → first dish ordered (and, if asked, the coupon panel's coupon used) → cart. */
	static MyOrderActivity toCart(String shopId, boolean coupon) {
		// `MainActivity` is started with a plain `MAIN` intent before logging in.
		MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		login(PHONE, PASS);
		main.findViewById(R.id.content_home_qr).performClick();
		// The scanner intent is consumed so that the next `follow` finds `MenuActivity`.
		shadowOf(main).getNextStartedActivity();
		// This delivers the scanner's result as though `CaptureActivity` had returned it: JSON
		// carrying the shop id, `ramadhin` 5 and Wi-Fi details.
		shadowOf(main).receiveResult(new Intent(main, CaptureActivity.class), Activity.RESULT_OK, new Intent().putExtra("result",
				"{\"qrMessage\":{\"code\":1,\"shopId\":\"" + shopId + "\",\"ramadhin\":5,\"SSID\":\"ShopWiFi\",\"password\":\"12345678\",\"type\":3}}"));
		MenuActivity menu = follow(main, MenuActivity.class);
		ListView dishes = (ListView) menu.findViewById(R.id.lv_classcontent);
		// Dish rows appear only after the menu request has been answered.
		await("menu", () -> dishes.getChildCount() > 0);
		dishes.getChildAt(0).findViewById(R.id.menu_classcontent_diancai).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.popu_diancai_submit).performClick();
		await("dish ordered", () -> !popup.isShowing());
		if (coupon) {
			menu.findViewById(R.id.menu_coupons).performClick();
			ListView panel = (ListView) menu.findViewById(R.id.lv_kaquan);
			// The wait is for more than one row, because the second row (index 1) is the one
			// clicked.
			await("coupon panel", () -> panel.getChildCount() > 1);
			panel.getChildAt(1).performClick();
			await("coupon used", () -> ((Button) menu.findViewById(R.id.menu_coupons)).getText().toString().equals("打折卡"));
			// This lets 400 ms of looper time pass, so that any delayed work queued by the coupon
			// click runs before the cart is opened.
			advance(400);
		}
		menu.findViewById(R.id.menu_myorder).performClick();
		MyOrderActivity cart = follow(menu, MyOrderActivity.class);
		await("cart", () -> cart.findViewById(R.id.lv_cai_name) != null);
		return cart;
	}

	/** Submits a payCode 0 cart and confirms "订单完成"; the cart then asks for the order detail. */
	static void submit(MyOrderActivity cart) {
		cart.findViewById(R.id.myorder_submit).performClick();
		await("order sent", () -> dialogSays("您的订单已提交给吧台，请耐心等待！"));
		confirm();
	}

	/** Clicks the latest dialog's positive button (its listener runs from the main looper). */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// `advance(0)` runs the tasks due now, including the posted button listener.
		advance(0);
	}

	static boolean dialogSays(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The newest alert must exist, be showing and carry exactly this message.
		return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
	}

	/** Lets a second pass, so that any request sent meanwhile has been answered. */
	static void settle() {
		// One second of real time lets pending HTTP responses arrive and be handled.
		long until = System.currentTimeMillis() + 1000;
		await("a second", () -> System.currentTimeMillis() > until);
	}

	/** The table's cart as the server holds it. */
	static JSONObject serverCart(String shopId) {
		// The shop, `ramadhin` 5 and id "U2" together identify the table cart queried.
		return post("OrderInfo_queryMyOrder", "id", "U2", "shopInfoId", shopId, "ramadhin", "5").getJSONObject("orderList");
	}

	static JSONObject serverOrder(String orderId) {
		return post("OrderInfo_queryOrderDetailById", "id", "U2", "orderInfoId", orderId).getJSONObject("orderdetailList");
	}

	@Test
	public void cartShowsDiscountedTotalAndQuantitiesReachTheServer() {
		MyOrderActivity cart = toCart("S1", true);
		assertEquals("宫保鸡丁", text(cart, R.id.lv_cai_name));
		assertEquals("8.8折", text(cart, R.id.lv_cai_privilege));
		// The discounted price is 28 × 0.88 = 24.64. The same dish is sent at money 28.0 when no
		// coupon is used.
		assertEquals("￥:24.64元", text(cart, R.id.lv_cai_newPrice));
		assertEquals("共计:24.64元", text(cart, R.id.myorder_money));
		assertEquals("提交", text(cart, R.id.myorder_submit));
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.myorder_elv);
		// `setSelectedGroup` scrolls so that group 2's row gets laid out. `findViewById` only
		// finds rows that exist, hence the wait that follows.
		list.setSelectedGroup(2);
		await("activity row", () -> cart.findViewById(R.id.elv_huodong_name) != null);
		assertEquals("现金券", text(cart, R.id.elv_cart_name));
		assertEquals("满100减10", text(cart, R.id.elv_huodong_name));
		list.setSelectedGroup(0);
		await("dish row", () -> cart.findViewById(R.id.lv_cai_add) != null);

		cart.findViewById(R.id.lv_cai_add).performClick();
		// Two portions give 2 × 24.64 = 49.28.
		await("two", () -> text(cart, R.id.lv_cai_number).equals("2") && text(cart, R.id.myorder_money).equals("共计:49.28元"));
		await("server two", () -> serverCart("S1").getJSONArray("orders").getJSONObject(0).getIntValue("number") == 2);
		// A change the server fails is told, and the cart shows the server's count again.
		server.failNext("OrderInfo_updateOrderNum");
		cart.findViewById(R.id.lv_cai_add).performClick();
		await("failure told", () -> "500".equals(ShadowToast.getTextOfLatestToast()));
		await("server's two", () -> text(cart, R.id.lv_cai_number).equals("2") && text(cart, R.id.myorder_money).equals("共计:49.28元"));

		cart.findViewById(R.id.lv_cai_sub).performClick();
		cart.findViewById(R.id.lv_cai_sub).performClick();
		// Two decrements take the count from 2 to 0, which removes the row and brings the total to
		// 0.
		await("dish gone", () -> cart.findViewById(R.id.lv_cai_name) == null && text(cart, R.id.myorder_money).equals("共计:0元"));
		await("server empty", () -> serverCart("S1").getJSONArray("orders").isEmpty());

		// Nothing to pay: the button does nothing.
		Dialog before = ShadowDialog.getLatestDialog();
		cart.findViewById(R.id.myorder_submit).performClick();
		settle();
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void submitSendsTheCartAndOpensItsOrder() {
		MyOrderActivity cart = toCart("S1", false);
		String orderId = serverCart("S1").getString("id");
		submit(cart);
		assertTrue(cart.isFinishing());
		OrderdetailActivity detail = follow(cart, OrderdetailActivity.class);
		assertEquals(orderId, detail.getIntent().getStringExtra("orderInfoId"));
		JSONObject order = serverOrder(orderId);
		// The money is the undiscounted 28.0 for the single dish, and the cart on the server is
		// emptied.
		assertEquals(28.0, order.getDoubleValue("money"), 0);
		assertEquals(1, order.getJSONArray("orders").size());
		assertEquals(1, order.getIntValue("payCode"));
		assertEquals(0, serverCart("S1").getJSONArray("orders").size());
	}

	@Test
	public void payFirstAnswersUnpaidAndAPaidAnswerSendsTheOrder() {
		MyOrderActivity cart = toCart("S2", false);
		String orderId = serverCart("S2").getString("id");
		// Shop S2's submit button reads "付款", so payment comes before the order is sent.
		assertEquals("付款", text(cart, R.id.myorder_submit));
		cart.findViewById(R.id.myorder_submit).performClick();
		// With the null answer set in `startServer`, payment fails, and both the order and the
		// cart line are left as they were.
		await("unpaid", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, serverOrder(orderId).getIntValue("payCode"));
		assertEquals(1, serverCart("S2").getJSONArray("orders").size());

		// The answer reports `resultStatus` 9000, which the app treats as paid, so the order is
		// then sent.
		PayTask.setAnswer("resultStatus={9000};memo={};result={}");
		cart.findViewById(R.id.myorder_submit).performClick();
		await("paid", () -> dialogSays("您的订单已提交给吧台，请耐心等待！"));
		JSONObject order = serverOrder(orderId);
		assertEquals(0, order.getIntValue("payCode"));
		assertEquals(22.0, order.getDoubleValue("money"), 0);
	}

	@Test
	public void tablemateChangeAsksToRefreshAndTablemateSubmitClosesTheCart() {
		MyOrderActivity cart = toCart("S1", false);
		// A second dish (D5) is added to the same table directly on the server, which leaves the
		// app's copy out of date.
		post("OrderInfo_saveOrder", "id", "U2", "shopInfoId", "S1", "greensInfoId", "D5", "Ramadhin", "5", "greensGoodNum", "1",
				"content", "");
		cart.findViewById(R.id.myorder_submit).performClick();
		await("code 3", () -> dialogSays("同桌好友已经修改了菜单，请先刷新！"));
		// After the reload, the total is 28 + 12 = 40, matching the two lines' `newMoney` values
		// used below.
		await("reloaded", () -> text(cart, R.id.myorder_money).equals("共计:40元"));
		confirm();
		// Answering with code 3 left the server's order without lines.
		assertEquals(0, serverOrder(serverCart("S1").getString("id")).getJSONArray("orders").size());

		JSONObject list = serverCart("S1");
		String lines = "[{\"id\":\"" + list.getJSONArray("orders").getJSONObject(0).getString("id") + "\",\"newMoney\":28},{\"id\":\""
				+ list.getJSONArray("orders").getJSONObject(1).getString("id") + "\",\"newMoney\":12}]";
		// The table's order is submitted directly on the server, so the app's next submit gets
		// code 2 and closes the cart.
		post("OrderInfo_submitOrder", "uid", "U2", "shopInfoId", "S1", "ramadhin", "5", "payCode", "0", "id", list.getString("id"),
				"orderList", lines, "orderMoneys", "40", "activityInfoId", "");
		cart.findViewById(R.id.myorder_submit).performClick();
		await("code 2", () -> dialogSays("同桌好友已经提交了本次订单！"));
		confirm();
		assertTrue(cart.isFinishing());
	}

	@Test
	public void sessionEndedByTheServerClosesTheCart() {
		MyOrderActivity cart = toCart("S1", false);
		// The started service is run, and three seconds of looper time let a polling tick come due
		// while the cart stays open.
		runStartedServices();
		advance(3000);
		settle();
		assertFalse(cart.isFinishing());
		// Once the server marks the order as ended, the next tick closes the cart.
		post("OrderInfo_updateOrderStatusNET", "uid", "U2", "orderInfoId", serverCart("S1").getString("id"));
		advance(3000);
		await("closed", () -> cart.isFinishing());
	}
}
