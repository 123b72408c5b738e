/*
 * Provides the page-indicator dots under the banner: setCount decides how many dots there are and
 * setIndex which one is highlighted. Both setters only store a value and do not refresh, so the
 * caller must rebuild or notify the views for a change to show.
 */
package drarolio.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import drarolio.ui.R;

/**
 * 广告位下方的页码圆点，每页一个，当前页为橙色
 */
public class PicturesIndextAdaper extends BaseAdapter {

	private Context context;
	private int count;
	/**
	 * Highlighted position; a value outside 0 to count-1 leaves every dot white.
	 */
	private int index;

	public PicturesIndextAdaper(Context context) {
		this.context = context;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Always makes a new dot; parent may be null. The caller sets WRAP_CONTENT params, so the
	 * size comes from the minimum size and the gap from the inset of the background.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		float density = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels: at density 2.0 the dot is at least 24 px square with a 6 px inset
		// on every side, leaving a 12 px coloured square.
		int size = (int) (12 * density);
		int gap = (int) (3 * density);
		ImageView dot = new ImageView(context);
		dot.setMinimumWidth(size);
		dot.setMinimumHeight(size);
		int color;
		// Compared on every call, so each dot is coloured from the index at the time it is built.
		if (position == index) {
			color = context.getResources().getColor(R.color.orange_01);
		} else {
			color = context.getResources().getColor(R.color.white);
		}
		// The inset leaves a transparent margin around the colour, which makes the gap between
		// neighbouring dots.
		dot.setBackgroundDrawable(new InsetDrawable(new ColorDrawable(color), gap));
		return dot;
	}
}
