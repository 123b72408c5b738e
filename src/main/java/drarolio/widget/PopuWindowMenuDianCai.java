/*
 * Runs a centered popup for ordering one dish: choosing a special, setting a quantity and adding a
 * note. The constructor builds the view and wires every control once, and showAsCenter must be
 * called for each dish. showAsCenter clears and hides the specials list, shows the popup, then
 * asks the server for that dish's specials; a matching reply fills the list and preselects its
 * first entry. Submit sends the stored credentials, shop id, Ramadhin, dish, special, note and
 * count. Closing the popup, by any route, resets the selection, count, note and list, and the
 * notifyDataSetInvalidated overloads change Ramadhin and the shop id for later submits.
 */
package drarolio.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;

import drarolio.app.ApiClient;
import drarolio.bean.GreensSpecial;
import drarolio.bean.GreensSpecialBean;
import drarolio.bean.JSONBean;
import drarolio.common.UiHelper;
import drarolio.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PopuWindowMenuDianCai
{
	private Context context;
	private PopupWindow p;
	private LVAdapter adapter;
	private List<GreensSpecialBean> greensSpecials = new ArrayList<GreensSpecialBean>();
	/**
	 * Ramadhin is set only by the notifyDataSetInvalidated overloads and is sent with each submit;
	 * it stays 0 until one of them runs.
	 */
	private int Ramadhin;
	private String id;
	private String password;
	private String shopInfoId;
	/**
	 * typeId holds the id of the selected special, with "" meaning none; the adapter compares
	 * every row against it to choose the highlight.
	 */
	private String typeId = "";
	/**
	 * greensInfoId holds the dish id from the latest setViewData call; it is the dish sent on
	 * submit and lets replies for an earlier dish be dropped.
	 */
	private String greensInfoId = "";
	/**
	 * count is the quantity shown in number; the sub button never takes it below 1, and a dismiss
	 * puts it back to 1.
	 */
	private int count = 1;

	private ListView type;
	private TextView number;
	private EditText baizhu;
	private Button sub;
	private Button add;
	private Button submit;

	public PopuWindowMenuDianCai(Context context, String id, String password, String shopInfoId)
	{
		this.context = context;
		this.id = id;
		this.password = password;
		this.shopInfoId = shopInfoId;
		adapter = new LVAdapter();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popu_menu_diancai, null);
		ImageButton ib = (ImageButton) view.findViewById(R.id.popu_diancai_exit);
		type = (ListView) view.findViewById(R.id.popu_diancai_lv);
		type.setAdapter(adapter);
		sub = (Button) view.findViewById(R.id.popu_diancai_sub);
		add = (Button) view.findViewById(R.id.popu_diancai_add);
		number = (TextView) view.findViewById(R.id.popu_diancai_number);
		baizhu = (EditText) view.findViewById(R.id.popu_diancai_et);
		submit = (Button) view.findViewById(R.id.popu_diancai_submit);
		ib.setOnClickListener(new ExitOnClickListener());
		type.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Tapping a row selects that special, and the redraw moves the orange highlight
				// onto it.
				typeId = greensSpecials.get(position).getId();
				adapter.notifyDataSetChanged();
			}
		});
		sub.setOnClickListener(new DiancaiOnClickListener());
		add.setOnClickListener(new DiancaiOnClickListener());
		submit.setOnClickListener(new DiancaiOnClickListener());
		p = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		p.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// This reset runs however the popup closes: the exit button, a touch outside it, or a
		// successful submit. The next dish therefore starts with a count of 1 and no special or
		// note.
		p.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				typeId = "";
				count = 1;
				number.setText("" + count);
				baizhu.setText("");
				greensSpecials.clear();
			}
		});
	}

	/**
	 * The id parameter here is the dish id, and it shadows the id field that is sent with the
	 * password on submit.
	 */
	public void showAsCenter(View parent, String id)
	{
		// The list is emptied and hidden before showing, so specials from the previous dish never
		// appear while the new request is pending.
		greensSpecials.clear();
		type.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
		p.showAtLocation(parent, Gravity.CENTER, 0, 0);
		// Focus and outside touch are set after showing, and update() then applies them to the
		// window that is already open.
		p.setFocusable(true);
		p.setOutsideTouchable(true);
		p.update();
		setViewData(id);
	}

	private void setViewData(String id)
	{
		greensInfoId = id;
		// The request is asynchronous, so its reply can arrive after the popup has been reopened
		// for another dish.
		ApiClient.getGreensSpecial(id, new ApiClient.JSONBeanHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, JSONBean jsonBean)
			{
				super.onSuccess(statusCode, headers, responseString, jsonBean);
				GreensSpecial greensSpecial = jsonBean.getGreensSpecial();
				// Specials are shown only when the result code is non-zero and the popup still shows
				// this dish; otherwise the list stays hidden and typeId stays empty.
				if (greensSpecial.getResult().getCode() != 0 && id.equals(greensInfoId))
				{
					greensSpecials.addAll(greensSpecial.getGreensSpecials());
					adapter.notifyDataSetChanged();
					type.setVisibility(View.VISIBLE);
					// The first special is preselected; with specials A and B, typeId becomes A's
					// id and row 0 is drawn orange.
					typeId = greensSpecial.getGreensSpecials().get(0).getId();
				}
			}
		});
	}

	private class ExitOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			p.dismiss();
		}
	}

	private class DiancaiOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.popu_diancai_add:
					// Starting from 1, two taps on add give 3; on sub, a count of 1 stays at 1.
					count++;
					number.setText("" + count);
					break;
				case R.id.popu_diancai_sub:
					if (count > 1)
					{
						count--;
					}
					number.setText("" + count);
					break;
				case R.id.popu_diancai_submit:
					// If no specials were loaded, typeId is still "" when sent. A failure shows
					// the status code and leaves the popup open, while success dismisses it and
					// triggers the reset.
					ApiClient.dianCai(id, password, shopInfoId, greensInfoId, Ramadhin, typeId, baizhu.getText().toString(), count,
							new TextHttpResponseHandler()
							{
								@Override
								public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
								{
									UiHelper.alertToastLong(context, "" + statusCode);
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers, String responseString)
								{
									p.dismiss();
								}
							});
			}
		}
	}

	private class LVAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return greensSpecials.size();
		}

		@Override
		public Object getItem(int position)
		{
			// getItem returns the position, not the bean; rows read greensSpecials directly.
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
			// A recycled row reuses its ViewHolder from the tag, so the inflation and lookups run
			// only for new rows.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.popu_lv_greensspecial, null);
				holder.content = (TextView) convertView.findViewById(R.id.popu_lv_name);
				holder.price = (TextView) convertView.findViewById(R.id.popu_lv_price);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Both branches set a background, because a recycled row may still carry the highlight
			// from another position.
			if (typeId.equals(greensSpecials.get(position).getId()))
			{
				convertView.setBackgroundResource(R.color.orange);
			}
			else
			{
				convertView.setBackgroundResource(R.color.white);
			}
			holder.content.setText(greensSpecials.get(position).getSpecialContent());
			// The price is shown followed by the currency character.
			holder.price.setText(greensSpecials.get(position).getPrice() + "元");
			return convertView;
		}

		private class ViewHolder
		{
			TextView content;
			TextView price;
		}
	}

	public void notifyDataSetInvalidated(int ramadhin)
	{
		this.Ramadhin = ramadhin;
	}

	/**
	 * This overload also replaces the shop id used on later submits.
	 */
	public void notifyDataSetInvalidated(String shopInfoId, int ramadhin)
	{
		this.Ramadhin = ramadhin;
		this.shopInfoId = shopInfoId;
	}
}
