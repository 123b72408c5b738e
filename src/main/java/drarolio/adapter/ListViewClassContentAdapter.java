/*
 * Binds each dish in a menu category to a row showing its picture, name, description, price, a
 * promotion badge and an order count, and sends taps on the order button to one shared
 * PopuWindowMenuDianCai. The constructor builds that popup and passes it the ramadhin value. The
 * two notifyDataSetInvalidated overloads forward new values to the popup and then rebind the
 * visible rows. A tap on the order button checks the login flag in SharedPreferences, then either
 * offers LoginActivity or opens the popup for the tapped dish's id. A tap on the picture opens a
 * PopuWindowImage that is created on first use.
 */
package drarolio.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import drarolio.bean.ClassContent;
import drarolio.bean.MenuCount;
import drarolio.ui.LoginActivity;
import drarolio.ui.R;
import drarolio.widget.PopuWindowImage;
import drarolio.widget.PopuWindowMenuDianCai;

import java.util.List;

public class ListViewClassContentAdapter extends BaseAdapter {
	private Activity context;
	private List<ClassContent> listItems;
	private List<MenuCount.ClassContentCount> count;
	private PopuWindowMenuDianCai dianCaiView;
	private PopuWindowImage imageShow;
	/**
	 * Set by every getView call, so it always refers to the holder of the row bound last; the
	 * order-button listener reads its diancai button as the popup anchor.
	 */
	private ViewHolder holder;
	private LayoutInflater listContainer;
	/**
	 * number and isNotice carry a count match through one getView call; isNotice is reset at the
	 * end of each call, but number keeps the last matched count.
	 */
	private int number;
	/**
	 * isFood starts false, so until setIsFood(true) is called, order buttons of rows in adjustment
	 * state 0 are drawn but cannot be clicked.
	 */
	private boolean isNotice,isFood;
	private SharedPreferences sp;

	public ListViewClassContentAdapter(SharedPreferences sp, Activity context,
			String uid, String shopPassword, String id, int ramadhin,List<ClassContent> lv_classContents,
			List<MenuCount.ClassContentCount> count) {
		this.sp = sp;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = lv_classContents;
		this.context = context;
		this.count = count;
		
		// One popup is built per adapter and shared by every row's order button.
		if (this.dianCaiView == null)
			this.dianCaiView = new PopuWindowMenuDianCai(context, uid,
					shopPassword, id);
		// The popup receives ramadhin before any row is bound.
		this.dianCaiView.notifyDataSetInvalidated(ramadhin);
	}

	/**
	 * Passes ramadhin to the popup, then rebinds the visible rows so their badges and buttons
	 * reflect the current lists.
	 */
	public void notifyDataSetInvalidated(int ramadhin){
		this.dianCaiView.notifyDataSetInvalidated(ramadhin);
		this.notifyDataSetChanged();
	}
	/**
	 * Like the single-argument overload, but also hands an id to the popup before the rows are
	 * rebound.
	 */
	public void notifyDataSetInvalidated(String id,int ramadhin){
		this.dianCaiView.notifyDataSetInvalidated(id,ramadhin);
		this.notifyDataSetChanged();
	}
	/**
	 * The Boolean is auto-unboxed, so passing null throws NullPointerException.
	 */
	public void setIsFood(Boolean b) {
		isFood = b;
	}

	@Override
	public int getCount() {
		return this.listItems.size();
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
		// A new row is inflated and its child views are cached in a ViewHolder stored as the tag;
		// a recycled row reuses the holder from its tag.
		if (convertView == null) {
			this.holder = new ViewHolder();
			convertView = this.listContainer.inflate(R.layout.lv_classcontent_item,
					null);
			this.holder.icon = (ImageView) convertView
					.findViewById(R.id.menu_classcontent_icon);
			this.holder.name = (TextView) convertView
					.findViewById(R.id.menu_classcontent_name);
			this.holder.description = (TextView) convertView
					.findViewById(R.id.menu_classcontent_description);
			this.holder.price = (TextView) convertView
					.findViewById(R.id.menu_classcontent_price);
			this.holder.diancai = (Button) convertView
					.findViewById(R.id.menu_classcontent_diancai);
			this.holder.notice = (TextView) convertView
					.findViewById(R.id.menu_classcontent_notice);
			this.holder.biaoshi = (ImageView) convertView
					.findViewById(R.id.menu_classcontent_bishi);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		try{
			// The image name is appended to a fixed base path and Picasso loads it asynchronously;
			// an exception while the request is built is only logged.
			Picasso.with(this.context).load("http://www.menu-images.example/images/greens/"+ this.listItems.get(position).getImgAddress()).into(holder.icon);
		}catch(Exception e){
			Log.i("icon", e + "");
		}
		
		// A new listener is set on every bind, so a recycled row opens the image of the dish it
		// now shows.
		this.holder.icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (imageShow == null)
					imageShow = new PopuWindowImage(context);
				imageShow.showAsCenter(v, listItems.get(position).getImgAddress());
			}
		});
		this.holder.name.setText(this.listItems.get(position).getName());
		
		Log.i("标识", listItems.get(position).getLabel()+"");
		
		// Label 0 hides the badge, and 1 to 4 each pick one badge drawable; any other value leaves
		// the badge from the row's earlier bind.
		switch (this.listItems.get(position).getLabel()) {
		case 0:
			this.holder.biaoshi.setVisibility(View.INVISIBLE);
			break;
		case 1:
			this.holder.biaoshi.setVisibility(View.VISIBLE);
			this.holder.biaoshi.setImageResource(R.drawable.bg_lv_item_zhe);
			break;
		case 2:
			this.holder.biaoshi.setVisibility(View.VISIBLE);
			this.holder.biaoshi.setImageResource(R.drawable.bg_lv_item_cu);
			break;
		case 3:
			this.holder.biaoshi.setVisibility(View.VISIBLE);
			this.holder.biaoshi.setImageResource(R.drawable.bg_lv_item_zhao);
			break;
		case 4:
			this.holder.biaoshi.setVisibility(View.VISIBLE);
			this.holder.biaoshi.setImageResource(R.drawable.bg_lv_item_tao);
			break;
		}
		
		this.holder.description.setText(this.listItems.get(position)
				.getDescription());
		this.holder.price.setText("￥"
				+ String.valueOf(this.listItems.get(position).getPrice() ));

		// The position tag lets the listener find the tapped dish; a new listener object is
		// created on every bind.
		this.holder.diancai.setTag(position);
		this.holder.diancai.setOnClickListener(new DianCaiOnCleckListener());
		
		// Hidden first so a recycled row drops the previous dish's count. Every entry is checked,
		// and the last entry with a matching id wins. For example, a count of 150 shows "99+" and
		// a count of 5 shows "5".
		this.holder.notice.setVisibility(View.INVISIBLE);
		for (MenuCount.ClassContentCount c : count) {
			if (c.getId().equals(listItems.get(position).getId())) {
				number = c.getCount();
				if (number > 99) {
					this.holder.notice.setText("99+");
				} else {
					this.holder.notice.setText(number+"");
				}
				isNotice = true;
				this.holder.notice.setVisibility(View.VISIBLE);
			}
		}
		// Both conditions are checked because number can still hold an earlier row's count when
		// nothing matched; a zero or negative count is also hidden.
		if (!isNotice || number <= 0) {
			this.holder.notice.setVisibility(View.INVISIBLE);
			this.holder.notice.setText("");
		}
		isNotice = false;

		// State 0 draws the normal order button and takes its clickability from isFood; state 1
		// draws the finished look and disables it. Any other value keeps the recycled row's
		// button.
		switch (this.listItems.get(position).getIsTiaoZheng()) {
		case 0:
			this.holder.diancai.setClickable(true);
			this.holder.diancai.setFocusable(true);
			this.holder.diancai.setBackgroundResource(R.drawable.menu_diancai);
			this.holder.diancai.setText(R.string.menu_diancai);
			if (!isFood) {
				this.holder.diancai.setFocusable(false);
				this.holder.diancai.setClickable(false);
			}else{
				this.holder.diancai.setFocusable(true);
				this.holder.diancai.setClickable(true);
			}
			break;
		case 1:
			this.holder.diancai.setClickable(false);
			this.holder.diancai.setFocusable(false);
			this.holder.diancai
					.setBackgroundResource(R.drawable.menu_diancai_over);
			this.holder.diancai.setText(R.string.menu_diancai_over);
			break;
		}

		return convertView;
	}

	class DianCaiOnCleckListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The "user.login" flag counts as false when it is absent.
			if (!sp.getBoolean("user.login", false)) {
				new AlertDialog.Builder(context)
						.setCancelable(false)
						.setIcon(android.R.drawable.ic_dialog_info).setTitle("未登录")
						.setMessage("请先登录！")
						.setPositiveButton("登录", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(context,
										LoginActivity.class);
								dialog.dismiss();
								// Request code 0 sends the login result back to the host
								// Activity's onActivityResult.
								context.startActivityForResult(intent, 0);
							}

						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						}).show();
			} else {
				// The tag that getView set on the tapped button gives the dish index.
				String id = listItems.get((Integer) v.getTag()).getId();
				// The dish id comes from the tapped view, but the anchor is the button in the
				// shared holder field.
				dianCaiView.showAsCenter(holder.diancai, id);
			}
		}
	}

	class ViewHolder {
		ImageView icon;
		ImageView biaoshi;
		TextView name, description, price;
		Button diancai;
		TextView notice;
	}

}
