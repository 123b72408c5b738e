/*
 * Fills the home page's promotion list, one row per HDMsgBean, with the shop name, the coupon
 * name, a coupon image loaded by Picasso, and a label and value chosen by coupon type. For types 1
 * and 3 the value is getPosition() followed by 折. For types 2 and 4 it follows a yuan sign. Rows
 * are recycled through a ViewHolder kept in the view tag.
 */
package drarolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import drarolio.bean.HDMsgBean;
import drarolio.ui.R;

import java.util.List;

/**
 * 首页中活动消息的适配器
 */
public class ListViewHomeMessageAdapter extends BaseAdapter{

	private Context context;
	private List<HDMsgBean> listItems;

	public ListViewHomeMessageAdapter(Context context,
			List<HDMsgBean> listItems) {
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
		// Child views are looked up only when a row is first inflated; recycled rows get them from
		// the tag.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_huodong_message_item, null);
			viewHolder.shopName = (TextView) convertView
					.findViewById(R.id.lv_shopName_item);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.lv_icon_item);
			viewHolder.couponName = (TextView) convertView
					.findViewById(R.id.lv_couponName_item);
			viewHolder.positionName = (TextView) convertView
					.findViewById(R.id.lv_position_item_name);
			viewHolder.position = (TextView) convertView
					.findViewById(R.id.lv_position_item);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.shopName.setText(listItems.get(position)
				.getShopName());
		viewHolder.couponName.setText(listItems.get(position)
				.getCouponName());
		
		//设置优惠券的图片
		try{
			Picasso.with(context).load("http://www.menu-images.example/images/push/"+ listItems.get(position).getCouponImg()).into(viewHolder.icon);
		}catch(Exception e){
			
		}
		
		// For example, type 1 with position 8 shows "8折", and type 4 with position 20 shows "￥20".
		// Any other type leaves both views as a recycled row last had them.
		switch (listItems.get(position).getCouponType()) {
		case 1:
			viewHolder.positionName.setText("打折卡:");
			viewHolder.position.setText(listItems.get(position).getPosition()+"折");
			break;
		case 2:
			viewHolder.positionName.setText("套餐券:");
			viewHolder.position.setText("￥"+listItems.get(position).getPosition());
			break;
		case 3:
			viewHolder.positionName.setText("折扣券:");
			viewHolder.position.setText(listItems.get(position).getPosition()+"折");
			break;
		case 4:
			viewHolder.positionName.setText("代金券:");
			viewHolder.position.setText("￥"+listItems.get(position).getPosition());
			break;
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so that rebinding avoids findViewById.
	 */
	class ViewHolder {

		TextView shopName, couponName,positionName,position;

		ImageView icon;

	}

}
