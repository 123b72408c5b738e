/*
 * Checks the message screen opened from the home header: when logged in its list loads two
 * messages and a row opens their detail, the header button of the message screen switches push on
 * and off, leaving the screen loads nothing more, and when logged out the list stays empty. The
 * push state is read from a private static field of PushManager by reflection, and the switch's
 * icon is compared by the drawable resource it was inflated from.
 */
package drarolio.ui;

import static drarolio.ui.SelfTabTest.rows;
import static drarolio.ui.SelfTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;

import drarolio.AppTestBase;
import drarolio.app.AppContext;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MessageTest extends AppTestBase {

	/** Whether the push stand-in is started (it keeps only that). */
	private static boolean pushStarted() throws Exception {
		// The field is static, so it is read with a null receiver; setAccessible is needed because
		// it is private.
		Field started = PushManager.class.getDeclaredField("started");
		started.setAccessible(true);
		return started.getBoolean(null);
	}

	private static int icon(ImageButton button) {
		// Comparing resource ids rather than bitmaps lets the test tell the on and off icons apart
		// directly.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	private static MessageActivity openMessages() {
		MainActivity home = home();
		home.findViewById(R.id.header_bar_message).performClick();
		return follow(home, MessageActivity.class);
	}

	@Test
	public void messagesOpenTheirDetailAndPushSwitchToggles() throws Exception {
		login(PHONE, PASS);
		MessageActivity messages = openMessages();
		ListView list = (ListView) messages.findViewById(R.id.lv_message);
		// The list fills after a background load, so rows are only read once the adapter holds
		// both messages.
		await("messages", () -> list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("川味小馆新店开业", "粤香茶餐厅早茶上新"), rows(list, R.id.lv_message_pushname));

		tap(list, 1);
		MessageDetailActivity detail = follow(messages, MessageDetailActivity.class);
		await("message detail", () -> text(detail, R.id.message_detail_content).equals("早茶新品虾饺上市，买二送一。"));
		assertEquals("粤香茶餐厅早茶上新", text(detail, R.id.message_detail_title));
		assertEquals("粤香茶餐厅", text(detail, R.id.header_bar_title));
		assertEquals("广州市天河区体育西路2号", text(detail, R.id.message_detail_address));
		assertEquals("020-87654321", text(detail, R.id.message_detail_phone));

		// In MessageActivity the same header_bar_message id that opened this screen from home is
		// the push switch.
		ImageButton push = (ImageButton) messages.findViewById(R.id.header_bar_message);
		assertEquals(R.drawable.bg_push_colse, icon(push));
		push.performClick();
		assertEquals(R.drawable.bg_push_kai, icon(push));
		assertTrue(pushStarted());
		push.performClick();
		assertEquals(R.drawable.bg_push_colse, icon(push));
		assertFalse(pushStarted());
		// The default of true in this read means a missing key would fail the test; only a stored
		// false passes.
		assertFalse(AppContext.getSharedPreferences(messages).getBoolean("user.islove", true));
		push.performClick();
		assertEquals(R.drawable.bg_push_kai, icon(push));
		assertTrue(pushStarted());
	}

	@Test
	public void leavingMessagesLoadsThemNoMore() {
		login(PHONE, PASS);
		MainActivity home = home();
		home.findViewById(R.id.header_bar_message).performClick();
		// The activity is built from the intent home started, instead of through follow, so this
		// test holds a controller and can pause it after pressing back.
		ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.lv_message);
		await("messages", () -> list.getAdapter().getCount() == 2);
		pressBack(controller.get());
		assertTrue(controller.get().isFinishing());
		// Pausing after finishing must not start a fresh load: no dialog may appear in the next
		// two seconds.
		controller.pause();
		assertNoDialogShownFor2s();
	}

	@Test
	public void loggedOutMessagesStayEmpty() throws Exception {
		MessageActivity messages = openMessages();
		// The real sleep gives background work time to finish, and idling the main looper runs
		// anything it posted, so an empty adapter means nothing was loaded.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) messages.findViewById(R.id.lv_message)).getAdapter().getCount());
	}
}
