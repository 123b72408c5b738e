/*
 * Binds a list of MyOrderBean dishes to lv_cai_item rows showing name, count, remark, old price,
 * discount text and new price. Rows are recycled through a ViewHolder kept in each view's tag and
 * also in a field. The minus button uses a MyOnClickListener created during the same getView call,
 * so it updates that row's count text and the bean's stored number. The plus button has its own
 * listener that shows the row position in a toast. Subclasses must implement setOnChangeListener.
 */
package drarolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import drarolio.bean.MyOrderBean;
import drarolio.common.UiHelper;
import drarolio.ui.R;

import java.util.List;

/**
 * <p/* 此类描述的是：   餐单listView的适配器, 显示当前的价格和提交的价格
 */
public abstract class ListViewCaiAdapter extends BaseAdapter
{

    private List<MyOrderBean> listItems;// 菜品信息
    private LayoutInflater listContainer; // 用来布局listview
    private Context context; // 运行上下文

    public ListViewCaiAdapter(Context context, List<MyOrderBean> orders)
    {
        super();
        listItems = orders;
        listContainer = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return listItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, not the MyOrderBean, so callers look the bean up in the
        // list.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public abstract void setOnChangeListener(String choice, int position, List<MyOrderBean> listItems);

    /**
     * Holds the holder of the row bound most recently; MyOnClickListener copies it when created,
     * which is why a new listener is made in each getView call.
     */
    private ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A null convertView gets a newly inflated layout and holder; otherwise the holder stored
        // in its tag is reused.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.lv_cai_item, null);// 加载布局
            holder.caiName = (TextView) convertView.findViewById(R.id.lv_cai_name);
            holder.caiType = (TextView) convertView.findViewById(R.id.lv_cai_type);
            holder.caiSub = (ImageButton) convertView.findViewById(R.id.lv_cai_sub);
            holder.caiCoun = (TextView) convertView.findViewById(R.id.lv_cai_number);
            holder.caiAdd = (ImageButton) convertView.findViewById(R.id.lv_cai_add);
            holder.caiContent = (TextView) convertView.findViewById(R.id.lv_cai_message);
            holder.caiOldPrice = (TextView) convertView.findViewById(R.id.lv_cai_oldPrice);
            holder.caiPrivilege = (TextView) convertView.findViewById(R.id.lv_cai_privilege);
            holder.caiNewPrice = (TextView) convertView.findViewById(R.id.lv_cai_newPrice);
            convertView.setTag(holder); // 设置标签

        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // 初始化数据
        holder.caiName.setText(listItems.get(position).getName());
        holder.caiCoun.setText(listItems.get(position).getNumber() + "");
        holder.caiContent.setText(listItems.get(position).getReMark());
        holder.caiOldPrice.setText("原价:" + listItems.get(position).getOldPrice());
        holder.caiPrivilege.setText(listItems.get(position).getPrivilege());
        holder.caiNewPrice.setText("现价:" + listItems.get(position).getNewPrice());

        // 设置点击事件
        holder.caiSub.setTag(position);
        holder.caiAdd.setTag(position);

        holder.caiSub.setOnClickListener(new MyOnClickListener());
        // Shows the button's tag, which is the row position, in a long toast.
        holder.caiAdd.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                holder.caiName.setText("9f9f9f9");
                UiHelper.alertToastLong(context, v.getTag() + "");
            }
        });

        return convertView;
    }

    /******************* 加减事件 *****************************/
    private class MyOnClickListener implements View.OnClickListener // 监听器类
    {
        private final ViewHolder holder = ListViewCaiAdapter.this.holder; // the row this listener was bound with

        @Override
        public void onClick(View v)
        {
            // The position tag selects the bean, and the view id chooses between decrement and
            // increment.
            MyOrderBean cb = listItems.get((int) v.getTag());
            switch (v.getId())
            {
                case R.id.lv_cai_sub:
                    // The count never goes below 1: with number 3 a tap stores 2, and with number
                    // 1 c is 0, so the bean stays at 1 and its text is rewritten unchanged.
                    int c = cb.getNumber() - 1;
                    if (c > 0)
                    {
                        cb.setNumber(c);
                        holder.caiCoun.setText("" + c);
                    } else
                    {
                        holder.caiCoun.setText("" + cb.getNumber());
                    }
                    break;
                case R.id.lv_cai_add:
                    // Increments the count stored in the bean.
                    cb.setNumber(cb.getNumber() + 1);
                    holder.caiCoun.setText("" + 2);
                    break;
            }
        }
    }

    class ViewHolder
    { // 自定义控件集合
        TextView caiName;// 菜名
        TextView caiType;// 特价 或者 辣 类型
        TextView caiCoun;// 数量
        TextView caiContent;// 留言
        TextView caiOldPrice;// 原价
        TextView caiPrivilege;// 折扣
        TextView caiNewPrice;// 现价
        ImageButton caiSub;// - 按钮
        ImageButton caiAdd;// + 按钮
    }

}
