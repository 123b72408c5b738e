/*
 * Checks the home tab: the banner pager with one indicator dot per page, a single placeholder page
 * when the server has no banners, and the wifi icon that flips both its image and a stored
 * preference. dotSelected and imageRes read back what the views actually draw.
 */
package drarolio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioGroup;

import backend.BackendServer;

import drarolio.AppTestBase;
import drarolio.app.AppContext;
import drarolio.widget.IndexBarLinearLayout;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

public class HomeTest extends AppTestBase {

	private static boolean dotSelected(IndexBarLinearLayout bar, int i) {
		// Each dot's background is an InsetDrawable wrapping a ColorDrawable, and the dot counts
		// as selected when that color equals orange_01. Any other background shape throws
		// ClassCastException here.
		int color = ((ColorDrawable) ((InsetDrawable) bar.getChildAt(i).getBackground()).getDrawable()).getColor();
		return color == bar.getResources().getColor(R.color.orange_01);
	}

	private static int imageRes(ImageView v) {
		// The resource id the drawable was created from, as Robolectric's shadow records it.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launcherOpensHomeWithOnePageAndDotPerBanner() throws Exception {
		MainActivity home = home();

		assertEquals(R.id.main_footbar_home, ((RadioGroup) home.findViewById(R.id.main_footbar)).getCheckedRadioButtonId());
		ViewPager pager = (ViewPager) home.findViewById(R.id.content_home_viewpager);
		await("banners", () -> pager.getAdapter().getCount() == 2);
		IndexBarLinearLayout dots = (IndexBarLinearLayout) home.findViewById(R.id.content_home_indexbar);
		assertEquals(2, dots.getChildCount());
		assertTrue(dotSelected(dots, 0));
		assertFalse(dotSelected(dots, 1));

		// Moving to page 1 moves the selection to the second dot without changing how many dots
		// exist.
		pager.setCurrentItem(1);
		assertEquals(2, dots.getChildCount());
		assertFalse(dotSelected(dots, 0));
		assertTrue(dotSelected(dots, 1));
	}

	@Test
	public void noBannersGiveOnePlaceholderPage() throws Exception {
		// Reaches the server's private store and empties its banners list, so home loads with no
		// banners at all.
		Field store = BackendServer.class.getDeclaredField("store");
		store.setAccessible(true);
		Object state = store.get(server);
		Field banners = state.getClass().getDeclaredField("banners");
		banners.setAccessible(true);
		((List<?>) banners.get(state)).clear(); // the next test's reseed restores them

		MainActivity home = home();
		ViewPager pager = (ViewPager) home.findViewById(R.id.content_home_viewpager);
		await("placeholder", () -> pager.getAdapter().getCount() == 1);
		ImageView page = (ImageView) pager.getChildAt(0);
		// With no banners, the only page shows bg_home_face and gets a single dot, which is
		// selected.
		assertEquals(R.drawable.bg_home_face, imageRes(page));
		IndexBarLinearLayout dots = (IndexBarLinearLayout) home.findViewById(R.id.content_home_indexbar);
		assertEquals(1, dots.getChildCount());
		assertTrue(dotSelected(dots, 0));
	}

	@Test
	public void wifiIconTogglesIconAndPref() {
		MainActivity home = home();
		ImageView wifi = (ImageView) home.findViewById(R.id.content_home_wifi);
		assertEquals(R.drawable.home_wifi_a, imageRes(wifi));

		wifi.performClick();
		assertEquals(R.drawable.home_wifi_b, imageRes(wifi));
		// The default here is true, so this passes only if false was stored.
		assertFalse(AppContext.getSharedPreferences(home).getBoolean("user.wifi", true));

		wifi.performClick();
		assertEquals(R.drawable.home_wifi_a, imageRes(wifi));
		// Here the default is false, so passing proves that true was stored.
		assertTrue(AppContext.getSharedPreferences(home).getBoolean("user.wifi", false));
	}
}
