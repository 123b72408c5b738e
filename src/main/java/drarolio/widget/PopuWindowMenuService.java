/*
 * Runs a full-width drop-down grid of service choices where at most one can be selected and then
 * sent to the server. setViewData supplies the choices together with the shop id, Ramadhin and
 * user id that the submit button sends. Tapping a cell toggles it as the selection, and the
 * adapter redraws to mark it. Submit sends the selection and closes the popup, or keeps it open
 * with a prompt if nothing is selected. Cancel only closes it, and any close clears the selection.
 */
package drarolio.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;

import drarolio.app.ApiClient;
import drarolio.bean.ServiceBean;
import drarolio.common.UiHelper;
import drarolio.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PopuWindowMenuService
{
	private Context context;
	private PopupWindow p;
	private GridViewAdapter gva;
	private List<ServiceBean> listItems = new ArrayList<ServiceBean>();

	private GridView gv;
	private Button countermand;
	private Button submit;
	/**
	 * id holds the selected service id, with "" or null meaning none; it is read by both the
	 * adapter and the submit handler.
	 */
	private String id;
	private String shopId;
	private String userId;
	private int ramadhin;

	public PopuWindowMenuService(Context context)
	{
		this.context = context;
		gva = new GridViewAdapter();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popu_menu_service, null);
		gv = (GridView) view.findViewById(R.id.menu_service_gv);
		countermand = (Button) view.findViewById(R.id.menu_service_countermand);
		submit = (Button) view.findViewById(R.id.menu_service_submit);
		gv.setAdapter(gva);
		// Both buttons share one listener: cancel matches no action and falls through to the
		// dismiss at the end.
		countermand.setOnClickListener(new ExitOnClickListener());
		submit.setOnClickListener(new ExitOnClickListener());
		p = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		p.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		p.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// Clearing the selection on every close means that reopening the grid shows
				// nothing selected.
				id = "";
			}
		});
	}

	public void showAsDropDown(View parent)
	{
		p.showAsDropDown(parent);
		p.setFocusable(true);
		p.setOutsideTouchable(true);
		p.update();
	}

	private class ExitOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.menu_service_countermand:
					break;
				case R.id.menu_service_submit:
					// The selection is cleared as soon as the request is queued, without waiting
					// for the reply; a failure toast shows the status code.
					if (id != null && !id.equals(""))
					{
						ApiClient.setService(shopId, ramadhin, id, userId, new TextHttpResponseHandler()
						{
							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
							{
								UiHelper.alertToastLong(context, "" + statusCode);
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, String responseString)
							{
								UiHelper.alertToastLong(context, "已通知吧台，请耐心等候...");
							}
						});
						id = "";
					}
					else
					{
						Toast.makeText(context, "请选择服务", Toast.LENGTH_SHORT).show();
						// Returning here skips the dismiss, so the popup stays open for the user
						// to pick a service.
						return;
					}
					break;
			}
			p.dismiss();
		}
	}

	/**
	 * This must run before submit, because the shop id, Ramadhin and user id sent with the request
	 * come only from here.
	 */
	public void setViewData(List<ServiceBean> list, String shopId, int ramadhin, String userId)
	{
		this.shopId = shopId;
		this.ramadhin = ramadhin;
		this.userId = userId;
		listItems.clear();
		listItems.addAll(list);
		gva.notifyDataSetChanged();
	}

	private class GridViewAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return listItems.size();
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
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.gv_service_item, null);
				holder.cv = (TextView) convertView.findViewById(R.id.menu_service_item);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// The selected cell gets the bg_service_a background and every other cell gets
			// bg_service_b.
			if (id != null && id.equals(listItems.get(position).getId()))
			{
				holder.cv.setBackgroundResource(R.drawable.bg_service_a);
			}
			else if (id != null && !id.equals(listItems.get(position).getId()))
			{
				holder.cv.setBackgroundResource(R.drawable.bg_service_b);
			}
			// The position is stored in the cell's tag so that the shared click handler can find
			// the matching service.
			holder.cv.setTag(position);
			holder.cv.setText(listItems.get(position).getName());
			holder.cv.setOnClickListener(new OnClickListener());
			return convertView;
		}

		class OnClickListener implements View.OnClickListener
		{
			@Override
			public void onClick(View v)
			{
				// Tapping toggles the cell: with A selected, tapping A clears the selection and
				// tapping B selects B. The redraw then moves the background.
				String temp = listItems.get((Integer) v.getTag()).getId();
				if (id != null && id.equals(temp))
				{
					id = "";
				}
				else
				{
					id = temp;
				}
				notifyDataSetChanged();
			}
		}

		class ViewHolder
		{
			TextView cv;
		}
	}
}
