/*
 * Response wrapper pairing a Result with a list of GreensSpecialBean entries; both start non-null,
 * so a fresh instance reads as code 0 with an empty list.
 */
package drarolio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜品特色
 */
public class GreensSpecial {
	private Result result = new Result();
	private List<GreensSpecialBean> greensSpecials = new ArrayList<GreensSpecialBean>();

	public Result getResult() {
		return result;
	}
	public void setResult(Result result) {
		this.result = result;
	}
	public List<GreensSpecialBean> getGreensSpecials() {
		return greensSpecials;
	}
	public void setGreensSpecials(List<GreensSpecialBean> greensSpecials) {
		this.greensSpecials = greensSpecials;
	}
}
