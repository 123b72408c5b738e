/*
 * Plain holder for one ordered dish with its quantity, remark, old and new price, label and
 * privilege text. Nothing here computes prices: oldPrice and newPrice are stored as given, and
 * label is an unchecked int that defaults to 0.
 */
package drarolio.bean;

/**
 * 已点的菜品 (label为1表示原价不打折)
 */
public class MyOrderBean {
	private String id;
	private String name;
	private String specialName;
	/**
	 * Quantity of this dish; 0 on an instance where it was never set.
	 */
	private int number;
	private String reMark;
	private double oldPrice;
	private int label;
	private double newPrice;
	private String privilege;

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
	public String getSpecialName() {
		return specialName;
	}
	public void setSpecialName(String specialName) {
		this.specialName = specialName;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public String getReMark() {
		return reMark;
	}
	public void setReMark(String reMark) {
		this.reMark = reMark;
	}
	public double getOldPrice() {
		return oldPrice;
	}
	public void setOldPrice(double oldPrice) {
		this.oldPrice = oldPrice;
	}
	public int getLabel() {
		return label;
	}
	public void setLabel(int label) {
		this.label = label;
	}
	public double getNewPrice() {
		return newPrice;
	}
	public void setNewPrice(double newPrice) {
		this.newPrice = newPrice;
	}
	public String getPrivilege() {
		return privilege;
	}
	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}
}
