/*
 * Plain holder for one past order; ListViewMyOrderAdapter shows shopName, orderDate as given and
 * money in Java's default double form.
 */
package drarolio.bean;

/**
 * 我的订单
 */
public class MyOrder {
	private String id;
	private String shopName;
	private String orderDate;
	private double money;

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
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
}
