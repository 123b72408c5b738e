/*
 * Binds a list of MessageBean objects to lv_message_item rows, each showing the push name and the
 * shop name. The list is held by reference and read on every bind, so the owner changes it and
 * then calls notifyDataSetChanged.
 */
package drarolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import drarolio.bean.MessageBean;
import drarolio.ui.R;

import java.util.List;

/**
 * 消息中心推送消息的适配器
 */
public class ListViewMessageAdapter extends BaseAdapter {

	private Context context;

	private List<MessageBean> listItems;

	public ListViewMessageAdapter(Context context, List<MessageBean> listItems) {
		this.context = context;
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	/**
	 * Returns the position, not the MessageBean.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an insert or removal changes the id of every later row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; its two TextViews are cached in
		// a ViewHolder kept in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_message_item, null);
			viewHolder.pushName = (TextView) convertView
					.findViewById(R.id.lv_message_pushname);
			viewHolder.shopName = (TextView) convertView
					.findViewById(R.id.lv_message_shopname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The bean is fetched by position on each bind, so the position must be below the current
		// list size.
		viewHolder.pushName.setText(listItems.get(position).getPushName());
		viewHolder.shopName.setText(listItems.get(position).getShopName());
		return convertView;
	}

	class ViewHolder {
		TextView pushName, shopName;
	}

}
