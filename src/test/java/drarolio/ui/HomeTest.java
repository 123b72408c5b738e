package drarolio.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import drarolio.AppTestBase;
import drarolio.widget.IndexBarLinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTestBase {

	@Test
	public void launcherOpensHomeWithOnePageAndDotPerBanner() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("drarolio.ui");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertEquals(MainActivity.class.getName(), info.activityInfo.name);
		MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();

		assertEquals(R.id.main_footbar_home, ((RadioGroup) home.findViewById(R.id.main_footbar)).getCheckedRadioButtonId());
		ViewPager pager = (ViewPager) home.findViewById(R.id.content_home_viewpager);
		await("banners", () -> pager.getAdapter().getCount() == 2);
		assertEquals(2, ((IndexBarLinearLayout) home.findViewById(R.id.content_home_indexbar)).getChildCount());
	}
}
