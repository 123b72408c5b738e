/*
 * Carries one text field, content, with plain accessors and no logic.
 */
package drarolio.bean;

/**
 * 菜单界面的广告
 */
public class Advertising {
	private String content;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
