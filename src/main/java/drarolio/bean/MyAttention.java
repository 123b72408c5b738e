/*
 * Plain holder for a followed shop; ListViewMyAttentionAdapter shows only shopName, and id is
 * carried along.
 */
package drarolio.bean;

/**
 * 我的关注
 */
public class MyAttention {
	private String id;
	private String shopName;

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
}
