/*
 * Drives the settings screen of a logged-in user under Robolectric and checks what it shows, what
 * reaches the shared preferences and what the local backend keeps. openSettings logs in and opens
 * settings from home before each test. The edit rows go through edite and then answer, which both
 * use the request intent kept in ask. Visible outcomes are awaited on a condition, while settle
 * just runs the main looper for checks that nothing was sent.
 */
package drarolio.ui;

import static drarolio.ui.LoginTest.answer;
import static drarolio.ui.LoginTest.next;
import static drarolio.ui.LoginTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import drarolio.AppTestBase;
import drarolio.app.AppContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen of a logged-in user: profile, WiFi, feedback, cache, more, update, log out, avatar. */
public class SettingsTest extends AppTestBase {
	private SettingActivity settings;
	private SharedPreferences sp;
	/**
	 * Intent of the last edit screen edite opened; answer needs it to deliver that screen's result
	 * back to settings.
	 */
	private Intent ask;

	@Before
	public void openSettings() {
		login(PHONE, PASS);
		settings = settings(home());
		sp = AppContext.getSharedPreferences(settings);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String dialogTitle() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Gives "" rather than null when no dialog has been shown, so await conditions can compare
		// it directly.
		return d == null ? "" : String.valueOf(shadowOf(d).getTitle());
	}

	private static void clickPositive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Gives a request that was sent time to come back (a local server answers in a few ms). */
	private static void settle() throws InterruptedException {
		// 40 rounds of idling plus a 20 ms sleep give a request about 800 ms to be answered and
		// its callback to run. It serves checks that expect no change, where there is no condition
		// to await.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private EditeActivity edite(int id, int code) {
		// Clicks the row and checks that the captured intent carries the expected "code" extra (1
		// for the nickname, 2 for the address), then starts the edit screen with that intent.
		settings.findViewById(id).performClick();
		ask = next(settings, EditeActivity.class);
		assertEquals(code, ask.getIntExtra("code", 0));
		return start(EditeActivity.class, ask);
	}

	@Test
	public void nicknameAndAddressReachTheServerAndThePrefs() {
		EditeActivity name = edite(R.id.setting_view_name, 1);
		type(name, R.id.edit_name, "李四");
		name.findViewById(R.id.edit_name_submit).performClick();
		await("name saved", name::isFinishing);
		// answer hands the edit screen's result to settings for the intent in ask, after which the
		// name row shows the new nickname.
		answer(settings, ask, name);
		assertEquals("昵称:李四", text(settings, R.id.setting_name));

		EditeActivity address = edite(R.id.setting_view_address, 2);
		type(address, R.id.edit_adress, "上海市浦东新区世纪大道1号");
		type(address, R.id.edit_aname, "王五");
		address.findViewById(R.id.edit_address_submit).performClick();
		await("address saved", address::isFinishing);
		// The receiver name from edit_aname is kept as user.aname next to the address, so both are
		// checked in one string.
		assertEquals("上海市浦东新区世纪大道1号|王五", sp.getString("user.address", "") + "|" + sp.getString("user.aname", ""));

		// What the server kept comes back with the next login, on a device that remembers nothing.
		sp.edit().clear().commit();
		// The login answer copies name, address and aname from the server's user record, which is
		// how the cleared prefs get them back.
		login(PHONE, PASS);
		assertEquals("昵称:李四", text(settings(home()), R.id.setting_name));
		assertEquals("上海市浦东新区世纪大道1号|王五", sp.getString("user.address", "") + "|" + sp.getString("user.aname", ""));
	}

	@Test
	public void emptyFieldsSendNothing() throws Exception {
		EditeActivity name = edite(R.id.setting_view_name, 1);
		name.findViewById(R.id.edit_name_submit).performClick();
		EditeActivity address = edite(R.id.setting_view_address, 2);
		// Only the address is typed and the receiver name stays empty, so this submit must be
		// refused too.
		type(address, R.id.edit_adress, "上海市浦东新区世纪大道1号");
		address.findViewById(R.id.edit_address_submit).performClick();
		settings.findViewById(R.id.setting_view_advice).performClick();
		FeedbackActivity feedback = follow(settings, FeedbackActivity.class);
		type(feedback, R.id.feedback_content, "菜上得太慢");
		feedback.findViewById(R.id.feedback_submit).performClick();
		// settle rather than await, because there is no outcome to wait for, only time to let any
		// request arrive.
		settle();
		assertFalse(name.isFinishing());
		assertFalse(address.isFinishing());
		// The seeded name and address are unchanged, and "[]" is the empty list of stored
		// feedback.
		assertEquals("张三|北京市朝阳区建国路88号", sp.getString("user.name", "") + "|" + sp.getString("user.address", ""));
		assertEquals("[]", server.feedback());
	}

	@Test
	public void feedbackIsStoredByTheServer() {
		settings.findViewById(R.id.setting_view_advice).performClick();
		FeedbackActivity feedback = follow(settings, FeedbackActivity.class);
		type(feedback, R.id.feedback_content, "菜上得太慢");
		type(feedback, R.id.feedback_call, "13800000000");
		feedback.findViewById(R.id.feedback_submit).performClick();
		await("thanks", () -> dialogTitle().equals("反馈成功"));
		assertEquals("[{\"id\":\"U1\",\"content\":\"菜上得太慢\",\"call\":\"13800000000\"}]", server.feedback());
		clickPositive();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void wifiRowTogglesCacheDialogShowsAndMoreOpens() {
		assertEquals("开启", text(settings, R.id.setting_wifi));
		settings.findViewById(R.id.setting_view_wifi).performClick();
		assertEquals("关闭", text(settings, R.id.setting_wifi));
		// Each check uses the opposite default, so a missing key fails the assertion instead of
		// passing by default.
		assertFalse(sp.getBoolean("user.wifi", true));
		settings.findViewById(R.id.setting_view_wifi).performClick();
		assertEquals("开启", text(settings, R.id.setting_wifi));
		assertTrue(sp.getBoolean("user.wifi", false));

		settings.findViewById(R.id.setting_clean).performClick();
		assertEquals("清除缓存", dialogTitle());
		clickPositive();

		settings.findViewById(R.id.setting_more).performClick();
		MoreActivity more = follow(settings, MoreActivity.class);
		assertEquals("更多", text(more, R.id.header_bar_title));
	}

	@Test
	public void updateSaysUpToDateThenDownloadsTheNewerPackageForTheInstaller() throws Exception {
		// With the version the backend serves at first, the check ends in a toast and no update
		// dialog.
		settings.findViewById(R.id.setting_UpApp).performClick();
		await("up to date", () -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialogTitle().equals("软件版本更新"));

		// A served version code of 2 makes the next check offer the update, and confirming starts
		// the download of the package that /version.xml names.
		server.setVersionCode(2);
		settings.findViewById(R.id.setting_UpApp).performClick();
		await("offer", () -> dialogTitle().equals("软件版本更新"));
		clickPositive();
		await("installer", () -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data is a file path, and the saved file must hold the bytes served for
		// /app/drarolio.apk.
		String apk = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8);
		assertTrue(apk, apk.startsWith("drarolio.apk"));
	}

	@Test
	public void logOutClearsTheUserAndClosesSettings() {
		settings.findViewById(R.id.setting_exit).performClick();
		assertEquals("退出登录", dialogTitle());
		clickPositive();
		assertFalse(loggedIn());
		// Concatenating the six keys lets one assertion cover them all, because any value left
		// behind makes the string non-empty.
		assertEquals("", sp.getString("user.id", "") + sp.getString("user.pass", "") + sp.getString("user.phone", "")
				+ sp.getString("user.name", "") + sp.getString("user.address", "") + sp.getString("user.aname", ""));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void avatarFromGalleryIsCroppedShownUploadedAndLoadedNextTime() {
		ImageView face = (ImageView) settings.findViewById(R.id.setting_face);
		face.performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, choice.getListView().getCount());
		shadowOf(choice).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery's answer must start a crop of that same image, asked for 150 px wide.
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(settings).getNextStartedActivity();
		assertNotNull(crop);
		assertEquals("content://media/external/images/media/7", crop.getDataString());
		assertEquals(150, crop.getIntExtra("outputX", 0));

		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop answer carries the bitmap under "data". The face must show that very bitmap,
		// and user.face gets a name once the upload is answered.
		shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertSame(photo, ((BitmapDrawable) face.getDrawable()).getBitmap());
		await("upload", () -> !sp.getString("user.face", "").equals(""));

		ImageView next = (ImageView) settings(home()).findViewById(R.id.setting_face);
		// The server's placeholder is 64 px wide; only the uploaded picture is 150.
		// Picasso hands its results to the main thread in batches after a delay, so the clock runs on.
		await("face from /headPic/", () -> {
			advance(200);
			return width(next.getDrawable()) == 150;
		});
	}

	private static int width(Drawable d) {
		// Gives -1 for anything but a bitmap drawable, such as no drawable yet, so the await keeps
		// going.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}
}
