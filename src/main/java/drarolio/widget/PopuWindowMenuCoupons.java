/*
 * Shows a centered popup that lists coupons and reports which one the user tapped. Callers fill
 * the list with setViewData, which copies the given beans into the popup's own list and refreshes
 * the adapter, and then call showAtLocation. The inner adapter reads that shared list for its row
 * count and row contents. Tapping a row passes its position to the registered listener and
 * dismisses the popup. Every dismissal, including one caused by an outside touch, clears the list,
 * so data must be set again before each showing.
 */
package drarolio.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import drarolio.bean.HDMsgBean;
import drarolio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券弹出窗口
 * 
 */
public class PopuWindowMenuCoupons implements AdapterView.OnItemClickListener {

	private String id;
	private Context context;
	private PopupWindow p;
	private ListView lv;
	private ListViewAdapter lva;
	/**
	 * Owned by this class; setViewData copies into it, so later changes to the caller's list do
	 * not show in the popup.
	 */
	private List<HDMsgBean> listItems = new ArrayList<HDMsgBean>();

	public PopuWindowMenuCoupons(Context context) {

		this.context = context;

		lva = new ListViewAdapter();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popu_coupons, null);

		lv = (ListView) view.findViewById(R.id.popu_coupons_lv);
		lv.setAdapter(lva);
		lv.setOnItemClickListener(this);

		p = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		p.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		p.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				listItems.clear();
			}
		});
	}

	public void showAtLocation(View parent) {

		p.showAtLocation(parent, Gravity.CENTER, 0, 0);
		p.setFocusable(true);
		p.setOutsideTouchable(true);
		p.update();

	}

	public void setViewData(List<HDMsgBean> listItems) {

		this.listItems.clear();
		this.listItems.addAll(listItems);
		lva.notifyDataSetChanged();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The listener is optional, and the popup closes whether or not one is set. The position
		// is the row index, which matches the order of the list passed to setViewData.
		if (listener != null) {
			listener.onItemClick(position);
		}
		p.dismiss();
	}

	/**
	 * 事件处理接口
	 * 
	 */
	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	private class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return listItems.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself, not the coupon bean.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = new ViewHolder();

			// A recycled row keeps its inflated layout and the background it got here, so the
			// background is set only on inflation.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lv_kaquan_item, null);

				convertView.setBackgroundResource(R.color.orange_01);

			}

			holder.name = (TextView) convertView
					.findViewById(R.id.lv_kaquan_name);
			holder.count = (TextView) convertView
					.findViewById(R.id.lv_kaquan_count);
			holder.position = (TextView) convertView
					.findViewById(R.id.lv_kaquan_position);

			// The count column always shows one, whatever the coupon.
			holder.count.setText("1张");

			// 根据优惠券类型显示
			switch (listItems.get(position).getCouponType()) {
			case 1:
				holder.name.setText("打折卡");
				holder.position.setText(listItems.get(position).getPosition()
						+ "折");

				break;
			case 2:
				holder.name.setText("套餐券");
				holder.position.setText(listItems.get(position).getPosition()
						+ "元");
				break;
			case 3:
				holder.name.setText("折扣券");
				holder.position.setText(listItems.get(position).getPosition()
						+ "折");
				break;
			case 4:
				holder.name.setText("代金券");
				holder.position.setText(listItems.get(position).getPosition()
						+ "元");
				break;
			}

			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView count;
			TextView position;
		}
	}
}
