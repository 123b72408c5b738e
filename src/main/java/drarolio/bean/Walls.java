/*
 * Holds one banner image address as a string; nothing here loads the image.
 */
package drarolio.bean;

/**
 * 首页轮播广告
 */
public class Walls {
	private String imgAddress;

	public String getImgAddress() {
		return imgAddress;
	}
	public void setImgAddress(String imgAddress) {
		this.imgAddress = imgAddress;
	}
}
