/*
 * Wraps one list of HDMsgBean coupons, which starts empty; setCoupon stores the caller's list
 * itself rather than copying it.
 */
package drarolio.bean;

import java.util.ArrayList;
import java.util.List;

public class Coupons {
    private List<HDMsgBean> coupon = new ArrayList<HDMsgBean>();

    public List<HDMsgBean> getCoupon() {
        return coupon;
    }

    public void setCoupon(List<HDMsgBean> coupon) {
        this. coupon = coupon;
    }
}
