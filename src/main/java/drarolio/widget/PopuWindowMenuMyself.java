/*
 * Shows a drop-down popup list of setting entries and reports taps to one caller-supplied
 * listener. The constructor inflates the list and sizes the popup to half the screen width.
 * setViewData replaces the entries, and each tap on a row passes its position and that entry's id
 * to the registered OnItemClickListener.
 */
package drarolio.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import drarolio.bean.SettingBarBean;
import drarolio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class PopuWindowMenuMyself implements AdapterView.OnItemClickListener
{
	private Activity context;
	private PopupWindow p;
	private ListView lv;
	private ListViewAdapter lva;
	private List<SettingBarBean> listItems = new ArrayList<SettingBarBean>();

	public PopuWindowMenuMyself(Activity context)
	{
		this.context = context;
		lva = new ListViewAdapter();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popu_myself, null);
		lv = (ListView) view.findViewById(R.id.popu_myself_lv);
		lv.setAdapter(lva);
		lv.setOnItemClickListener(this);
		// The width starts at 300 pixels and is kept if reading the display metrics throws;
		// otherwise it becomes half the screen width, so a 1080-pixel-wide screen gives 540.
		int width = 300;
		try
		{
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels/2;
		}
		catch (Exception e)
		{
		}
		p = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		p.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void showAsDropDown(View parent)
	{
		// Focus and outside touch are set after showing, and update() applies them to the open
		// window.
		p.showAsDropDown(parent);
		p.setFocusable(true);
		p.setOutsideTouchable(true);
		p.update();
	}

	public void dismiss()
	{
		p.dismiss();
	}

	/**
	 * The entries are copied into listItems, so later changes to the caller's list are not seen
	 * until setViewData is called again.
	 */
	public void setViewData(List<SettingBarBean> list)
	{
		listItems.clear();
		listItems.addAll(list);
		lva.notifyDataSetChanged();
	}


	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener)
	{
		p.setOnDismissListener(onDismissListener);
	}

	private class ListViewAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return listItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			// getItem returns the position; rows read listItems directly.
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
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.popu_myself_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.popu_myself_title);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(listItems.get(position).getTitle());
			return convertView;
		}

		class ViewHolder
		{
			TextView title;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// With no listener registered, a tap does nothing; otherwise the listener gets the row
		// position and that entry's id.
		if (listener != null)
		{
			listener.onItemClick(position,listItems.get(position).getId());
		}
	}
	 
	/**
	 * Callback that gets the tapped position and the entry's id, passed as type.
	 */
	public interface OnItemClickListener{  
        void onItemClick(int position,final String type);  
    }  
	  
    public void setOnItemClickListener(OnItemClickListener lis)
    {  
        listener=lis;  
    }  
    private OnItemClickListener listener;  
}
