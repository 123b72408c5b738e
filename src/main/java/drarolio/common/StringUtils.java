package drarolio.common;

/**
 * 字符串工具类
 */
public class StringUtils {
	/**
	 * 字符串转整数，转换失败返回0
	 */
	public static int toInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
