/*
 * Plain holder for the shop on the menu screen: contact details, logo address and Wi-Fi account
 * and password. Every field is a string left null until set, and nothing here checks or formats
 * them.
 */
package drarolio.bean;

/**
 * 菜单界面的店铺信息
 */
public class ShopInfo {
	private String id;
	private String name;
	private String logoAddress;
	private String telePhone;
	private String address;
	/**
	 * Both Wi-Fi values are kept as plain strings, the same way QrCode keeps its SSID and
	 * password.
	 */
	private String wifiAccount;
	private String wifiPassword;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogoAddress() {
		return logoAddress;
	}
	public void setLogoAddress(String logoAddress) {
		this.logoAddress = logoAddress;
	}
	public String getTelePhone() {
		return telePhone;
	}
	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getWifiAccount() {
		return wifiAccount;
	}
	public void setWifiAccount(String wifiAccount) {
		this.wifiAccount = wifiAccount;
	}
	public String getWifiPassword() {
		return wifiPassword;
	}
	public void setWifiPassword(String wifiPassword) {
		this.wifiPassword = wifiPassword;
	}
}
