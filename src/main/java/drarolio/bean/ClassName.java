/*
 * Plain holder for a dish category; parentId points at a parent's id, and a new instance has null
 * in every field rather than the top-level value.
 */
package drarolio.bean;

/**
 * 菜品分类 (顶级分类的parentId为"0")
 */
public class ClassName {
	private String id;
	private String shopInfoId;
	private String name;
	private String parentId;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShopInfoId() {
		return shopInfoId;
	}
	public void setShopInfoId(String shopInfoId) {
		this.shopInfoId = shopInfoId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
