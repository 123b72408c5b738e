/*
 * Plain holder for one push-message row; id is carried along, though ListViewMessageAdapter shows
 * only pushName and shopName.
 */
package drarolio.bean;

/**
 * 推送消息列表项
 */
public class MessageBean {
	private String id;
	private String pushName;
	private String shopName;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPushName() {
		return pushName;
	}
	public void setPushName(String pushName) {
		this.pushName = pushName;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
