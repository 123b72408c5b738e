/*
 * Submits a cart of shop S1 without a coupon, then reaches the order again through the settings
 * tab's orders entry and pays it from MyOrderdetailActivity. The pay answer is set on PayTask
 * before the tap, and the test then checks both the screen and the server-side payCode.
 */
package drarolio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import drarolio.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyOrderdetailTest extends AppTestBase {

	@Test
	public void myOrdersOpensTheSubmittedOrderAndPaysIt() {
		// The false argument submits without a coupon, so the total is the undiscounted 28.0.
		CartTest.submit(CartTest.toCart("S1", false));

		MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		main.findViewById(R.id.main_footbar_setting).performClick();
		main.findViewById(R.id.setting_view_mycard).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) popup.getContentView().findViewById(R.id.popu_myself_lv);
		View first = choices.getAdapter().getView(0, null, choices);
		assertEquals("我的订单", ((TextView) first.findViewById(R.id.popu_myself_title)).getText().toString());
		// A null view is enough here: the first entry is picked by position 0.
		choices.performItemClick(null, 0, 0);
		ListView orders = (ListView) main.findViewById(R.id.lv_item_myorder);
		await("my orders", () -> orders.getAdapter().getCount() == 1);
		orders.performItemClick(null, 0, 0);

		MyOrderdetailActivity detail = follow(main, MyOrderdetailActivity.class);
		await("order", () -> text(detail, R.id.orderdetail_title).contains("桌"));
		// The title is a date and time, a newline, then the shop name with its table number.
		assertTrue(text(detail, R.id.orderdetail_title).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\n川味小馆 5桌"));
		assertEquals("宫保鸡丁", text(detail, R.id.lv_cai_name));
		assertEquals("1份", text(detail, R.id.lv_cai_number));
		assertEquals("共计:28.0元", text(detail, R.id.myorder_money));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.myorder_submit).getVisibility());
		assertEquals("支付", text(detail, R.id.myorder_submit));

		// A resultStatus of 9000 in the answer is what this test pairs with the success dialog and
		// the button changing to 完成.
		PayTask.setAnswer("resultStatus={9000};memo={};result={}");
		detail.findViewById(R.id.myorder_submit).performClick();
		await("paid", () -> CartTest.dialogSays("支付成功。感谢您的惠顾，谢谢！"));
		assertEquals("完成", text(detail, R.id.myorder_submit));
		// After paying, the server's payCode is 0; the failed payment in OrderdetailTest leaves it
		// at 1.
		assertEquals(0, CartTest.serverOrder(detail.getIntent().getStringExtra("orderInfoId")).getIntValue("payCode"));
	}
}
