/*
 * Binds MyOrder entries to lv_myorder_item rows showing shop name, order time and total amount.
 * The list is held by reference; getView reads the bean at the position on each bind and builds
 * the labelled strings there.
 */
package drarolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import drarolio.bean.MyOrder;
import drarolio.ui.R;

import java.util.List;

/**
 * 优惠通 我的订单的适配器
 */
public class ListViewMyOrderAdapter extends BaseAdapter {

	private Context context;

	private List<MyOrder> listItems;

	public ListViewMyOrderAdapter(Context context, List<MyOrder> listItems) {
		this.context = context;
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	/**
	 * Returns the position, not the MyOrder.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when there is nothing to recycle, and its three TextViews are
		// cached in the holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_myorder_item, null);
			viewHolder.shopName = (TextView) convertView
					.findViewById(R.id.lv_myorder_shopname);
			viewHolder.orderDate = (TextView) convertView
					.findViewById(R.id.lv_myorder_orderdate);
			viewHolder.money = (TextView) convertView
					.findViewById(R.id.lv_myorder_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.shopName.setText(listItems.get(position).getShopName());
		// The label is joined in code, so a null order date shows as the label followed by the
		// text null.
		viewHolder.orderDate.setText("下单时间:"
				+ listItems.get(position).getOrderDate());
		// money is a double printed in Java's default form: 12.5 shows as 共计:12.5元 and 30 as
		// 共计:30.0元.
		viewHolder.money.setText("共计:" + listItems.get(position).getMoney()
				+ "元");
		return convertView;
	}

	class ViewHolder {
		TextView shopName, orderDate, money;
	}

}
