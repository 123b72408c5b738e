/*
 * Holder for one message's detail. setMessageDetailBean overwrites every field from another
 * instance, so one object can stay shared while its content is replaced. The other members are
 * plain accessors.
 */
package drarolio.bean;

/**
 * 消息详情
 */
public class MessageDetailBean {
	private String imgAddress;
	/**
	 * Starts non-null, unlike the other fields, but a copy from a bean holding null sets it to
	 * null.
	 */
	private String shopInfoId = "";
	private String pushName;
	private String shopPhone;
	private String shopAddress;
	private String pushContent;
	private String shopName;

	/**
	 * 把另一个消息详情的内容复制到本对象
	 */
	public void setMessageDetailBean(MessageDetailBean bean) {
		// Copies references field by field; Strings are immutable, so later setter calls on bean
		// do not change this object.
		imgAddress = bean.imgAddress;
		shopInfoId = bean.shopInfoId;
		pushName = bean.pushName;
		shopPhone = bean.shopPhone;
		shopAddress = bean.shopAddress;
		pushContent = bean.pushContent;
		shopName = bean.shopName;
	}
	public String getImgAddress() {
		return imgAddress;
	}
	public void setImgAddress(String imgAddress) {
		this.imgAddress = imgAddress;
	}
	public String getShopInfoId() {
		return shopInfoId;
	}
	public void setShopInfoId(String shopInfoId) {
		this.shopInfoId = shopInfoId;
	}
	public String getPushName() {
		return pushName;
	}
	public void setPushName(String pushName) {
		this.pushName = pushName;
	}
	public String getShopPhone() {
		return shopPhone;
	}
	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}
	public String getShopAddress() {
		return shopAddress;
	}
	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}
	public String getPushContent() {
		return pushContent;
	}
	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
