/*
 * Base class for tests that drive the app's screens. Before each test it starts the backend,
 * resets its data and clears the `PayTask` answer, and after each test it finishes the activities.
 * `await` polls by wall clock while idling the main looper, whereas `advance` moves Robolectric's
 * looper clock without waiting. The other helpers start or follow activities, run requested
 * services, press keys, read text, log in through the real screen, and `post` directly to the
 * backend to set up or inspect its state.
 */
package drarolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import drarolio.app.AppContext;
import drarolio.app.AppManager;
import drarolio.ui.LoginActivity;
import drarolio.ui.MainActivity;
import drarolio.ui.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the replacement backend once, reseeds it before each test and drives the app's own screens. */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
	/**
	 * These are the credentials the tests use to log in as an account the backend already has.
	 */
	protected static final String PHONE = "13800000000";
	protected static final String PASS = "123456";
	protected BackendServer server;

	@Before
	public void startServer() {
		server = BackendServer.start();
		server.reset();
		// With a null answer, paying does not succeed; `CartTest` relies on this. Each test that
		// wants a paid answer sets one itself.
		PayTask.setAnswer(null);
	}

	@After
	public void finishActivities() {
		// The app's own exit path finishes the activities the test opened.
		AppManager.getAppManager().AppExit(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper, letting the server's answers arrive, until the condition holds. */
	protected static void await(String what, BooleanSupplier condition) {
		// The deadline is 15 s of real time. The condition is checked after every idle, so one
		// that already holds returns without any sleep.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// `fail` throws, and that is what ends the loop on timeout.
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the clock run on, so that delayed work (polling ticks, timers) comes due. */
	protected static void advance(long millis) {
		// `idleFor` moves the looper's clock forward and runs the tasks that fall due, without any
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// `setup()` takes the activity through create, start and resume, and makes it visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that the given one asked for, checking that it is of the expected class. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// `getNextStartedActivity` consumes the recorded intent, so each `follow` needs its own
		// start request.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return start(expected, next);
	}

	/**
	 * Plays the system's part for the services the app asked to start (Robolectric only records the
	 * request): creates each and hands it its start command. Returns the last one, or null.
	 */
	protected static Service runStartedServices() {
		Service last = null;
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				// The loop drains every queued service intent. Each service is created and then
				// given flags 0 and start id 1.
				last = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		return last;
	}

	/** Starts the manifest's launcher activity, as the system does. */
	protected static MainActivity home() {
		// The package name is fixed here, and the resolved launcher must be `MainActivity`.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("drarolio.ui");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertEquals(MainActivity.class.getName(), info.activityInfo.name);
		return start(MainActivity.class, main);
	}

	/** The progress dialog a screen shows while it waits, once it shows. */
	protected static Dialog awaitSpinner() {
		// The wait lasts until the newest dialog is both a `ProgressDialog` and showing.
		await("the spinner", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Lets about two seconds pass, answering what arrives, and checks that no dialog was shown meanwhile. */
	protected static void assertNoDialogShownFor2s() {
		// The count of shown dialogs is compared before and after. Because `await` keeps idling
		// the looper, any response that arrives in between is handled and could show a dialog.
		int shown = ShadowDialog.getShownDialogs().size();
		long until = System.currentTimeMillis() + 2000;
		await("two seconds", () -> System.currentTimeMillis() > until);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	/** The back key pressed and let go on the activity's window. */
	protected static void pressBack(Activity a) {
		// This `KeyEvent` constructor gives a repeat count of 0, which is what the activities'
		// `onKeyDown` checks for.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A form POST straight to the replacement backend (to set up or read its state, or act as a tablemate). */
	protected static JSONObject post(String action, String... params) {
		StringBuilder body = new StringBuilder();
		try {
			// Parameters alternate between name and value, and an odd count throws
			// `ArrayIndexOutOfBoundsException`. The body always starts with '&'; for example,
			// ("id", "U2") gives "&id=U2".
			for (int i = 0; i < params.length; i += 2)
				body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			// The backend is reached on the local host at the default HTTP port, as
			// "/app/<action>.action".
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/app/" + action + ".action").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in through the app's own login screen. */
	protected static void login(String phone, String pass) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.login_pass)).setText(pass);
		login.findViewById(R.id.login_submit).performClick();
		// The login screen finishes only after the server accepts the login, so this waits for
		// that acceptance.
		await("login", () -> login.isFinishing());
	}

	protected static boolean loggedIn() {
		// The "user.login" preference is read directly, without going through the app.
		return AppContext.getSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("user.login", false);
	}
}
