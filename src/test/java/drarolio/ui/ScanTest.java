/*
 * Covers the QR path from the home screen: the QR button asks for CaptureActivity with request
 * code 1, the test feeds synthetic NV21 frames to the camera's preview callback, and the decoded
 * text comes back under the "result" extra. Home then acts on the qrMessage it holds: code 1 opens
 * MenuActivity for shopId and ramadhin and joins the WiFi network from SSID and password. Code 2
 * opens ShopPayActivity with id and code, and with the user.wifi preference off no network is
 * added. Cancelling, or a text without qrMessage, starts nothing.
 */
package drarolio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import drarolio.AppTestBase;
import drarolio.app.AppContext;
import drarolio.common.UiHelper;
import drarolio.common.zxing.CaptureActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class ScanTest extends AppTestBase {
	private static final String MENU_QR = "{\"qrMessage\":{\"code\":1,\"shopId\":\"S1\",\"ramadhin\":5,\"SSID\":\"ShopWiFi\",\"password\":\"12345678\",\"type\":3}}";
	private static final String SHOP_QR = "{\"qrMessage\":{\"code\":2,\"shopId\":\"S2\",\"ramadhin\":0,\"SSID\":\"YueXiang\",\"password\":\"87654321\",\"type\":3}}";
	private MainActivity home;

	@Before
	public void openHome() throws Exception {
		// UiHelper keeps the WifiManager of the first scan in a static; a new process starts without it.
		Field wifi = UiHelper.class.getDeclaredField("wifiConnect");
		wifi.setAccessible(true);
		// Clearing the static before each test keeps a WifiManager held from an earlier test from
		// being reused.
		wifi.set(null, null);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}

	/** Taps the home QR button and opens the scanner it asks for with request code 1. */
	private IntentForResult openScanner() {
		home.findViewById(R.id.content_home_qr).performClick();
		IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(1, scan.requestCode);
		// Clearing the queue means later getNextStartedActivity calls see only what home starts
		// after the scan result.
		shadowOf(home).clearNextStartedActivities();
		return scan;
	}

	/** An NV21 preview frame of the camera's preview size: the QR code (or nothing) in the Y plane, grey VU plane. */
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// NV21 holds w·h luma bytes followed by w·h/2 interleaved VU bytes; a 640×480 preview
		// gives 307200 + 153600 = 460800.
		byte[] nv21 = new byte[w * h * 3 / 2];
		// A light luma background with neutral chroma (128) leaves only the dark QR modules for
		// the decoder to find.
		Arrays.fill(nv21, 0, w * h, (byte) 235);
		Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
		if (text != null) {
			// The code takes three quarters of the shorter side and is centred: at 640×480 side is
			// 360, left 140 and top 60.
			int side = Math.min(w, h) * 3 / 4;
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			int left = (w - side) / 2, top = (h - side) / 2;
			for (int y = 0; y < side; y++)
				for (int x = 0; x < side; x++)
					if (qr.get(x, y))
						nv21[(top + y) * w + left + x] = 16;
		}
		return nv21;
	}

	private static Camera camera(CaptureActivity capture) throws Exception {
		Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		// The scanner's camera is private, so reflection is the way to reach it and drive its
		// preview callback.
		return (Camera) f.get(capture);
	}

	@Test
	public void scanningATableCodeOpensThatTablesMenuAndJoinsTheShopWifi() throws Exception {
		IntentForResult scan = openScanner();
		CaptureActivity capture = start(CaptureActivity.class, scan.intent);
		Camera camera = camera(capture);
		assertTrue(shadowOf(camera).isPreviewing());

		// A frame with no code must keep the scanner open; only the frame holding MENU_QR finishes
		// it.
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		assertFalse("a frame without a code keeps scanning", capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(camera, MENU_QR));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		Intent result = shadowOf(capture).getResultIntent();
		assertEquals(MENU_QR, result.getStringExtra("result"));

		// Feeding the scanner's result to home is what triggers the menu launch and the WiFi join.
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, result);
		Intent menu = shadowOf(home).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("S1", menu.getStringExtra("shopId"));
		assertEquals(5, menu.getIntExtra("ramadhin", -1));
		WifiManager wifi = (WifiManager) home.getSystemService(Context.WIFI_SERVICE);
		// The network is joined after the menu is started, so the test waits until a configured
		// network appears.
		await("the shop's WiFi joined", () -> !wifi.getConfiguredNetworks().isEmpty());
		WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
		// WifiConfiguration expects the SSID and the key wrapped in double quotes.
		assertEquals("\"ShopWiFi\"", joined.SSID);
		assertEquals("\"12345678\"", joined.preSharedKey);
		// The network enabled last must be the one just added.
		assertEquals(joined.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
	}

	@Test
	public void cancelHandsBackNothingAndAShopCodeOpensTheShopPageWithoutWifi() throws Exception {
		IntentForResult scan = openScanner();
		CaptureActivity capture = start(CaptureActivity.class, scan.intent);
		capture.findViewById(R.id.capture_cancel).performClick();
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
		assertNull(shadowOf(capture).getResultIntent());
		// A cancelled result with no intent must make home start nothing.
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(home).getNextStartedActivity());

		AppContext.getSharedPreferences(home).edit().putBoolean("user.wifi", false).commit();
		scan = openScanner();
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", SHOP_QR));
		Intent shop = shadowOf(home).getNextStartedActivity();
		assertEquals(ShopPayActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("S2", shop.getStringExtra("id"));
		assertEquals(2, shop.getIntExtra("code", 0));
		// Advancing the clock 1000 ms gives any WiFi join time to happen before the empty network
		// list is checked.
		advance(1000);
		List<WifiConfiguration> networks = ((WifiManager) home.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks();
		assertTrue(networks.isEmpty());

		// Other codes that name "code" open nothing.
		for (String other : new String[] { "code 1234", "{\"code\":1}" }) {
			scan = openScanner();
			shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", other));
			assertNull(shadowOf(home).getNextStartedActivity());
		}
	}
}
