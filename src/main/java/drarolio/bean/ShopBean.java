/*
 * Holds one shop's name, category, coupon list, user name, logo address and focus flag.
 * setShopBean copies another shop into this instance. couponList starts as an empty ArrayList and
 * isFocus as false, while the strings start null. Because setShopBean keeps the existing list
 * object, references taken earlier from getCouponList also see the copied coupons.
 */
package drarolio.bean;

import java.util.ArrayList;
import java.util.List;

public class ShopBean {
    private String shopName;	// 门店名称
    private String shopSortName;	// 门店分类
    private List<HDMsgBean> couponList = new ArrayList<HDMsgBean>();
    private String userName;
    private String logoAddress;
    private Boolean isFocus = false;
    /**
     * Copies another shop in place, clearing and refilling couponList. Passing this object itself
     * empties couponList, and a null argument throws NullPointerException.
     */
    public void setShopBean(ShopBean sb) {
        shopName = sb.shopName;
        shopSortName = sb.shopSortName;
        userName = sb.userName;
        couponList.clear();
        couponList.addAll(sb.getCouponList());
        logoAddress = sb.logoAddress;
        // The boxed value is copied as it is, so a null isFocus in sb becomes null here.
        isFocus = sb.getIsFocus();
    }
    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopSortName() {
        return shopSortName;
    }

    public void setShopSortName(String shopSortName) {
        this.shopSortName = shopSortName;
    }

    public List<HDMsgBean> getCouponList() {
        return couponList;
    }

    /**
     * Stores the given list itself, so a later setShopBean clears and refills that same
     * caller-owned list.
     */
    public void setCouponList(List<HDMsgBean> couponList) {
        this.couponList = couponList;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getLogoAddress() {
        return logoAddress;
    }
    public void setLogoAddress(String logoAddress) {
        this.logoAddress = logoAddress;
    }
    public Boolean getIsFocus() {
        return isFocus;
    }
    public void setIsFocus(Boolean isFocus) {
        this.isFocus = isFocus;
    }

}
