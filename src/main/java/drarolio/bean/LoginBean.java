/*
 * Plain holder for the signed-in user's id, name, phone, face, address and aname, all strings that
 * stay null until set; nothing here reads or writes preferences.
 */
package drarolio.bean;

/**
 * 登录信息
 */
public class LoginBean {
	private String id;
	private String name;
	private String phone;
	private String face;
	private String address;
	private String aname;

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
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAname() {
		return aname;
	}
	public void setAname(String aname) {
		this.aname = aname;
	}
}
