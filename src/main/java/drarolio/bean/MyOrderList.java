/*
 * Holds one order record: shop name and description, order id, amount, pay code, ordered items,
 * status strings, coupon and activity lists, and a request-in-progress flag. Strings start empty,
 * money starts at 0, payCode at -1 and the lists empty, so an unfilled object holds no nulls.
 * setMyorderList copies another order into this same instance and refills its lists in place, so
 * references taken from the getters follow the copy.
 */
package drarolio.bean;

import java.util.ArrayList;
import java.util.List;

public class MyOrderList {
    private String shopName = "";	//门店名称
    private String description = "";	//门店描述
    private String id = "";	//订单ID
    private double money = 0;	//订单费用
    /**
     * -1 is only the initial value before any pay code is stored. setPayCode accepts any int.
     */
    private int payCode = -1;	//支付方式
    private List<MyOrderBean> orders = new ArrayList<MyOrderBean>();
    private String order = "";	//订单状态
    private String cart = "";	//是否可以放入购物车
    private String huodong = "";
    private List<CartBean> couponList = new ArrayList<CartBean>();
    private List<HuoDong> shopAcList = new ArrayList<HuoDong>();
    private boolean isSubmit;//正在请求的状态

    public String getShopName() {
        return shopName;
    }
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getOrder() {
        return order;
    }
    public void setOrder(String order) {
        this.order = order;
    }
    public String getCart() {
        return cart;
    }
    public void setCart(String cart) {
        this.cart = cart;
    }
    public String getHuodong() {
        return huodong;
    }
    public void setHuodong(String huodong) {
        this.huodong = huodong;
    }
    public List<MyOrderBean> getOrders() {
        return orders;
    }
    /**
     * Copies the elements into the existing list instead of storing the argument, so later changes
     * to the caller's list do not reach this object, and references from getOrders stay current. A
     * null argument throws NullPointerException at addAll. Passing getOrders() itself empties the
     * list, because clear runs before addAll on that same list.
     */
    public void setOrders(List<MyOrderBean> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
    }
    public List<CartBean> getCouponList() {
        return couponList;
    }
    /**
     * Unlike setOrders, this stores the given list itself, so the caller and this object share it
     * from then on.
     */
    public void setCouponList(List<CartBean> couponList) {
        this.couponList = couponList;
    }
    public List<HuoDong> getShopAcList() {
        return shopAcList;
    }
    public void setShopAcList(List<HuoDong> shopAcList) {
        this.shopAcList = shopAcList;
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
    public boolean getIsSubmit() {
        return isSubmit;
    }
    public void setIsSubmit(boolean isSubmit) {
        this.isSubmit = isSubmit;
    }
    /**
     * Copies every field from list. The orders, couponList and shopAcList lists are cleared and
     * refilled in place rather than replaced. Passing this object itself empties all three lists,
     * since each is cleared before being read. A null argument, or a null list inside it, throws
     * NullPointerException. cart is read as a field directly, which works because both objects are
     * of the same class.
     */
    public void setMyorderList(MyOrderList list) {
        shopName = list.getShopName();	//门店名称
        description = list.getDescription();	//门店描述
        id = list.getId();	//订单ID
        money = list.getMoney();	//订单费用
        payCode = list.getPayCode();	//支付方式
        order = list.getOrder();	//订单状态
        orders.clear();
        orders.addAll(list.getOrders());
        cart = list.cart;	//是否可以放入购物车
        couponList.clear();
        couponList.addAll(list.getCouponList());
        huodong = list.getHuodong();
        shopAcList.clear();
        shopAcList.addAll(list.getShopAcList());
        isSubmit = list.getIsSubmit();
    }
}
