/*
 * Pages through a fixed list of prebuilt banner views: instantiateItem attaches the view at the
 * position to the pager and returns that view as the page key, which isViewFromObject compares by
 * identity.
 */
package drarolio.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页广告位的适配器，页面就是传入的View列表
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> listViews;

	public ViewPagerAdapter(List<View> listViews) {
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = listViews.get(position);
		// A view can have only one parent, so adding it again before destroyItem has removed it
		// throws.
		container.addView(view);
		return view;
	}

	// 页面会被重复使用，所以这里要从容器中移除
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
