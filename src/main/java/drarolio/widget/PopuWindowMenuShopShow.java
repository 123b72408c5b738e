/*
 * Shows a full-width drop-down list of four fixed rows about one shop: its name, Wi-Fi account,
 * Wi-Fi password and address, each with its own icon. setViewData loads the shop record from the
 * local database by id and redraws. Until it is called, the rows read from an empty ShopInfo
 * created with the field.
 */
package drarolio.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import drarolio.bean.ShopInfo;
import drarolio.common.SQLite.DBManager;
import drarolio.ui.R;

public class PopuWindowMenuShopShow
{
	private Context context;
	private PopupWindow p;
	private ListView lv;
	private ListViewAdapter lva;
	private String id;
	private ShopInfo shopInfo = new ShopInfo();
	private DBManager dbManager;

	public PopuWindowMenuShopShow(Context context)
	{
		this.context = context;
		// The database manager is made once here and reused for every setViewData lookup.
		dbManager = new DBManager(context);
		lva = new ListViewAdapter();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popu_menu_shopshow, null);
		lv = (ListView) view.findViewById(R.id.lv_menu_shopshow);
		lv.setAdapter(lva);
		p = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		p.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void showAsDropDown(View parent)
	{
		p.showAsDropDown(parent);
		p.setFocusable(true);
		p.setOutsideTouchable(true);
		p.update();
	}


	public void setViewData(String id)
	{
		// The record replaces shopInfo, and the redraw refills all four rows from it.
		this.shopInfo=dbManager.getShopInfo(id);
		lva.notifyDataSetChanged();
	}

	private class ListViewAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// The row count is fixed at four, matching the four cases in getView, whatever the
			// record contains.
			return 4;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// A recycled row reuses its ViewHolder from the tag, so the icon and text are set
			// again for its new position.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.lv_shopshow_item, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.menu_shopshow_icon);
				holder.cv = (TextView) convertView.findViewById(R.id.menu_shopshow_name);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Each position is a fixed field: 0 is the name, 1 the Wi-Fi account, 2 the Wi-Fi
			// password and 3 the address.
			switch (position)
			{
				case 0:
					holder.iv.setImageResource(R.drawable.header_shop_name);
					holder.cv.setText(shopInfo.getName());
					break;
				case 1:
					holder.iv.setImageResource(R.drawable.header_shop_wifissid);
					holder.cv.setText(shopInfo.getWifiAccount());
					break;
				case 2:
					holder.iv.setImageResource(R.drawable.header_shop_wifipass);
					holder.cv.setText(shopInfo.getWifiPassword());
					break;
				case 3:
					holder.iv.setImageResource(R.drawable.header_shop_address);
					holder.cv.setText(shopInfo.getAddress());
					break;
			}
			return convertView;
		}

		class ViewHolder
		{
			TextView cv;
			ImageView iv;
		}
	}
}
