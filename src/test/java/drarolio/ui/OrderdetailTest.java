/*
 * Drives the order detail that opens right after a cart is submitted: with a coupon it shows the
 * discounted price and a failed payment, and a server status update closes it. Without a coupon it
 * checks moving the order to another table by scanning that table's code. scan taps the
 * change-table button, checks that the scanner is asked for with request code 1, and hands a
 * scanned text back to the detail as the activity result under the "result" extra.
 */
package drarolio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import drarolio.AppTestBase;
import drarolio.common.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderdetailTest extends AppTestBase {
	/**
	 * Matches the date and time line that starts the order title, newline included.
	 */
	private static final String DATE = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\n";

	/** The cart of table 5 at S1 (payCode 0) submitted: the order detail the app opens. */
	private static OrderdetailActivity toDetail(boolean coupon) {
		MyOrderActivity cart = CartTest.toCart("S1", coupon);
		CartTest.submit(cart);
		OrderdetailActivity detail = follow(cart, OrderdetailActivity.class);
		// The title gains its table number only after the order detail has loaded.
		await("detail", () -> text(detail, R.id.orderdetail_title).contains("桌"));
		return detail;
	}

	/** Opens the scanner from 换桌 and hands back a scanned table of S1. */
	private static void scanTable(OrderdetailActivity detail, int table) {
		// Builds a table code of S1 for the given table, in the same shape as the codes used in
		// ScanTest.
		scan(detail, "{\"qrMessage\":{\"code\":1,\"shopId\":\"S1\",\"ramadhin\":" + table + ",\"SSID\":\"ShopWiFi\",\"password\":\"12345678\",\"type\":3}}");
	}

	private static void scan(OrderdetailActivity detail, String text) {
		detail.findViewById(R.id.menu_head_huanzhuo).performClick();
		IntentForResult scan = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(1, scan.requestCode);
		shadowOf(detail).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", text));
	}

	@Test
	public void detailShowsTheOrderPayAnswersUnpaidAndAnEndedSessionClosesIt() {
		OrderdetailActivity detail = toDetail(true);
		assertTrue(text(detail, R.id.orderdetail_title).matches(DATE + "川味小馆 5桌"));
		assertEquals("宫保鸡丁", text(detail, R.id.lv_cai_name));
		assertEquals("1份", text(detail, R.id.lv_cai_number));
		// With the coupon the dish shows 8.8折, and 28 × 0.88 gives the 24.64 in the price and the
		// total.
		assertEquals("8.8折", text(detail, R.id.lv_cai_privilege));
		assertEquals("￥:24.64元", text(detail, R.id.lv_cai_newPrice));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.orderdetail_cart).getVisibility());
		assertEquals("现金券", text(detail, R.id.elv_cart_name));
		assertEquals("共计:24.64元", text(detail, R.id.myorder_money));
		assertEquals("支付", text(detail, R.id.myorder_submit));
		String orderId = detail.getIntent().getStringExtra("orderInfoId");

		detail.findViewById(R.id.myorder_submit).performClick();
		// No pay answer is set in this test, so paying ends in the failure toast and the server
		// keeps payCode 1.
		await("unpaid", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, CartTest.serverOrder(orderId).getIntValue("payCode"));

		runStartedServices();
		// The status update is posted for U2 and this order; advancing the clock 3000 ms lets the
		// detail see it and finish.
		post("OrderInfo_updateOrderStatusNET", "uid", "U2", "orderInfoId", orderId);
		advance(3000);
		await("closed", () -> detail.isFinishing());
	}

	@Test
	public void changeTableScansAndMovesTheOrder() {
		OrderdetailActivity detail = toDetail(false);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.menu_head_huanzhuo).getVisibility());
		// Codes that are not a table's change nothing.
		scan(detail, "code 5");
		scan(detail, "{\"code\":1}");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Scanning the table the order is already at is refused with a toast.
		scanTable(detail, 5);
		await("refused", () -> "换桌失败！".equals(ShadowToast.getTextOfLatestToast()));

		scanTable(detail, 8);
		await("moved", () -> CartTest.dialogSays("现已经换到8桌,请通知同桌好友退出桌面重新扫描新的桌面二维码！"));
		CartTest.confirm();
		await("reloaded", () -> text(detail, R.id.orderdetail_title).endsWith("川味小馆 8桌"));
		// Querying table 8 on the server with an empty order id returns this order, so the move
		// happened on the server and not only on screen.
		assertEquals(detail.getIntent().getStringExtra("orderInfoId"), post("OrderInfo_queryOrderDetail", "id", "U2",
				"shopInfoId", "S1", "ramadhin", "8", "orderInfoId", "").getJSONObject("orderdetailList").getString("orderId"));

		// The failed order check must only produce the "500" toast; no dialog may be left showing.
		server.failNext("OrderInfo_checkOrder");
		detail.findViewById(R.id.myorder_submit).performClick();
		await("check failure told", () -> "500".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
