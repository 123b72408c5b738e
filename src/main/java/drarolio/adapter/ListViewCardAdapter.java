/*
 * Shows a fixed two-row coupon summary taken from a list of CartBean. Row 0 counts cash coupons
 * (type 4), and row 1 counts package coupons (type 2). Each row adds up the getPosition() values
 * of its matching coupons and shows the total. Rows reuse their views through a ViewHolder kept in
 * the view tag.
 */
package drarolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import drarolio.bean.CartBean;
import drarolio.ui.R;

import java.util.List;

/**
 * <p/* 此类描述的是：    此类属于卡券
 */
public class ListViewCardAdapter extends BaseAdapter
{

    @Override
    public int getCount()
    {
        // Always two rows, cash and package, however many coupons the list holds.
        return 2;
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
        // A null convertView gets a newly inflated elv_cart_item and holder; otherwise the holder
        // in its tag is reused.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.elv_cart_item, null);
            holder.cartName = (TextView) convertView.findViewById(R.id.elv_cart_name);
            holder.cartCount = (TextView) convertView.findViewById(R.id.elv_cart_number);
            holder.cartMoney = (TextView) convertView.findViewById(R.id.elv_cart_money);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (position)
        {
            case 0: // 现金券
                holder.cartName.setText("现金券");
                holder.cartCount.setText("0张");
                holder.cartMoney.setText("￥-0");
                // Shows zero defaults when no coupon of type 4 exists. Each matching coupon
                // adds one to the count and its getPosition() to the amount shown.
                int count = 0;
                double sum = 0;
                for (CartBean cb : listItems)
                {
                    switch (cb.getCouponType())
                    {
                        case 4:
                            // Two type-4 coupons with getPosition() 5 and 10 give "2张" and
                            // "￥-15.0"; the sum is a double, so it prints with a decimal.
                            holder.cartCount.setText(++count + "张");
                            holder.cartMoney.setText("￥-" + (sum += cb.getPosition()));
                        default:

                    }
                }
                return convertView;
            case 1: //套餐券
                holder.cartName.setText("套餐券");
                holder.cartCount.setText("0张");
                holder.cartMoney.setText("￥0");
                // Package coupons (type 2) are counted and summed the same way, but the amount is
                // shown without the minus sign.
                int packages = 0;
                double packageSum = 0;
                for (CartBean cb : listItems)
                {
                    switch (cb.getCouponType())
                    {
                        case 2:
                            holder.cartCount.setText(++packages + "张");
                            holder.cartMoney.setText("￥" + (packageSum += cb.getPosition()));
                        default:
                    }
                }
                return convertView;
        }
        return convertView;
    }

    class ViewHolder
    { // 自定义控件集合
        TextView cartName; //名字
        TextView cartCount; //张数
        TextView cartMoney; //金额
    }

    /**
     * The list is stored as given, so getView reads its contents at each bind.
     */
    private List<CartBean> listItems;// 卡券集合
    private Context context; // 运行上下文

    public ListViewCardAdapter(Context context, List<CartBean> listItems)
    {
        this.context = context;
        this.listItems = listItems;
    }
}
