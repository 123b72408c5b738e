/*
 * Gives one blank row per MyPoints entry, so the list's row count follows the data while nothing
 * is drawn in the rows.
 */
package drarolio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import drarolio.bean.MyPoints;

import java.util.List;

/**
 * 优惠通 我的积分的适配器。MyPoints没有字段，每行是一个空视图
 */
public class ListViewMyPointsAdapter extends BaseAdapter {

	private Context context;

	private List<MyPoints> listItems;

	public ListViewMyPointsAdapter(Context context, List<MyPoints> listItems) {
		this.context = context;
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		// Row count comes straight from the list even though rows carry no content.
		return listItems.size();
	}

	/**
	 * Returns the position, not the MyPoints.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A plain View is created once and then reused unchanged, since there is nothing to
			// bind per position.
			convertView = new View(context);
		}
		return convertView;
	}

}
