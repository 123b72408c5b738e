/*
 * Drives the shop page against the local backend, reached either from the followed-shops list or
 * from a scanned QR code. The page shows the shop, offers the user's coupons for it, toggles
 * following and uses a coupon. scanShop skips the real scanner by answering home's request with
 * the QR JSON itself. pickCoupon serves both logged-in paths, and the last two tests run without a
 * login.
 */
package drarolio.ui;

import static drarolio.ui.SelfTabTest.rowText;
import static drarolio.ui.SelfTabTest.loaded;
import static drarolio.ui.SelfTabTest.tap;
import static drarolio.ui.SelfTabTest.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import drarolio.AppTestBase;
import drarolio.common.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ShopPayTest extends AppTestBase {
	/**
	 * Names shop S1, whose page shows 川味小馆, the same shop the followed-shops test opens.
	 */
	private static final String QR = "{\"qrMessage\":{\"code\":2,\"shopId\":\"S1\",\"ramadhin\":5,\"SSID\":\"ChuanWei-WiFi\",\"password\":\"12345678\",\"type\":3}}";

	/** Opens the coupon popup, checks it lists the user's one coupon of the shop and picks it. */
	private static void pickCoupon(ShopPayActivity shop) {
		shop.findViewById(R.id.shop_coupons_view).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView coupons = (ListView) popup.getContentView().findViewById(R.id.popu_coupons_lv);
		// Store.shopInfo lists only this shop's coupons that the user received, has not used and
		// that have not expired, so exactly one row is expected.
		assertEquals(1, coupons.getAdapter().getCount());
		assertEquals("打折卡", rowText(coupons, 0, R.id.lv_kaquan_name));
		assertEquals("8.8折", rowText(coupons, 0, R.id.lv_kaquan_position));
		tap(coupons, 0);
		assertFalse(popup.isShowing());
		assertEquals("打折卡", text(shop, R.id.shop_coupons_name));
	}

	private static void toast(String text) {
		await(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Scans the QR code of shop S1 from home: the scanner's answer handed back to home. */
	private static ShopPayActivity scanShop() {
		MainActivity home = home();
		home.findViewById(R.id.content_home_qr).performClick();
		// The scanner launch is only recorded, not run. receiveResult then hands home the QR JSON
		// under "result" as the scanner's answer.
		ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", QR));
		return follow(home, ShopPayActivity.class);
	}

	@Test
	public void shopPageFromFollowedShopsShowsShopCouponsAndFollowToggles() {
		login(PHONE, PASS);
		MainActivity home = home();
		home.findViewById(R.id.main_footbar_setting).performClick();
		home.findViewById(R.id.setting_right).performClick();
		ListView shops = (ListView) home.findViewById(R.id.lv_item_myattention);
		// The seeded user follows exactly one shop.
		await("followed shops", () -> shops.getAdapter().getCount() == 1);
		tap(shops, 0);
		ShopPayActivity shop = follow(home, ShopPayActivity.class);
		await("shop", () -> text(shop, R.id.shop_name).equals("川味小馆"));
		assertEquals("川菜", text(shop, R.id.shop_leibie));
		ImageView logo = (ImageView) shop.findViewById(R.id.shop_icon);
		await("logo", () -> {
			advance(250); // the image loader hands its results over in batches, after a delay
			return logo.getDrawable() != null;
		});
		// From the list the use button is disabled, while the QR path enables it.
		Button use = (Button) shop.findViewById(R.id.shop_user_bt);
		assertEquals("不可使用", use.getText().toString());
		assertFalse(use.isClickable());
		pickCoupon(shop);

		// love_a means followed and love_b means not followed; each click flips the drawable at
		// once, before the toast is awaited.
		ImageButton love = (ImageButton) shop.findViewById(R.id.header_bar_message);
		assertEquals(R.drawable.menu_header_love_a, shadowOf(love.getDrawable()).getCreatedFromResId());
		love.performClick();
		assertEquals(R.drawable.menu_header_love_b, shadowOf(love.getDrawable()).getCreatedFromResId());
		toast("您已取消关注本店铺");
		// Re-opening the followed list after the unfollow must show it empty, which proves the
		// change reached the server.
		loaded(() -> home.findViewById(R.id.setting_right).performClick());
		assertEquals(0, shops.getAdapter().getCount());

		love.performClick();
		assertEquals(R.drawable.menu_header_love_a, shadowOf(love.getDrawable()).getCreatedFromResId());
		toast("您已关注本店铺");
	}

	@Test
	public void shopPageFromQrCodeUsesACoupon() throws Exception {
		login(PHONE, PASS);
		ShopPayActivity shop = scanShop();
		Button use = (Button) shop.findViewById(R.id.shop_user_bt);
		await("shop", () -> text(shop, R.id.shop_name).equals("川味小馆"));
		assertEquals("张三", text(shop, R.id.shop_user_name));
		assertEquals("使用", use.getText().toString());
		assertTrue(use.isClickable());
		pickCoupon(shop);

		// Store.myCoupons with code 2 returns coupons in state 2 (used), so K1 must be listed
		// there after use.
		use.performClick();
		toast("使用成功");
		assertEquals("已使用", use.getText().toString());
		assertTrue(post("Coupon_queryMyCouponNoUse", "id", userId(), "code", "2").toJSONString().contains("\"K1\""));
	}

	@Test
	public void leavingTheQrShopPageWhileItWaitsForTheNetworkStopsWaiting() {
		// Without a login: cancelling the waiting spinner and going back must leave no dialog
		// appearing in the next 2 s.
		ShopPayActivity shop = scanShop();
		awaitSpinner().cancel();
		shop.findViewById(R.id.header_bar_setting).performClick();
		assertTrue(shop.isFinishing());
		assertNoDialogShownFor2s();
	}

	@Test
	public void loggedOutQrShopPageAsksToLogIn() {
		ShopPayActivity shop = scanShop();
		await("refused", () -> shop.isFinishing());
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
	}
}
