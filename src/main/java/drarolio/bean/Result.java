/*
 * Holds a response's result code; it starts at 0, which is also the value seen when no code was
 * set.
 */
package drarolio.bean;

/**
 * 返回的结果码
 */
public class Result {
	private int code = 0;

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
}
