/*
 * Holder for decoded QR content, with fields for the action code, shop id, ramadhin and Wi-Fi
 * details. code and type are unchecked ints that default to 0, which matches none of the codes
 * listed on the class.
 */
package drarolio.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 二维码信息 (code 1 打开菜单, 2 打开店铺; type 1 开放, 2 WEP, 3 WPA)
 */
public class QrCode {
	private int code;
	private String shopId;
	private int ramadhin; // 桌号
	private String SSID;
	private String password;
	private int type;

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public int getRamadhin() {
		return ramadhin;
	}
	public void setRamadhin(int ramadhin) {
		this.ramadhin = ramadhin;
	}
	/**
	 * The annotation fixes the JSON key as SSID for both reading and writing, instead of leaving
	 * it to the name fastjson derives from the all-caps getter and setter.
	 */
	@JSONField(name = "SSID")
	public String getSSID() {
		return SSID;
	}
	@JSONField(name = "SSID")
	public void setSSID(String SSID) {
		this.SSID = SSID;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
