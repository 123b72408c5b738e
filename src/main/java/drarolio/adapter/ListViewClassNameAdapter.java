/*
 * Shows the menu category names in the left-hand list, highlighting one selected index and showing
 * a per-category count taken from MenuCount.ClassNameCount entries matched by id. setIndext stores
 * the selected position and redraws. The selected row gets a white background with black text, and
 * every other row gets black_06 with white text. Counts above 99 show "99+", and missing or
 * non-positive counts hide the badge.
 */
package drarolio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import drarolio.bean.ClassName;
import drarolio.bean.MenuCount;
import drarolio.ui.R;

import java.util.List;

/**
 * 菜谱中左边的listview的适配器,当前菜谱种类的notice
 */
public class ListViewClassNameAdapter extends BaseAdapter {
	private LayoutInflater listContainer; 
	
	private List<ClassName> listItems;
	
	private List<MenuCount.ClassNameCount> count;
	
	/**
	 * Starts at 0, so the first category is highlighted until setIndext is called.
	 */
	private int indext = 0;
	
	private int number;
	private boolean isNotice;

	public ListViewClassNameAdapter(Context context, List<ClassName> lv_classNames,List<MenuCount.ClassNameCount> count) {
		listContainer = LayoutInflater.from(context);
		this.listItems = lv_classNames;
		this.count = count;
	}

	/**
	 * There is no range check; an index outside 0 to getCount()-1 leaves every row unhighlighted.
	 */
	public void setIndext(int index){
		indext = index;
		notifyDataSetChanged();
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

		ViewHolder holder;
		Log.i("ccc", listItems.get(position).getId());
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.lv_classname_item,
					null);
			holder.name = (TextView) convertView
					.findViewById(R.id.lv_classname_name);
			holder.notice = (TextView)convertView.findViewById(R.id.lv_classname_notice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		holder.name.setText(listItems.get(position).getName());
		// Both branches set the background and the text color, so a recycled row cannot keep an
		// earlier highlight.
		if (indext == position) {
			convertView.setBackgroundResource(R.color.white);
			holder.name.setTextColor(Color.argb(255, 0, 0, 0));
		} else {
			convertView.setBackgroundResource(R.color.black_06);
			holder.name.setTextColor(Color.argb(255, 255, 255, 255));
		}
		// Hidden first, then every count entry is scanned and the last one whose id matches wins;
		// for example, 120 shows "99+".
		holder.notice.setVisibility(View.INVISIBLE);
		for(MenuCount.ClassNameCount c:count){
			if(c.getId().equals(listItems.get(position).getId())){
				number = c.getCount();
				if(number>99)
					holder.notice.setText("99+");
				else
					holder.notice.setText(number+"");
				isNotice = true;
				holder.notice.setVisibility(View.VISIBLE);
			}
		}
		// number is checked as well because it keeps the value from earlier binds; the badge text
		// is only hidden, not cleared.
		if(!isNotice || number<=0){
			holder.notice.setVisibility(View.INVISIBLE);
		}
		isNotice = false;
		return convertView;
	}

	class ViewHolder {
		TextView name,notice;
	}

}
