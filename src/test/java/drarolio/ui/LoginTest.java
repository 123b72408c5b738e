/*
 * Covers logging in from settings and from the menu's login prompt, and backing out of the login
 * screen. next, answer, submit and settings are the shared steps. They take the intent an activity
 * started and check its target, start the login screen with it, fill and submit the form, then
 * hand the login screen's result back to the activity that asked. The result's ReLoding extra
 * tells the asker whether to reload, and settings closes when it is false.
 */
package drarolio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;

import drarolio.AppTestBase;
import drarolio.app.AppContext;
import drarolio.common.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in from settings and from the menu's login prompt; back from the login screen. */
public class LoginTest extends AppTestBase {
	/**
	 * The toast text expected when the phone or password is wrong.
	 */
	static final String REFUSED = "手机号或密码错误，请重新输入";
	/**
	 * The scan result handed to home as the "result" extra, pointing the menu at shop S1.
	 */
	private static final String QR = "{\"qrMessage\":{\"code\":1,\"shopId\":\"S1\",\"ramadhin\":5,\"SSID\":\"ShopWiFi\","
			+ "\"password\":\"12345678\",\"type\":3}}";

	/** The intent the activity started last, checked to be for the expected screen. */
	static Intent next(Activity from, Class<?> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails with the starting activity's class name when nothing was started.
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Hands what `from` set as its result back to `to`, which asked with `request`. */
	static void answer(Activity to, Intent request, Activity from) {
		// The result code and intent come from whatever from set before finishing.
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	static void submit(LoginActivity login, String phone, String pass) {
		((EditText) login.findViewById(R.id.login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.login_pass)).setText(pass);
		login.findViewById(R.id.login_submit).performClick();
	}

	/**
	 * Clicks the home header's setting button and takes the SettingActivity home started.
	 */
	static SettingActivity settings(MainActivity home) {
		home.findViewById(R.id.header_bar_setting).performClick();
		return follow(home, SettingActivity.class);
	}

	@Test
	public void settingsLoginRefusesWrongPasswordThenStoresTheUser() {
		SettingActivity settings = settings(home());
		// While logged out, settings opens the login screen straight away.
		Intent ask = next(settings, LoginActivity.class);
		LoginActivity login = start(LoginActivity.class, ask);

		submit(login, PHONE, "654321");
		// A wrong password leaves the login screen open and stores no login.
		await("refusal", () -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(loggedIn());

		submit(login, PHONE, PASS);
		await("login", login::isFinishing);
		SharedPreferences sp = AppContext.getSharedPreferences(login);
		assertTrue(sp.getBoolean("user.login", false));
		// String.join writes a null as "null", so matching this line also proves that all seven
		// keys were stored.
		assertEquals("U1|123456|张三|13800000000||北京市朝阳区建国路88号|张三",
				String.join("|", sp.getString("user.id", null), sp.getString("user.pass", null), sp.getString("user.name", null),
						sp.getString("user.phone", null), sp.getString("user.face", null), sp.getString("user.address", null),
						sp.getString("user.aname", null)));
		// Once answered with a successful login, settings stays open and shows the account and
		// nickname.
		answer(settings, ask, login);
		assertFalse(settings.isFinishing());
		assertEquals("账号:13800000000", text(settings, R.id.setting_account));
		assertEquals("昵称:张三", text(settings, R.id.setting_name));
	}

	@Test
	public void backFromLoginAnswersAndClosesSettings() {
		SettingActivity settings = settings(home());
		Intent ask = next(settings, LoginActivity.class);
		LoginActivity login = start(LoginActivity.class, ask);
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
		assertNotNull(shadowOf(login).getResultIntent());
		// The default here is true, so only a stored false passes; settings then finishes on
		// receiving this result.
		assertFalse(shadowOf(login).getResultIntent().getBooleanExtra("ReLoding", true));
		answer(settings, ask, login);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void menuLoginPromptReturnsReLodingAndReloadsTheMenu() {
		MainActivity home = home();
		home.findViewById(R.id.content_home_qr).performClick();
		// The scan result goes to home, which then opens the menu for the scanned table.
		shadowOf(home).receiveResult(next(home, CaptureActivity.class), Activity.RESULT_OK, new Intent().putExtra("result", QR));
		MenuActivity menu = follow(home, MenuActivity.class);
		ImageButton love = (ImageButton) menu.findViewById(R.id.menu_head_love);
		await("menu", () -> text(menu, R.id.menu_head_titel_bt).equals("川味小馆"));
		// While logged out, the follow button shows menu_header_love_b.
		assertEquals(R.drawable.menu_header_love_b, shadowOf(love.getDrawable()).getCreatedFromResId());

		love.performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先登录！", shadowOf(prompt).getMessage());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the click's start of the login screen has happened before it is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Intent ask = next(menu, LoginActivity.class);
		LoginActivity login = start(LoginActivity.class, ask);
		submit(login, PHONE, PASS);
		await("login", login::isFinishing);
		// Here the default is false, so only a stored true passes.
		assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("ReLoding", false));
		answer(menu, ask, login);
		// U1 follows S1: only the reloaded menu, asked for with U1's id, shows the shop as followed.
		await("reload", () -> shadowOf(love.getDrawable()).getCreatedFromResId() == R.drawable.menu_header_love_a);

		// A dish ordered after the reload is sent as the logged-in user's and reaches the table's order.
		ListView dishes = (ListView) menu.findViewById(R.id.lv_classcontent);
		MenuTest.row(dishes, R.id.menu_classcontent_name, "宫保鸡丁").findViewById(R.id.menu_classcontent_diancai).performClick();
		PopupWindow order = MenuTest.popup();
		order.getContentView().findViewById(R.id.popu_diancai_submit).performClick();
		await("the order sent", () -> !order.isShowing());
		// The server's order list for table 5 of S1, queried as U1, must hold just this one dish.
		JSONArray lines = post("OrderInfo_queryMyOrder", "shopInfoId", "S1", "ramadhin", "5", "id", "U1", "password", PASS)
				.getJSONObject("orderList").getJSONArray("orders");
		assertEquals(1, lines.size());
		assertEquals("宫保鸡丁", lines.getJSONObject(0).getString("name"));
	}
}
