/*
 * Builds every row of a `BaseAdapter` at once as vertical children, with no scrolling and no
 * recycling. Each `setAdapter` call discards the old rows and creates every row again with a null
 * `convertView`.
 */
package drarolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 不滚动的竖直列表，用适配器一次生成全部行
 */
public class LinearLayoutForListView extends LinearLayout {

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	// 每次都清空后重新生成所有行
	public void setAdapter(BaseAdapter adapter) {
		removeAllViews();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
