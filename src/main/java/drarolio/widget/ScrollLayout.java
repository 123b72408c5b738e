/*
 * Lays its children side by side, each as wide as the layout, and shows one at a time by scrolling
 * horizontally in multiples of that width. Screens change only through `setToScreen`, which jumps,
 * or `scrollToScreen`, which starts a 500 ms `Scroller` animation that `computeScroll` advances
 * frame by frame. `mCurScreen` is kept so that `onLayout` can restore the right offset after the
 * size changes.
 */
package drarolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向排列的多屏布局，每个子视图占满一屏，只能由代码切换
 */
public class ScrollLayout extends ViewGroup {

	private Scroller mScroller;
	// 当前屏，布局前设置也会在onLayout里生效
	private int mCurScreen;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.EXACTLY);
		int count = getChildCount();
		int height;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// 高度不固定时取最高的一屏
			height = 0;
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				// Each child is first measured with the parent's own height spec so the tallest
				// one can be found. All children are then measured again at that exact height.
				child.measure(childWidthSpec, heightMeasureSpec);
				height = Math.max(height, child.getMeasuredHeight());
			}
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				// Under `AT_MOST`, the tallest child is capped at the allowed size.
				height = Math.min(height,
						MeasureSpec.getSize(heightMeasureSpec));
			}
		}
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				// Visible children are placed at x = 0, width, 2×width and so on. A `GONE` child
				// takes no slot, so screen indexes count only visible children.
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// The offset is reset only when no animation is running, so an animation in progress is
		// not cut short. For example, screen 2 at width 480 gives scrollX 960.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * getWidth(), 0);
		}
	}

	// 直接切换到某屏，没有动画
	public void setToScreen(int whichScreen) {
		mScroller.forceFinished(true);
		mCurScreen = whichScreen;
		// Before the first layout, `getWidth()` is 0, so the scroll goes to 0. The stored
		// `mCurScreen` is applied in `onLayout` once the width is known.
		scrollTo(whichScreen * getWidth(), 0);
	}

	// 滑动切换到某屏
	public void scrollToScreen(int whichScreen) {
		mScroller.forceFinished(true);
		mCurScreen = whichScreen;
		// The delta is measured from the current scroll position. For example, at width 480,
		// moving from screen 1 (scrollX 480) to screen 2 gives a delta of 480.
		int delta = whichScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, 500);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Redrawing is requested until the scroller reports it has finished.
			postInvalidate();
		}
	}
}
