/*
 * Shows a read-only list of ordered dishes, binding each MyOrderBean to a row of the lv_cai_item
 * layout: name, optional special name, quantity, remark, struck-through old price, a discount
 * label and new price. One discount value, stored through setDiscount, is shared by every row
 * whose label is not 1. Row views are recycled, and the looked-up child views are cached in a
 * ViewHolder kept in each row's tag.
 */
package drarolio.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import drarolio.bean.MyOrderBean;
import drarolio.ui.R;

import java.util.List;

public class ListViewOrderAdapter extends BaseAdapter{
	private Context context;// 上下文
	private List<MyOrderBean> listItems;// 数据集合
	/**
	 * Stays 0.0 until setDiscount is called. getView shows the no-discount label when it is 10 or
	 * more; otherwise it prints the number with the discount suffix, so 8.5 becomes "8.5折".
	 */
	private double discount;// 折扣
	public ListViewOrderAdapter(Context context,
			List<MyOrderBean> listItems) {
		this.context = context;
		this.listItems = listItems;
	}

	// 设置折扣属性
	public void setDiscount(double discount) {
		this.discount = discount;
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
		ViewHolder holder;
		// A row is inflated only when there is no recycled view. The holder is saved as the tag,
		// so findViewById runs once per row view, not once per bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_cai_item, null);
			holder.caiName = (TextView) convertView
					.findViewById(R.id.lv_cai_name);
			holder.caiType = (TextView) convertView
					.findViewById(R.id.lv_cai_type);
			holder.caiNumber = (TextView) convertView
					.findViewById(R.id.lv_cai_number);
			holder.caiMessage = (TextView) convertView
					.findViewById(R.id.lv_cai_message);
			holder.caioldPrice = (TextView) convertView
					.findViewById(R.id.lv_cai_oldPrice);
			holder.caioldPrivilege = (TextView) convertView
					.findViewById(R.id.lv_cai_privilege);
			holder.cainewPrice = (TextView) convertView
					.findViewById(R.id.lv_cai_newPrice);
			holder.caiSub = (ImageButton) convertView
					.findViewById(R.id.lv_cai_sub);
			holder.caiAdd = (ImageButton) convertView
					.findViewById(R.id.lv_cai_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The add and subtract buttons come from the shared dish layout and are hidden on every
		// bind, so quantities cannot change here. Doing this each time also covers recycled views.
		holder.caiSub.setVisibility(View.INVISIBLE);
		holder.caiAdd.setVisibility(View.INVISIBLE);
		holder.caiName.setText(listItems.get(position).getName());
		// Without the else branch, a recycled row would keep the previous item's special name.
		if (listItems.get(position).getSpecialName() != null) {
			holder.caiType.setText("("
					+ listItems.get(position).getSpecialName() + ")");
		} else {
			holder.caiType.setText("");
		}
		holder.caiNumber.setText(listItems.get(position).getNumber() + "份");
		holder.caiMessage.setText(listItems.get(position).getReMark());
		holder.caioldPrice.setText("原价:"
				+ listItems.get(position).getOldPrice() + "元");
		// The strike-through flag is OR'd into the existing paint flags, so other paint settings
		// are kept. Setting it again on a recycled row has no further effect.
		holder.caioldPrice.getPaint().setFlags(holder.caioldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 加中划线
		// Label 1 always shows the no-discount label. Every other label falls back to the shared
		// discount field.
		switch (listItems.get(position).getLabel()) {
		case 1:
			holder.caioldPrivilege.setText("无折扣");
			break;
		default:
			if (discount>=10) {
				holder.caioldPrivilege.setText("无折扣");
			}else{
				holder.caioldPrivilege.setText(discount + "折");
			}
			break;
		}
		holder.cainewPrice.setText("￥:"
				+ listItems.get(position).getNewPrice() + "元");
		return convertView;
	}

	/**
	 * Caches a row's child views so rebinding a recycled row skips the lookups.
	 */
	class ViewHolder {
		TextView caiName;
		TextView caiType;
		TextView caiNumber;
		TextView caiMessage;
		TextView caioldPrice;
		TextView caioldPrivilege;
		TextView cainewPrice;
		ImageButton caiSub;
		ImageButton caiAdd;
	}

}
