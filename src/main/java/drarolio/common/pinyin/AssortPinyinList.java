package drarolio.common.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;

import drarolio.common.pinyin.sort.HashList;
import drarolio.common.pinyin.sort.KeySort;

import java.util.HashMap;

/**
 * 按拼音首字母给城市分组
 */
public class AssortPinyinList {

	/**
	 * First characters with several readings, mapped to their reading in city names
	 * (重庆, 长沙, 厦门).
	 */
	private static final HashMap<Character, String> CITY_FIRST = new HashMap<Character, String>();

	static {
		CITY_FIRST.put('重', "C");
		CITY_FIRST.put('长', "C");
		CITY_FIRST.put('厦', "X");
	}

	private HashList<String, String> hashList = new HashList<String, String>(
			new KeySort<String, String>() {

				@Override
				public String getKey(String value) {
					return getFirstChar(value);
				}
			});

	// 取首字的拼音首字母(大写)，不是汉字时取该字母，不是字母时为"#"
	public String getFirstChar(String value) {
		char first = value.charAt(0);
		if (CITY_FIRST.containsKey(first)) {
			return CITY_FIRST.get(first);
		}
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
		if (pinyin != null) {
			return pinyin[0].substring(0, 1).toUpperCase();
		}
		first = Character.toUpperCase(first);
		if (first >= 'A' && first <= 'Z') {
			return String.valueOf(first);
		}
		return "#";
	}

	public HashList<String, String> getHashList() {
		return hashList;
	}
}
