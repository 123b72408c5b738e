/*
 * Pairs a list of HDMsgBean coupons with its own Result, both created empty so the getters return
 * non-null values until a setter stores null. Setters swap references without copying.
 */
package drarolio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的卡劵页面使用的Bean对象
 */
public class KaQuanBean {
	private List<HDMsgBean> coupon = new ArrayList<HDMsgBean>(); // 已使用的卡劵
	private Result result = new Result();// 用于返回的数据
	public List<HDMsgBean> getCoupon() {
		return coupon;
	}
	public void setCoupon(List<HDMsgBean> coupon) {
		this.coupon = coupon;
	}
	public Result getResult() {
		return result;
	}
	public void setResult(Result result) {
		this.result = result;
	}
}
