/*
 * Groups one field per data section, such as shop, ads, followed shops, coupons, orders, messages,
 * menu, login, checkout and result data, so one object can carry any of them. Every field is
 * created eagerly, so a getter returns an empty list or a fresh default object rather than null
 * unless a setter stored null. Setters replace references outright without copying. List getters
 * return the live list, so a caller that adds to it changes this object.
 */
package drarolio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有的bean我们都放到这个类里面 方便管理
 */
public class JSONBean {
    private ShopBean shopInfo = new ShopBean(); // 商店信息
    private List<Walls> walls = new ArrayList<Walls>(); //广告信息
    private List<MyAttention> listShopInfo = new ArrayList<MyAttention>();//我的关注
    private List<MyCouponListBean> coupon = new ArrayList<MyCouponListBean>(); // 我的卡券
    private List<MyOrder> ordersList = new ArrayList<MyOrder>();// 我的订单

    /**
     * Three coupon holders are kept apart: coupon is a List<MyCouponListBean>, couponUsing a
     * KaQuanBean with its own Result, and coupons a Coupons wrapper. Each setter changes only its
     * own field.
     */
    private KaQuanBean couponUsing = new KaQuanBean(); // 我的卡劵
    private CouponsDetails couponDetails = new CouponsDetails();    // 卡券信息
    private Coupons coupons = new Coupons(); //  卡券
    private MessageDetailBean messageDetail = new MessageDetailBean(); // 消息详情bean
    private List<MessageBean> pushMessageList = new ArrayList<MessageBean>(); // 消息推送bean
    private OrderdetailList orderdetailList = new OrderdetailList();    //   确认订单的详细数据
    private GreensSpecial greensSpecial = new GreensSpecial();  // 菜品特色
    private MenuBean menuBean = new MenuBean(); // 菜单界面的信息
    private MenuCount menuCount = new MenuCount(); // 菜单界面的获取数量
    /**
     * This Result is a separate object from the one inside couponUsing, so setting one never
     * affects the other.
     */
    private Result result = new Result();// 用于返回的数据
    private LoginBean login = new LoginBean();  // 登录信息
    private QrCode qrMessage = new QrCode();  // 去结账信息
    /**
     * orderList holds a single MyOrderList, while ordersList holds a List<MyOrder>. getOrderList
     * and getOrdersList therefore return different things.
     */
    private MyOrderList orderList = new MyOrderList(); // 下单信息
    public OrderdetailList getOrderdetailList() {
        return orderdetailList;
    }
    public void setOrderdetailList(OrderdetailList orderdetailList) {
        this.orderdetailList = orderdetailList;
    }
    public MenuBean getMenuBean() {
        return menuBean;
    }
    public void setMenuBean(MenuBean menuBean) {
        this.menuBean = menuBean;
    }
    public MenuCount getMenuCount() {return menuCount;}
    public void setMenuCount(MenuCount menuCount) {this.menuCount = menuCount;}
    public Result getResult() {
        return result;
    }
    public void setResult(Result result) {
        this.result = result;
    }
    public GreensSpecial getGreensSpecial() {
        return greensSpecial;
    }
    public void setGreensSpecial(GreensSpecial greensSpecial) {
        this.greensSpecial = greensSpecial;
    }
    public MyOrderList getOrderList() {
        return orderList;
    }
    public void setOrderList(MyOrderList orderList) {
        this.orderList = orderList;
    }
    public QrCode getQrMessage() {
        return qrMessage;
    }
    public void setQrMessage(QrCode qrMessage) {
        this.qrMessage = qrMessage;
    }
    public LoginBean getLogin() {
        return login;
    }
    public void setLogin(LoginBean login) {
        this.login = login;
    }
    public List<MessageBean> getPushMessageList() {
        return pushMessageList;
    }
    public void setPushMessageList(List<MessageBean> pushMessageList) {
        this.pushMessageList = pushMessageList;
    }
    public MessageDetailBean getMessageDetail() {
        return messageDetail;
    }
    public void setMessageDetail(MessageDetailBean messageDetail) {
        this.messageDetail = messageDetail;
    }
    public Coupons getCoupons() {
        return coupons;
    }
    public void setCoupons(Coupons coupons) {
        this.coupons = coupons;
    }
    public CouponsDetails getCouponDetails() {
        return couponDetails;
    }
    public void setCouponDetails(CouponsDetails couponDetails) {
        this.couponDetails = couponDetails;
    }

    public KaQuanBean getCouponUsing() {
        return couponUsing;
    }

    public void setCouponUsing(KaQuanBean couponUsing) {
        this.couponUsing = couponUsing;
    }
    public List<MyCouponListBean> getCoupon() {
        return coupon;
    }
    public void setCoupon(List<MyCouponListBean> coupon) {
        this.coupon = coupon;
    }
    public List<MyAttention> getListShopInfo() {
        return listShopInfo;
    }
    public void setListShopInfo(List<MyAttention> listShopInfo) {
        this.listShopInfo = listShopInfo;
    }
    public List<Walls> getWalls() {
        return walls;
    }
    public void setWalls(List<Walls> walls) {
        this.walls = walls;
    }
    public ShopBean getShopInfo() {
        return shopInfo;
    }
    public void setShopInfo(ShopBean shopInfo) {
        this.shopInfo = shopInfo;
    }
    public List<MyOrder> getOrdersList() {
        return ordersList;
    }
    /**
     * Stores the passed list as the new ordersList reference, so the caller and this object share
     * it afterwards.
     */
    public void setOrdersList(List<MyOrder> orders) {
        this.ordersList = orders;
    }
}
