/*
 * Binds a list of MyAttention entries to lv_myattention_item rows that show only the shop name.
 * The list is kept by reference and read on each bind, so after changing it the owner needs to
 * call notifyDataSetChanged.
 */
package drarolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import drarolio.bean.MyAttention;
import drarolio.ui.R;

import java.util.List;

/**
 * 优惠通 我关注的店铺的适配器
 */
public class ListViewMyAttentionAdapter extends BaseAdapter {

	private Context context;

	private List<MyAttention> listItems;

	public ListViewMyAttentionAdapter(Context context,
			List<MyAttention> listItems) {
		this.context = context;
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	/**
	 * Returns the position, not the MyAttention.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they move when entries are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and the TextView lookup happen only for a new row; recycled rows get their
		// cached holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_myattention_item, null);
			viewHolder.shopName = (TextView) convertView
					.findViewById(R.id.lv_myattention_shopname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.shopName.setText(listItems.get(position).getShopName());
		return convertView;
	}

	class ViewHolder {
		TextView shopName;
	}

}
