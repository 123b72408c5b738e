/*
 * Plain data holder with no checks, so any int is accepted for couponType and isSubmit, not only
 * the codes listed on the class.
 */
package drarolio.bean;

/**
 * 购物车里使用的卡券 (couponType 1/3 折扣, 2 套餐券, 4 代金券; isSubmit 1 计入, 2 不计入)
 */
public class CartBean {
	private int couponType;
	private double position;
	private int isSubmit;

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
	public int getIsSubmit() {
		return isSubmit;
	}
	public void setIsSubmit(int isSubmit) {
		this.isSubmit = isSubmit;
	}
}
