/*
 * Response for the menu screen's periodic count request: a Result, two order counts, a couponType,
 * and per-category and per-dish counts. The result and both lists start non-null, so an instance
 * whose lists were never set still gives empty lists rather than null. The ints default to 0 when
 * unset.
 */
package drarolio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单界面轮询获取的数量
 */
public class MenuCount {
	private Result result = new Result();
	private int myOrderCount;
	private int orderDetailCount;
	private int couponType;
	private List<ClassNameCount> greensSortCount = new ArrayList<ClassNameCount>();
	private List<ClassContentCount> greensInfoCount = new ArrayList<ClassContentCount>();

	public Result getResult() {
		return result;
	}
	public void setResult(Result result) {
		this.result = result;
	}
	public int getMyOrderCount() {
		return myOrderCount;
	}
	public void setMyOrderCount(int myOrderCount) {
		this.myOrderCount = myOrderCount;
	}
	public int getOrderDetailCount() {
		return orderDetailCount;
	}
	public void setOrderDetailCount(int orderDetailCount) {
		this.orderDetailCount = orderDetailCount;
	}
	public int getCouponType() {
		return couponType;
	}
	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}
	public List<ClassNameCount> getGreensSortCount() {
		return greensSortCount;
	}
	public void setGreensSortCount(List<ClassNameCount> greensSortCount) {
		this.greensSortCount = greensSortCount;
	}
	public List<ClassContentCount> getGreensInfoCount() {
		return greensInfoCount;
	}
	public void setGreensInfoCount(List<ClassContentCount> greensInfoCount) {
		this.greensInfoCount = greensInfoCount;
	}

	/**
	 * 分类里已点菜品的数量
	 */
	public static class ClassNameCount {
		private String id;
		private int count;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
	}

	/**
	 * 菜品已点的数量
	 */
	public static class ClassContentCount {
		private String id;
		private int count;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
	}
}
