/*
 * Lists the user's coupons from HDMsgBean items. Each row shows a type name, a fixed count of one,
 * and a value suffixed 折 or 元 by coupon type, and is then styled by its usage state. The adapter
 * is its own click listener: each row carries its position as its tag, and onClick passes that
 * position to the OnItemClickListener set through setOnItemClickListener. Rows in state 1 are
 * clickable, with black, gray and red text. Rows in states 2 and 3 are not clickable and are drawn
 * in gray or on the black_02 background.
 */
package drarolio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import drarolio.bean.HDMsgBean;
import drarolio.ui.R;

import java.util.List;

/**
 * 我得卡券中卡券的适配器
 */
public class ListViewKaQuanAdapter extends BaseAdapter implements View.OnClickListener{
	private List<HDMsgBean> listItems;
	private LayoutInflater listContainer;
	private Context context;
	private OnItemClickListener listener;
	private String uid;

	public 	ListViewKaQuanAdapter(Context context,
			List<HDMsgBean> lv_couponLists,String uid) {
		this.listItems = lv_couponLists;
		this.listContainer = LayoutInflater.from(context);
		this.context = context;
		this.uid = uid;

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
	public View getView(final int position, View convertView, ViewGroup parent) {

		
		// A new holder is made and findViewById runs on every call, because the row's tag holds
		// its position rather than a holder; this holder lives only for this call.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.lv_kaquan_item, null);
		} 
		holder.name = (TextView) convertView.findViewById(R.id.lv_kaquan_name);
		holder.count = (TextView) convertView.findViewById(R.id.lv_kaquan_count);
		holder.position = (TextView)convertView.findViewById(R.id.lv_kaquan_position);

		holder.count.setText("1张");
		// For example, type 1 with position 9 shows "9折", and type 2 with position 30 shows "30元";
		// other types keep the recycled row's text.
		switch(listItems.get(position).getCouponType()){
		case 1:
			holder.name.setText("打折卡");
			holder.position.setText(listItems.get(position).getPosition()+"折");
			break;
		case 2:
			holder.name.setText("套餐券");
			holder.position.setText(listItems.get(position).getPosition()+"元");
			break;
		case 3:
			holder.name.setText("折扣券");
			holder.position.setText(listItems.get(position).getPosition()+"折");
			break;
		case 4:
			holder.name.setText("代金券");
			holder.position.setText(listItems.get(position).getPosition()+"元");
			break;
		}
		
		// The tag is overwritten on every bind, so a recycled row reports its current index.
		convertView.setTag(position);
		convertView.setOnClickListener(this);
		
		// This switch must come after setOnClickListener, which makes the view clickable; states 2
		// and 3 then turn clicking off again. State 1 turns it back on for a recycled row, and any
		// other state keeps the previous styling.
		switch(listItems.get(position).getIsUsing()){
		case 1:
			convertView.setFocusable(true);
			convertView.setClickable(true);
			convertView.setBackgroundResource(R.color.white);
			holder.name.setTextColor(Color.argb(255, 0, 0, 0));
			holder.count.setTextColor(Color.argb(255, 89, 89, 89));
			holder.position.setTextColor(Color.argb(255,255 , 0, 0));
			
			break;
		case 2:// 已经使用的
			convertView.setFocusable(false);
			convertView.setClickable(false);
			convertView.setBackgroundResource(R.color.white);
			holder.name.setTextColor(Color.argb(255, 178,178 , 178));
			holder.count.setTextColor(Color.argb(255, 178,178 , 178));
			holder.position.setTextColor(Color.argb(255,178,178 , 178));
			break;
		case 3:// 已经过期的
			convertView.setFocusable(false);
			convertView.setClickable(false);
			convertView.setBackgroundResource(R.color.black_02);
			holder.name.setTextColor(Color.argb(255, 0, 0, 0));
			holder.count.setTextColor(Color.argb(255, 89, 89, 89));
			holder.position.setTextColor(Color.argb(255,89 , 89, 89));
			break;
		}
		return convertView;
	}

	class ViewHolder{
		TextView name,count,position;
	}

	@Override
	public void onClick(View v) {
		if(listener != null){
			listener.onItemClick((Integer) v.getTag());
		}
	}
	
	/**
	 * 用来监听卡包条目的点击事件
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * Receives the row position, which is an index into the list given to the constructor.
	 */
	public interface OnItemClickListener{
		void onItemClick(int position);
	}
}
