/*
 * Holds the details of one coupon and of the shop it links to as getter/setter pairs, with no
 * validation. setCouponsDetails copies another instance field by field into this one, so code
 * holding a reference to this object sees the new values without swapping objects. Only isFocus
 * has an initial value; every other reference field starts null, and position and couponType start
 * at 0.
 */
package drarolio.bean;

public class CouponsDetails {
    private String couponImg;
    private String couponName;
    private double position;
    private int couponType;
    private String shopAddress;
    private String shopPhone;
    private String content;
    private String description;
    /**
     * This is a boxed Boolean with no default, so it stays null until set, and unboxing it in a
     * condition before that throws NullPointerException.
     */
    private Boolean isReceive;
    private String endDate1;
    /**
     * Starts as false, unlike isReceive, so a fresh object reports not focused but an unknown
     * receive state.
     */
    private Boolean isFocus = false;
    private String shopInfoId;

    public String getCouponImg() {
        return couponImg;
    }

    public void setCouponImg(String couponImg) {
        this.couponImg = couponImg;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public double getPosition() {
        return position;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getIsReceive() {
        return isReceive;
    }

    public void setIsReceive(Boolean isReceive) {
        this.isReceive = isReceive;
    }

    public String getEndDate1() {
        return endDate1;
    }

    public void setEndDate1(String endDate1) {
        this.endDate1 = endDate1;
    }

    public Boolean getIsFocus() {
        return isFocus;
    }
    public void setIsFocus(Boolean isFocus) {
        this.isFocus = isFocus;
    }
    public String getShopInfoId() {
        return shopInfoId;
    }
    public void setShopInfoId(String shopInfoId) {
        this.shopInfoId = shopInfoId;
    }
    /**
     * Overwrites all twelve fields with the values read from the given instance. References are
     * shared, not cloned. A null isFocus in the source replaces the false default here. A null
     * argument throws NullPointerException at the first getter call, and passing this object
     * itself leaves it unchanged.
     */
    public void setCouponsDetails( CouponsDetails couponsDetails) {
        this.couponImg = couponsDetails.getCouponImg();
        this.couponName = couponsDetails.getCouponName();
        this.position = couponsDetails.getPosition();
        this.couponType = couponsDetails.getCouponType();
        this.shopAddress = couponsDetails.getShopAddress();
        this.shopPhone = couponsDetails.getShopPhone();
        this.content = couponsDetails.getContent();
        this.description = couponsDetails.getDescription();
        this.isReceive = couponsDetails.getIsReceive();
        this.endDate1 = couponsDetails.getEndDate1();
        this.isFocus = couponsDetails.getIsFocus();
        this.shopInfoId = couponsDetails.getShopInfoId();
    }
}
