/*
 * Plain holder for one coupon in the user's list, with accessors only. overdue is an unchecked int
 * that defaults to 0, so only an explicit -1 marks the coupon as expired.
 */
package drarolio.bean;

/**
 * 我的卡券 (overdue为-1表示已过期)
 */
public class MyCouponListBean {
	private String id;
	private String shopName;
	private int couponType;
	private double position;
	private String couponName;
	private int overdue;
	/**
	 * Kept as text exactly as given; nothing here parses or formats the date.
	 */
	private String endDate1;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public int getCouponType() {
		return couponType;
	}
	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}
	public double getPosition() {
		return position;
	}
	public void setPosition(double position) {
		this.position = position;
	}
	public String getCouponName() {
		return couponName;
	}
	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
	public int getOverdue() {
		return overdue;
	}
	public void setOverdue(int overdue) {
		this.overdue = overdue;
	}
	public String getEndDate1() {
		return endDate1;
	}
	public void setEndDate1(String endDate1) {
		this.endDate1 = endDate1;
	}
}
