/*
 * Drives registration and password change through the real screens against the backend. It reads
 * the SMS code that was sent from `server.lastCode` and types a code guaranteed to differ from it,
 * which checks the refusal path before the right code moves the flow on. It also checks that an
 * already registered phone is refused, that the agreement opens, and that pressing back twice on
 * home finishes every open activity.
 */
package drarolio.ui;

import static drarolio.ui.LoginTest.next;
import static drarolio.ui.LoginTest.settings;
import static drarolio.ui.LoginTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import drarolio.AppTestBase;
import drarolio.app.AppContext;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, change the password, and leave the app with back twice. */
public class AccountTest extends AppTestBase {
	/**
	 * This number differs from `PHONE`, so the registration starts from an unregistered number.
	 * The backend is reset before every test.
	 */
	private static final String NEW_PHONE = "13900000001";
	private static final String MISMATCH = "您输入的短信验证码与手机号不匹配，请重新获取短信验证码";

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The screens mark their current step by the checked radio button, so its id identifies the
	 * step.
	 */
	private static int step(Activity a, int group) {
		return ((RadioGroup) a.findViewById(group)).getCheckedRadioButtonId();
	}

	private static String dialogTitle() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returning "" when no alert exists yet lets the polling conditions call `equals` and
		// `startsWith` safely.
		return d == null ? "" : String.valueOf(shadowOf(d).getTitle());
	}

	/**
	 * This returns a six-digit code different from the one sent: "123456" gives "654321", and
	 * anything else gives "123456".
	 */
	private static String wrong(String code) {
		return code.equals("123456") ? "654321" : "123456";
	}

	/** The registration screen, reached from the login screen that settings opens. */
	private static SignInActivity signIn() {
		SettingActivity settings = settings(home());
		LoginActivity login = start(LoginActivity.class, next(settings, LoginActivity.class));
		login.findViewById(R.id.login_header_other).performClick();
		return follow(login, SignInActivity.class);
	}

	@Test
	public void registerRefusesWrongCodeAndUnequalPasswordsThenTheNewAccountLogsIn() {
		SignInActivity sign = signIn();
		type(sign, R.id.signin_phone, NEW_PHONE);
		sign.findViewById(R.id.signin_agree).performClick();
		sign.findViewById(R.id.signin_getcode).performClick();
		await("code step", () -> step(sign, R.id.signin_rg) == R.id.signin_bt_code);
		String code = server.lastCode(NEW_PHONE);

		type(sign, R.id.signin_code, wrong(code));
		sign.findViewById(R.id.sigin_sendCode).performClick();
		await("wrong code", () -> MISMATCH.equals(ShadowToast.getTextOfLatestToast()));
		// After a wrong code, the screen stays on the code step.
		assertEquals(R.id.signin_bt_code, step(sign, R.id.signin_rg));
		type(sign, R.id.signin_code, code);
		sign.findViewById(R.id.sigin_sendCode).performClick();
		await("password step", () -> step(sign, R.id.signin_rg) == R.id.signin_bt_pass);

		type(sign, R.id.signin_pass, "abc123");
		type(sign, R.id.signin_repass, "abc124");
		sign.findViewById(R.id.signin_join).performClick();
		// Unequal passwords are caught before any request is made, so the toast can be checked
		// without waiting.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(sign, R.id.signin_repass, "abc123");
		sign.findViewById(R.id.signin_join).performClick();
		await("registered", () -> dialogTitle().equals("注册成功！"));

		login(NEW_PHONE, "abc123");
		assertTrue(loggedIn());
		assertEquals(NEW_PHONE, AppContext.getSharedPreferences(sign).getString("user.phone", ""));
	}

	@Test
	public void registeredPhoneIsSentBackToLoginAndAgreementOpens() {
		SignInActivity sign = signIn();
		sign.findViewById(R.id.signin_agreement).performClick();
		// `follow` consumes the agreement intent, and the test then goes on with the sign-in
		// screen.
		follow(sign, AgreemnentActivity.class);

		type(sign, R.id.signin_phone, PHONE);
		sign.findViewById(R.id.signin_agree).performClick();
		sign.findViewById(R.id.signin_getcode).performClick();
		await("refusal", () -> dialogTitle().startsWith("您的手机号已注册"));
		// The refusal leaves the first step checked. `signin_bt_pong` is the id as the layout
		// names it.
		assertEquals(R.id.signin_bt_pong, step(sign, R.id.signin_rg));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog's positive button finishes the sign-in screen.
		assertTrue(sign.isFinishing());
	}

	@Test
	public void passwordRowSetsANewPasswordAndTheOldOneIsRefused() {
		login(PHONE, PASS);
		SettingActivity settings = settings(home());
		settings.findViewById(R.id.setting_view_password).performClick();
		RetrievePasswordActivity retrieve = follow(settings, RetrievePasswordActivity.class);
		type(retrieve, R.id.retrieve_phone, PHONE);
		retrieve.findViewById(R.id.retrieve_getcode).performClick();
		await("code step", () -> step(retrieve, R.id.retrieve_rg) == R.id.retrieve_bt_code);
		String code = server.lastCode(PHONE);
		type(retrieve, R.id.retrieve_code, wrong(code));
		retrieve.findViewById(R.id.retrieve_sendCode).performClick();
		await("wrong code", () -> MISMATCH.equals(ShadowToast.getTextOfLatestToast()));
		type(retrieve, R.id.retrieve_code, code);
		retrieve.findViewById(R.id.retrieve_sendCode).performClick();
		await("password step", () -> step(retrieve, R.id.retrieve_rg) == R.id.retrieve_bt_pass);
		type(retrieve, R.id.retrieve_pass, "654321");
		type(retrieve, R.id.retrieve_repass, "654321");
		retrieve.findViewById(R.id.retrieve_submit).performClick();
		await("changed", retrieve::isFinishing);
		// The stored password changed because the logged-in phone is the same one that was reset.
		assertEquals("654321", AppContext.getSharedPreferences(retrieve).getString("user.pass", ""));

		LoginActivity login = start(LoginActivity.class, new Intent());
		// The old password is now refused by the server, and the login screen stays open.
		submit(login, PHONE, PASS);
		await("old password refused", () -> LoginTest.REFUSED.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		submit(login, PHONE, "654321");
		await("new password", login::isFinishing);
		assertEquals("654321", AppContext.getSharedPreferences(login).getString("user.pass", ""));
	}

	@Test
	public void backTwiceOnHomeFinishesEveryActivity() {
		login(PHONE, PASS);
		MainActivity home = home();
		SettingActivity settings = settings(home);
		pressBack(home);
		// The first back press shows the exit hint and keeps home open. The second finishes both
		// home and settings.
		assertEquals(home.getString(R.string.back_exit_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		pressBack(home);
		assertTrue(home.isFinishing());
		assertTrue(settings.isFinishing());
	}
}
