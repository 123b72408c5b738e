/*
 * Binds MyCouponListBean items to lv_mycardbag_item rows that show the coupon type name, its
 * value, the shop name, the coupon name and the end date. Unlike ListViewMyCardAdapter, it shows
 * the end date without checking getOverdue(). Types 1 and 3 show the value with 折, and types 2 and
 * 4 with 元. Rows are recycled through a ViewHolder kept in the view tag.
 */
package drarolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import drarolio.bean.MyCouponListBean;
import drarolio.ui.R;

import java.util.List;

/**
 * 优惠通 我得卡包的适配器
 */
public class ListViewMyCardbagAdapter extends BaseAdapter {

	private Context context;

	private List<MyCouponListBean> listItems;

	public ListViewMyCardbagAdapter(Context context,
			List<MyCouponListBean> listItems) {
		this.context = context;
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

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
		ViewHolder viewHolder;
		// Views are found once per inflated row and then reused through the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_mycardbag_item, null);

			viewHolder.couponTypeName = (TextView) convertView
					.findViewById(R.id.lv_mycardbag_couponTypeName);
			viewHolder.couponName = (TextView) convertView
					.findViewById(R.id.lv_mycardbag_couponName);
			viewHolder.positionO = (TextView) convertView
					.findViewById(R.id.lv_mycardbag_positionO);
			viewHolder.shopName = (TextView) convertView
					.findViewById(R.id.lv_mycardbag_shopname);
			viewHolder.endDate = (TextView) convertView
					.findViewById(R.id.lv_mycardbag_endDate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// For example, type 2 with position 50 shows "50元"; other types leave the recycled row's
		// type name and value unchanged.
		switch (listItems.get(position).getCouponType()) {
		case 1:
			viewHolder.couponTypeName.setText("打折卡");
			viewHolder.positionO.setText(listItems.get(position).getPosition()
					+ "折");
			break;
		case 2:
			viewHolder.couponTypeName.setText("套餐券");
			viewHolder.positionO.setText(listItems.get(position).getPosition()
					+ "元");
			break;
		case 3:
			viewHolder.couponTypeName.setText("折扣券");
			viewHolder.positionO.setText(listItems.get(position).getPosition()
					+ "折");
			break;
		case 4:
			viewHolder.couponTypeName.setText("代金券");
			viewHolder.positionO.setText(listItems.get(position).getPosition()
					+ "元");
			break;
		}

		viewHolder.shopName.setText(listItems.get(position).getShopName());
		viewHolder.couponName.setText(listItems.get(position).getCouponName());
		// The date from getEndDate1() follows the 有效期 prefix, and no expired marker is ever added
		// here.
		viewHolder.endDate.setText("有效期:"
				+ listItems.get(position).getEndDate1());

		return convertView;
	}

	/**
	 * Holds one row's five text views.
	 */
	class ViewHolder {
		TextView couponTypeName, couponName, positionO, shopName, endDate;
	}

}
