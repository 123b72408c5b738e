/*
 * Covers the activities tab's coupon list: opening a coupon's details, receiving it and following
 * its shop, then finding both in the settings tab's card bag and followed-shops lists. When logged
 * out, the tab only asks the user to log in. open() locates a row by its coupon-name text, taps
 * it, and waits for the detail screen home starts.
 */
package drarolio.ui;

import static drarolio.ui.SelfTabTest.rows;
import static drarolio.ui.SelfTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;

import drarolio.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CouponTest extends AppTestBase {

	private static CouponActivity open(MainActivity home, ListView list, String couponName) {
		// The row index comes from the name texts the list shows, so the name must be among its
		// visible rows.
		tap(list, rows(list, R.id.lv_couponName_item).indexOf(couponName));
		CouponActivity coupon = follow(home, CouponActivity.class);
		// Waits until the details carry the tapped coupon's name before any field is read.
		await("coupon details", () -> text(coupon, R.id.coupon_couponname).equals(couponName));
		return coupon;
	}

	@Test
	public void couponFromActivitiesIsReceivedAndItsShopFollowed() {
		login(PHONE, PASS);
		MainActivity home = home();
		home.findViewById(R.id.main_footbar_message).performClick();
		ListView list = (ListView) home.findViewById(R.id.content_message_lv);
		// Five coupons are expected once the list has loaded.
		await("coupons", () -> list.getAdapter().getCount() == 5);

		CouponActivity coupon = open(home, list, "双人套餐券");
		assertEquals("川味小馆", text(coupon, R.id.header_bar_title));
		assertEquals("套餐券:", text(coupon, R.id.coupon_positionName));
		assertEquals("20.0元", text(coupon, R.id.coupon_position));
		assertEquals("有效期:2099-12-31", text(coupon, R.id.coupon_date));
		assertEquals("010-12345678", text(coupon, R.id.coupon_phone));
		assertEquals("北京市朝阳区建国路1号", text(coupon, R.id.coupon_address));
		assertEquals("加20元享双人套餐", text(coupon, R.id.coupon_content));
		assertEquals("限堂食", text(coupon, R.id.coupon_use));
		Button receive = (Button) coupon.findViewById(R.id.coupon_receive);
		assertEquals("立即领取", receive.getText().toString());
		receive.performClick();
		await("received", () -> receive.getText().toString().equals("已领取"));
		// The header's setting button closes the detail screen.
		coupon.findViewById(R.id.header_bar_setting).performClick();
		assertTrue(coupon.isFinishing());

		CouponActivity other = open(home, list, "5元代金券");
		// This second coupon is expected to show as already received when it is opened.
		assertEquals("已领取", ((Button) other.findViewById(R.id.coupon_receive)).getText().toString());
		// Cleared so that the wait below can only match a toast raised by this click.
		ShadowToast.reset();
		other.findViewById(R.id.header_bar_message).performClick();
		await("followed", () -> "您已关注本店铺".equals(ShadowToast.getTextOfLatestToast()));

		home.findViewById(R.id.main_footbar_setting).performClick();
		ListView bag = (ListView) home.findViewById(R.id.lv_item_mycardbag);
		// Two coupons are expected in the bag, one of them the coupon received above.
		await("card bag", () -> bag.getAdapter().getCount() == 2);
		assertTrue(rows(bag, R.id.lv_mycardbag_couponName).contains("双人套餐券"));
		home.findViewById(R.id.setting_right).performClick();
		ListView shops = (ListView) home.findViewById(R.id.lv_item_myattention);
		await("followed shops", () -> shops.getAdapter().getCount() == 2);
		assertTrue(rows(shops, R.id.lv_myattention_shopname).contains("粤香茶餐厅"));
	}

	@Test
	public void loggedOutActivitiesTabAsksToLogIn() {
		MainActivity home = home();
		ShadowToast.reset();
		home.findViewById(R.id.main_footbar_message).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		// The list stays empty when no one is logged in.
		assertEquals(0, ((ListView) home.findViewById(R.id.content_message_lv)).getAdapter().getCount());
	}
}
