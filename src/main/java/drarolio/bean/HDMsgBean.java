/*
 * Plain data holder for one coupon, with accessors only. couponType and isUsing are unchecked
 * ints; left unset they are 0, which matches none of the codes listed on the class.
 */
package drarolio.bean;

/**
 * 卡券信息 (couponType 1-4; isUsing 1 可用, 2 已使用, 3 已过期)
 */
public class HDMsgBean {
	private String id;
	private String shopName;
	private String couponName;
	private String couponImg;
	private int couponType;
	/**
	 * Stored as a double exactly as given; nothing here interprets it per couponType.
	 */
	private double position;
	private int isUsing;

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
	public String getCouponName() {
		return couponName;
	}
	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
	public String getCouponImg() {
		return couponImg;
	}
	public void setCouponImg(String couponImg) {
		this.couponImg = couponImg;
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
	public int getIsUsing() {
		return isUsing;
	}
	public void setIsUsing(int isUsing) {
		this.isUsing = isUsing;
	}
}
