/*
 * Drives the city picker from the home header: opening it, reading the located city or the city
 * list grouped by letter, jumping with the letter strip, choosing a city and handing the choice
 * back to home. openCity and returnTo bracket each choice. The first captures the for-result
 * intent home started, and the second delivers the picker's result to that same request. city()
 * reads the stored choice from shared preferences, and LocatedGeocoder fixes which address any
 * coordinates resolve to.
 */
package drarolio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import drarolio.AppTestBase;
import drarolio.app.AppContext;
import drarolio.common.pinyin.AssortView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class CityTest extends AppTestBase {

	/** Opens CityActivity from the home header's city picker. */
	private static CityActivity openCity(MainActivity home, Intent[] request) {
		// Takes the for-result intent home started after the title click and checks that it
		// targets CityActivity before starting it. The intent is written into request[0] so the
		// caller can later pass it to returnTo, while the method itself returns the activity.
		home.findViewById(R.id.header_bar_view_title).performClick();
		request[0] = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(CityActivity.class.getName(), request[0].getComponent().getClassName());
		return start(CityActivity.class, request[0]);
	}

	private static void returnTo(MainActivity home, Intent request, CityActivity city) {
		// The picker must have finished after a choice. receiveResult then feeds its result code
		// and intent to home as the answer to that request, and that answer is what updates home's
		// header text.
		assertTrue(city.isFinishing());
		shadowOf(home).receiveResult(request, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
	}

	private static String city() {
		// The city a choice saved under "user.city", or null when none has been stored yet.
		return AppContext.getSharedPreferences(RuntimeEnvironment.getApplication()).getString("user.city", null);
	}

	/**
	 * The platform's geocoder, answering with the address a test gives it (Robolectric's own keeps
	 * its answer per instance, and the location stand-in makes a new Geocoder each time).
	 */
	@Implements(Geocoder.class)
	public static class LocatedGeocoder {
		/**
		 * Static, so every Geocoder instance, however many are created, answers with the same
		 * list; a test sets it before the picker starts locating.
		 */
		static List<Address> found;

		/**
		 * Ignores the coordinates and max and returns whatever found holds.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			return found;
		}
	}

	@Test
	@Config(shadows = LocatedGeocoder.class)
	public void locatedCityIsShownAndChosen() {
		Context app = RuntimeEnvironment.getApplication();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(23.13);
		here.setLongitude(113.26);
		here.setTime(System.currentTimeMillis());
		// Gives the network provider a last-known position stamped with the current time, and the
		// shadow geocoder maps it to an address whose locality is 广州.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		Address address = new Address(Locale.CHINA);
		address.setLocality("广州");
		LocatedGeocoder.found = Collections.singletonList(address);

		MainActivity home = home();
		TextView headCity = (TextView) home.findViewById(R.id.city_name);
		// Before any choice is made, the header shows the prompt text rather than a city.
		assertEquals("选择城市", headCity.getText().toString());
		Intent[] request = new Intent[1];
		CityActivity city = openCity(home, request);
		ExpandableListView list = (ExpandableListView) city.findViewById(R.id.city_elv);
		// The list's first child is the located-city header row, and clicking it chooses the
		// located city.
		View header = list.getChildAt(0);
		TextView located = (TextView) header.findViewById(R.id.elv_city_name);
		await("location", () -> located.getText().toString().equals("广州"));
		header.performClick();
		assertEquals("广州", city());
		returnTo(home, request[0], city);
		assertEquals("广州", headCity.getText().toString());
	}

	@Test
	public void citiesGroupedByPinyinLetterStripJumpsAndTapChooses() {
		MainActivity home = home();
		Intent[] request = new Intent[1];
		CityActivity city = openCity(home, request);
		ExpandableListView list = (ExpandableListView) city.findViewById(R.id.city_elv);
		TextView located = (TextView) list.getChildAt(0).findViewById(R.id.elv_city_name);
		// No position or geocoder answer is set up here, so the header row is expected to show the
		// failure text, and clicking it must not finish the picker.
		await("location", () -> located.getText().toString().startsWith("定位失败"));
		list.getChildAt(0).performClick();
		assertFalse(city.isFinishing());

		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> letters = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			letters.add((String) adapter.getGroup(g));
			assertTrue(list.isGroupExpanded(g));
		}
		// Groups exist only for letters that some city starts with, so I, O, P, R, U and V are
		// absent, and every group must be expanded.
		assertEquals(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "Q", "S", "T", "W", "X", "Y", "Z"), letters);
		assertEquals(5, adapter.getChildrenCount(letters.indexOf("C"))); // 成都 重庆 长沙 长春 常州
		assertEquals("重庆", adapter.getChild(letters.indexOf("C"), 1));
		assertEquals("厦门", adapter.getChild(letters.indexOf("X"), 0));

		AssortView strip = (AssortView) city.findViewById(R.id.city_assort);
		// The strip is treated as 27 equal slices, one for each letter plus "#". "S" is at index
		// 18, so y = height × 18.5 / 27, the middle of its slice.
		float y = strip.getHeight() * ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf("S") + 0.5f) / 27;
		long t = SystemClock.uptimeMillis();
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("S", ((TextView) popup.getContentView().findViewById(R.id.alert_dialog_content)).getText().toString());
		// The popup shows the touched letter while the finger is down and hides on release; idling
		// the main looper lets the jump finish before the list is read.
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		assertFalse(popup.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		// After the jump, the S group header is the first visible row, so the next row is the
		// first city in S.
		assertEquals("S", ((TextView) list.getChildAt(0).findViewById(R.id.elv_city_group_name)).getText().toString());

		assertEquals("上海", ((TextView) list.getChildAt(1).findViewById(R.id.elv_city_child_name)).getText().toString());
		list.getChildAt(1).performClick();
		assertEquals("上海", city());
		returnTo(home, request[0], city);
		assertEquals("上海", ((TextView) home.findViewById(R.id.city_name)).getText().toString());
	}

	@Test
	public void leavingTheCityScreenStopsLocating() throws Exception {
		MainActivity home = home();
		home.findViewById(R.id.header_bar_view_title).performClick();
		// Built through a controller rather than start so the test can run pause, stop and destroy
		// itself after the back press.
		ActivityController<CityActivity> controller = Robolectric.buildActivity(CityActivity.class,
				shadowOf(home).getNextStartedActivityForResult().intent).setup();
		pressBack(controller.get());
		controller.pause().stop().destroy();
		// Reads the private location client and its private started flag by reflection; after
		// destroy, the flag must be false.
		Field client = CityActivity.class.getDeclaredField("mLocationClient");
		client.setAccessible(true);
		Field started = LocationClient.class.getDeclaredField("started");
		started.setAccessible(true);
		assertFalse(started.getBoolean(client.get(controller.get())));
	}
}
