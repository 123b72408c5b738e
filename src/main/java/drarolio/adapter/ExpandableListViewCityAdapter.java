/*
 * Shows a flat list of city names as an expandable list whose groups are the keys of an
 * AssortPinyinList, and saves the city the user taps. The caller fills listItems and then calls
 * setNotifyData, which rebuilds the grouping from that shared list, sorts the keys with
 * LanguageComparator_EN and refreshes the view. Every group and child method reads the grouping
 * rather than listItems, so later edits to the list show only after the next setNotifyData.
 * Tapping a child commits it under user.city, sets an OK result and finishes the top activity
 * through AppManager.
 */
package drarolio.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import drarolio.app.AppManager;
import drarolio.common.pinyin.AssortPinyinList;
import drarolio.common.pinyin.sort.LanguageComparator_EN;
import drarolio.ui.MainActivity;
import drarolio.ui.R;

import java.util.List;

/**
 * 城市选择的适配器，按拼音首字母分组
 */
public class ExpandableListViewCityAdapter extends BaseExpandableListAdapter {

	/**
	 * Held as an Activity rather than a plain Context because the child click handler calls
	 * setResult on it.
	 */
	private Activity context;
	// 城市列表，由CityActivity填充
	private List<String> listItems;
	/**
	 * Supplied by the caller; the click handler writes user.city through it and commits.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Grouping of the city names, rebuilt in place by setNotifyData and read by every group and
	 * child method.
	 */
	private AssortPinyinList assort = new AssortPinyinList();

	public ExpandableListViewCityAdapter(Activity context,
			List<String> listItems, SharedPreferences.Editor editor) {
		this.context = context;
		this.listItems = listItems;
		this.editor = editor;
	}

	// 按当前城市列表重新分组并刷新
	public void setNotifyData() {
		// Clearing first keeps a second call from stacking the cities on top of the previous
		// grouping.
		assort.getHashList().clear();
		for (String city : listItems) {
			assort.getHashList().add(city);
		}
		// Keys are sorted once, after all cities are in, so group positions only match the
		// displayed order after this call.
		assort.getHashList().sortKeyComparator(new LanguageComparator_EN());
		notifyDataSetChanged();
	}

	public AssortPinyinList getAssort() {
		return assort;
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return assort.getHashList().getKey(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, so they shift whenever the grouping is rebuilt.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group, so two groups share ids; hasStableIds returns
		// false and the list does not rely on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, so the layout parameters on the XML root are not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.elv_city_group_item, null);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.elv_city_group_name);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row carries its holder in the tag, so the TextView lookup runs only once
			// per row view.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(assort.getHashList().getKey(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.elv_city_child_item, null);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.elv_city_child_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below captures the name bound to this position, not a later
		// one if the row is recycled.
		final String city = assort.getHashList().getValueIndex(groupPosition,
				childPosition);
		viewHolder.name.setText(city);
		// CityActivity sets no child click listener, so the row handles the tap itself, the same
		// way the located-city header does.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the value is stored before the activity is
				// closed.
				editor.putString("user.city", city).commit();
				Intent intent = new Intent(context, MainActivity.class);
				intent.putExtra("cc", "cc");
				context.setResult(Activity.RESULT_OK, intent);
				// Closes the newest activity in the AppManager stack that is not already
				// finishing, which need not be context itself.
				AppManager.getAppManager().finishActivity();
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolder {
		TextView name;
	}
}
