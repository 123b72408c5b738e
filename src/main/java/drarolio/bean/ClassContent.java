/*
 * Plain data holder for one dish, with getters and setters only. Nothing checks the int codes, so
 * a value outside those listed on the class is stored as given. Prices are doubles and ids are
 * strings, held exactly as set.
 */
package drarolio.bean;

/**
 * 菜品信息 (label 0 无, 1 折, 2 促, 3 招, 4 套; isTiaoZheng 0 可点, 1 售完)
 */
public class ClassContent {
	private String id;
	private String name;
	private String initial;
	private double price;
	private String greensSortId;
	private String imgAddress;
	private String description;
	/**
	 * Defaults to 0, the no-label code, when never set.
	 */
	private int label;
	/**
	 * Defaults to 0, the orderable code, so a dish counts as orderable unless it is set to 1.
	 */
	private int isTiaoZheng;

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
	public String getInitial() {
		return initial;
	}
	public void setInitial(String initial) {
		this.initial = initial;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getGreensSortId() {
		return greensSortId;
	}
	public void setGreensSortId(String greensSortId) {
		this.greensSortId = greensSortId;
	}
	public String getImgAddress() {
		return imgAddress;
	}
	public void setImgAddress(String imgAddress) {
		this.imgAddress = imgAddress;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getLabel() {
		return label;
	}
	public void setLabel(int label) {
		this.label = label;
	}
	public int getIsTiaoZheng() {
		return isTiaoZheng;
	}
	public void setIsTiaoZheng(int isTiaoZheng) {
		this.isTiaoZheng = isTiaoZheng;
	}
}
