/*
 * Holds the details of an order being confirmed: id, content, ordered items, coupons, a change
 * reason, shop name, payment, old and new amounts, pay code, table number and one activity record.
 * setOrderdetailList copies another instance into this one, while the plain setters replace single
 * fields or references. ShopActivityInfo is a non-static inner class, so each instance is tied to
 * an enclosing OrderdetailList.
 */
package drarolio.bean;

import java.util.ArrayList;
import java.util.List;

public class OrderdetailList {
    private String orderId;	//订单ID
    private String orderData;	//订单内容
    private List<MyOrderBean> orders = new ArrayList<MyOrderBean>();
    private List<CartBean> couponList = new ArrayList<CartBean>();
    private String changeReason;//理由
    private String  shopName = "";	//门店名称
    private double money;	//付款金额
    private double oldMoney;// 原金额
    private double newMoney;//  新金额
    private int payCode;
    /**
     * Created with this OrderdetailList as its enclosing instance, because ShopActivityInfo is a
     * non-static inner class.
     */
    private ShopActivityInfo shopActivityInfo = new ShopActivityInfo();
    /**
     * Starts at 0, like the money fields and payCode. orderId, orderData and changeReason start
     * null, and shopName starts empty.
     */
    private int tableNum = 0;

    /**
     * Copies all fields from list. orders and couponList are cleared and refilled in place, but
     * shopActivityInfo is taken by reference, so later changes made through list's activity object
     * show here too. Passing this object itself empties both lists. A null argument, or a null
     * list inside it, throws NullPointerException.
     */
    public void setOrderdetailList(OrderdetailList list) {
        money = list.getMoney();
        payCode = list.getPayCode();
        orderId = list.getOrderId();
        orderData = list.getOrderData();	//订单内容
        shopName = list.getShopName();	//门店名称
        newMoney = list.getNewMoney();//新金额
        oldMoney = list.getOldMoney();// 原金额
        changeReason = list.getChangeReason();//理由
        orders.clear();
        orders.addAll(list.getOrders());
        couponList.clear();
        couponList.addAll(list.getCouponList());
        shopActivityInfo = list.getShopActivityInfo();
        tableNum = list.tableNum;
    }
    public double getMoney() {
        return money;
    }
    public void setMoney(double money) {
        this.money = money;
    }
    public int getPayCode() {
        return payCode;
    }
    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }
    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public String getOrderData() {
        return orderData;
    }
    public void setOrderData(String orderData) {
        this.orderData = orderData;
    }
    public String getShopName() {
        return shopName;
    }
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
    public double getNewMoney() {
        return newMoney;
    }
    public void setNewMoney(double newMoney) {
        this.newMoney = newMoney;
    }
    public double getOldMoney() {
        return oldMoney;
    }
    public void setOldMoney(double oldMoney) {
        this.oldMoney = oldMoney;
    }
    public String getChangeReason() {
        return changeReason;
    }
    public void setChangeReason(String changeReason) {
        this.changeReason = changeReason;
    }
    public List<MyOrderBean> getOrders() {
        return orders;
    }
    /**
     * Replaces the list reference, unlike setOrderdetailList, which copies the elements into the
     * existing list. A reference obtained earlier from getOrders no longer reflects this object.
     */
    public void setOrders(List<MyOrderBean> orders) {
        this.orders = orders;
    }
    public List<CartBean> getCouponList() {
        return couponList;
    }
    public void setCouponList(List<CartBean> couponList) {
        this.couponList = couponList;
    }
    public ShopActivityInfo getShopActivityInfo() {
        return shopActivityInfo;
    }
    public int getTableNum() {
        return tableNum;
    }
    public void setTableNum(int tableNum) {
        this.tableNum = tableNum;
    }
    public void setShopActivityInfo(ShopActivityInfo shopActivityInfo) {
        this.shopActivityInfo = shopActivityInfo;
    }
    /**
     * 活动
     */
    public class ShopActivityInfo {
        /**
         * activityInfoTitle starts null, and activityType, xianZhi and position start at 0 until
         * set.
         */
        private String activityInfoTitle; // 活动标题
        private int activityType; // 活动类型
        private double xianZhi;// 限制金额
        private double position;// 满XX减XX

        public String getActivityInfoTitle() {
            return activityInfoTitle;
        }

        public void setActivityInfoTitle(String activityInfoTitle) {
            this.activityInfoTitle = activityInfoTitle;
        }

        public int getActivityType() {
            return activityType;
        }

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }

        public double getXianZhi() {
            return xianZhi;
        }

        public void setXianZhi(double xianZhi) {
            this.xianZhi = xianZhi;
        }

        public double getPosition() {
            return position;
        }

        public void setPosition(double position) {
            this.position = position;
        }

    }
}
