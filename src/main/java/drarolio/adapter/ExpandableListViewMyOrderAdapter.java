/*
 * Feeds an expandable order screen from one MyOrderList, with up to three groups: ordered dishes,
 * two coupon summary rows, and shop activities. The activity group appears only when the activity
 * list has entries. Each data refresh registers this adapter with MathMoney. Its onMoney callback
 * stores the discount and the chosen activity id, which getChildView uses for dish prices and the
 * activity check mark, and passes the values on to an OnAllMoneyListener. Plus and minus taps on
 * dish rows go through this adapter's onClick to an external OnClickListener, with the child
 * position as the button tag.
 */
package drarolio.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import drarolio.bean.CartBean;
import drarolio.bean.HuoDong;
import drarolio.bean.MyOrderBean;
import drarolio.bean.MyOrderList;
import drarolio.common.MathMoney;
import drarolio.ui.R;

import java.text.NumberFormat;

/**
 * 此类描述的是：  MyOrder 的 adapter
 * 这个ExpandListView是用来记录用户选择的菜单
 */
public class ExpandableListViewMyOrderAdapter extends BaseExpandableListAdapter implements View.OnClickListener, MathMoney.OnMoneyListener
{

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        // Besides notifying observers, each refresh passes the current order list and this adapter
        // to MathMoney; onMoney, the OnMoneyListener callback, is where the discount and activity
        // id used by getChildView arrive.
        MathMoney.setMoneyListener(listItems, this);//接口设置
    }

    // 自定义接口，用于回调按钮点击事件到Activity
    public interface OnClickListener
    {
        public void onClick(View v);
    }

    private Context context; // 运行上下文
    private MyOrderList listItems;// 数据集合
    private OnClickListener listener;// 按钮点击事件监听器

    /**
     * 实例化Adapter
     *
     * @param context
     * @param ListItems
     */
    public ExpandableListViewMyOrderAdapter(Context context, MyOrderList ListItems)
    {
        this.context = context;
        this.listItems = ListItems;
    }

    // 设置按钮点击监听器
    public void setOnClickListener(OnClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * The activity group is shown only when the shop activity list is non-empty: with 2 activities
     * there are 3 groups (dishes, coupons, activities), and with none only the first two.
     */
    @Override
    public int getGroupCount()
    {
        if (listItems.getShopAcList().size() > 0)
        {
            return 3;
        } else
            return 2;

    }

    /**
     * Dish and activity groups have one child per list entry, while the coupon group always has
     * two summary rows (cash and package coupons) whatever the coupon count; an unknown group
     * gives 0.
     */
    @Override
    public int getChildrenCount(int groupPosition)
    {
        switch (groupPosition)
        {
            case 0:
                return listItems.getOrders().size();
            case 1:
                return 2;
            case 2:
                return listItems.getShopAcList().size();
        }

        return 0;
    }

    /**
     * Returns the group's label string from MyOrderList, or an empty string for an unknown
     * position; getGroupView does not read it and sets fixed titles instead.
     */
    @Override
    public Object getGroup(int groupPosition)
    {
        String group = "";
        switch (groupPosition)
        {
            case 0:
                group = listItems.getOrder();
                break;
            case 1:
                group = listItems.getCart();
                break;
            case 2:
                group = listItems.getHuodong();
                break;
        }
        return group;
    }

    /**
     * For the coupon group the child index addresses the coupon list directly, so getChild(1, 1)
     * needs at least two coupons in that list; an unknown group gives null.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        Object child = null;
        switch (groupPosition)
        {
            case 0:
                child = listItems.getOrders().get(childPosition);
                break;
            case 1:
                child = listItems.getCouponList().get(childPosition);
                break;
            case 2:
                child = listItems.getShopAcList().get(childPosition);
                break;
        }
        return child;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    /**
     * Ids are plain positions, so a child id only tells children apart within one group; (0, 3)
     * and (2, 3) share id 3.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    /**
     * One holder class serves every row kind; each inflated view fills only the fields its own
     * layout has, e.g. a header holder sets just one title field.
     */
    private class ViewHolder
    {
        private TextView order;
        private TextView cart;
        private TextView huodong;

        private TextView caiName;// 菜名
        private TextView caiType;// 特价 或者 辣 类型
        private TextView caiNumber;// 数量
        private TextView caiMessage;// 留言
        private TextView caioldPrice;// 原价
        private TextView caioldPrivilege;// 折扣
        private TextView cainewPrice;// 现价
        private ImageButton caiSub;// - 按钮
        private ImageButton caiAdd;// + 按钮

        private TextView cartName; //名字
        private TextView cartCount; //张数
        private TextView cartMoney; //金额

        private TextView huodongName;// 拼团活动的名字
        private ImageView huodongIndex;// 拼团活动选择的对号
    }

    /**
     * All three headers inflate the same lv_myorder_headview layout and differ only in title and
     * holder field; the Init flags are local and start false, so every call inflates a new view
     * and convertView is not used.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        boolean orderInit = false;
        View orderView = null;
        boolean cartInit = false;
        View cartView = null;
        boolean huodongInit = false;
        View huodongView = null;

        switch (groupPosition)
        {
            case 0:
                if (!orderInit)
                {
                    holder = new ViewHolder();
                    orderView = LayoutInflater.from(context).inflate(R.layout.lv_myorder_headview, null);
                    holder.order = (TextView) orderView.findViewById(R.id.lv_myorder_headview_title);
                    orderView.setTag(holder);
                } else
                {
                    holder = (ViewHolder) orderView.getTag();
                }
                holder.order.setText("菜单");
                return orderView;
            case 1:
                if (!cartInit)
                {
                    holder = new ViewHolder();
                    cartView = LayoutInflater.from(context).inflate(R.layout.lv_myorder_headview, null);
                    holder.cart = (TextView) cartView.findViewById(R.id.lv_myorder_headview_title);
                    cartView.setTag(holder);
                } else
                {
                    holder = (ViewHolder) cartView.getTag();
                }
                holder.cart.setText("卡券");
                return cartView;
            case 2:
                if (!huodongInit)
                {
                    holder = new ViewHolder();
                    huodongView = LayoutInflater.from(context).inflate(R.layout.lv_myorder_headview, null);
                    holder.huodong = (TextView) huodongView.findViewById(R.id.lv_myorder_headview_title);
                    huodongView.setTag(holder);
                } else
                {
                    holder = (ViewHolder) huodongView.getTag();
                }
                holder.huodong.setText("活动");
                return huodongView;
        }

        // Positions outside 0 to 2 give no view.
        return null;
    }

    /**
     * Like the headers, each call inflates a fresh row for its group: lv_cai_item for dishes,
     * elv_cart_item for coupons, elv_huodong_item for activities.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        boolean orderInit = false;
        View orderView = null;
        boolean cartInit = false;
        View cartView = null;
        boolean huodongInit = false;
        View huodongView = null;

        switch (groupPosition)
        {
            case 0:
                if (!orderInit)
                {
                    holder = new ViewHolder();
                    orderView = LayoutInflater.from(context).inflate(R.layout.lv_cai_item, null);
                    // 初始化控件
                    holder.caiName = (TextView) orderView.findViewById(R.id.lv_cai_name);
                    holder.caiType = (TextView) orderView.findViewById(R.id.lv_cai_type);
                    holder.caiNumber = (TextView) orderView.findViewById(R.id.lv_cai_number);
                    holder.caiMessage = (TextView) orderView.findViewById(R.id.lv_cai_message);
                    holder.caioldPrice = (TextView) orderView.findViewById(R.id.lv_cai_oldPrice);
                    holder.caioldPrivilege = (TextView) orderView.findViewById(R.id.lv_cai_privilege);
                    holder.cainewPrice = (TextView) orderView.findViewById(R.id.lv_cai_newPrice);
                    holder.caiSub = (ImageButton) orderView.findViewById(R.id.lv_cai_sub);
                    holder.caiAdd = (ImageButton) orderView.findViewById(R.id.lv_cai_add);
                    orderView.setTag(holder);
                } else
                {
                    holder = (ViewHolder) orderView.getTag();
                }
                // 初始化内容
                holder.caiName.setText(listItems.getOrders().get(childPosition).getName());
                // The special label is shown in parentheses only when non-empty, e.g. "辣" becomes
                // "(辣)"; null or empty sets an empty text.
                String type = listItems.getOrders().get(childPosition).getSpecialName();
                if (type != null && !type.equals(""))
                {
                    holder.caiType.setText("(" + type + ")");
                } else
                    holder.caiType.setText("");

                holder.caiNumber.setText(listItems.getOrders().get(childPosition).getNumber() + "");
                holder.caiMessage.setText(listItems.getOrders().get(childPosition).getReMark());
                holder.caioldPrice.setText("原价:" + MathMoney.getMoney(listItems.getOrders().get(childPosition).getOldPrice()) + "元");
                // The old price, formatted by MathMoney.getMoney, is drawn struck through next to
                // the current price.
                holder.caioldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                // Label 1 marks a dish that takes no discount and shows its raw old price. Any
                // other label uses the discount from onMoney: discount 8 shows "8.0折" and the
                // price from MathMoney.getOneMoney(oldPrice, 8), while the default 10 shows "无折扣".
                switch (listItems.getOrders().get(childPosition).getLabel())
                {
                    case 1:
                        holder.caioldPrivilege.setText("无折扣");
                        holder.cainewPrice.setText("￥:" + listItems.getOrders().get(childPosition).getOldPrice() + "元");// 沒有折扣組合使用是原價
                        break;
                    default: // 優惠
                        if (discount >= 10)
                        {
                            holder.caioldPrivilege.setText("无折扣");
                        } else
                            holder.caioldPrivilege.setText(discount + "折");
                        holder.cainewPrice.setText("￥:" + MathMoney.getOneMoney(listItems.getOrders().get(childPosition).getOldPrice(), discount) + "元");
                }
                // 加减控件初始化
                holder.caiSub.setTag(childPosition);
                holder.caiAdd.setTag(childPosition);
                holder.caiSub.setOnClickListener(this);
                holder.caiAdd.setOnClickListener(this);
                return orderView;
            case 1:
                if (!cartInit)
                {
                    holder = new ViewHolder();
                    cartView = LayoutInflater.from(context).inflate(R.layout.elv_cart_item, null);
                    holder.cartName = (TextView) cartView.findViewById(R.id.elv_cart_name);
                    holder.cartCount = (TextView) cartView.findViewById(R.id.elv_cart_number);
                    holder.cartMoney = (TextView) cartView.findViewById(R.id.elv_cart_money);
                    cartView.setTag(holder);
                } else
                {
                    holder = (ViewHolder) cartView.getTag();
                }
                // Child 0 summarizes cash coupons (type 4) and child 1 package coupons (type 2).
                // Each starts from zero defaults; every matching coupon then overwrites the count
                // with "1张" and the amount with its getPosition(), so with several matches the
                // last one in the list is shown.
                switch (childPosition)
                {
                    case 0:
                        holder.cartName.setText("现金券");
                        holder.cartMoney.setText("￥-0");
                        holder.cartCount.setText("0张");
                        for (CartBean cb : listItems.getCouponList())
                        {
                            switch (cb.getCouponType())
                            {
                                case 4:
                                    holder.cartCount.setText("1张");
                                    holder.cartMoney.setText("￥-" + cb.getPosition());
                                    // An isSubmit value of 2 strikes through the name, count and
                                    // amount of the row.
                                    switch (cb.getIsSubmit())
                                    {
                                        case 2:
                                            holder.cartName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                            holder.cartCount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                            holder.cartMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                                        default:
                                    }
                                default:
                            }
                        }
                        return cartView;
                    case 1:
                        holder.cartName.setText("套餐券");
                        holder.cartCount.setText("0张");
                        holder.cartMoney.setText("￥0");
                        for (CartBean cb : listItems.getCouponList())
                        {
                            switch (cb.getCouponType())
                            {
                                case 2:
                                    holder.cartCount.setText("1张");
                                    holder.cartMoney.setText("￥" + cb.getPosition());
                                    switch (cb.getIsSubmit())
                                    {
                                        case 2:
                                            holder.cartName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                            holder.cartCount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                            holder.cartMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                        default:
                                    }
                                default:
                            }
                        }
                        return cartView;
                }
                // Reached only for a child position other than 0 or 1, and returns the row with
                // its layout texts.
                return cartView;
            case 2:
                if (!huodongInit)
                {
                    holder = new ViewHolder();
                    huodongView = LayoutInflater.from(context).inflate(R.layout.elv_huodong_item, null);
                    holder.huodongName = (TextView) huodongView.findViewById(R.id.elv_huodong_name);
                    holder.huodongIndex = (ImageView) huodongView.findViewById(R.id.elv_huodong_index);
                    huodongView.setTag(holder);
                } else
                {
                    holder = (ViewHolder) huodongView.getTag();
                }
                holder.huodongName.setText(listItems.getShopAcList().get(childPosition).getActivityInfoTitle());
                // The unselected mark is set first, so a row shows elv_huodong_b only when its
                // activity id equals HDId from onMoney; while HDId is null no row is marked.
                holder.huodongIndex.setImageResource(R.drawable.elv_huodong_a);
                if (HDId != null && listItems.getShopAcList().get(childPosition).getId().equals(HDId))
                {
                    holder.huodongIndex.setImageResource(R.drawable.elv_huodong_b);
                }
                return huodongView;
        }
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    /**
     * Passes the tap to the listener set by setOnClickListener; with none set, taps are ignored.
     */
    @Override
    public void onClick(View v)
    {
        // 覆写的按钮点击事件
        if (listener != null)
        {
            listener.onClick(v);
        }
    }

    private NumberFormat format;
    /**
     * On the scale used here, 10 means full price (10折); onMoney keeps the stored value above
     * zero.
     */
    private double discount = 10;// 默认是10折扣
    /**
     * Id of the chosen activity, compared with each activity row's id in getChildView.
     */
    private String HDId;

    /**
     * Only this adapter's copy is normalized: a discount of 0 or below is stored as 10, but the
     * OnAllMoneyListener receives the discount argument as passed, so 0 stays 0 there. Rows
     * already drawn keep their prices until the list binds them again.
     */
    @Override
    public void onMoney(NumberFormat format, String preferentialMoney, double discount, String HDId)
    {
        this.format = format;
        if (discount <= 0)
        {
            this.discount = 10;
        } else
            this.discount = discount;
        this.HDId = HDId;
        // 切記把自己的接口 拿出來給其他Activity 監聽
        if (moneyListener != null)
            moneyListener.allMoney(format, preferentialMoney, discount, HDId);
    }

    /**
     * Lets an Activity receive the same values that MathMoney delivers to this adapter.
     */
    public interface OnAllMoneyListener
    {
        public void allMoney(NumberFormat format, String preferentialMoney, double discount, String HDId);
    }

    private OnAllMoneyListener moneyListener;

    public void setOnAllMoneyListener(OnAllMoneyListener moneyListener)
    {
        this.moneyListener = moneyListener;
    }
}
