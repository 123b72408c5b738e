package drarolio.common.pinyin.sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * An ordered map from a key to the list of values that give that key. The key of a value comes
 * from the KeySort; the key order is the order of first appearance until sortKeyComparator is
 * called.
 */
public class HashList<K, V> {

	private KeySort<K, V> keySort;
	private List<K> keyArr = new ArrayList<K>();
	private HashMap<K, List<V>> map = new HashMap<K, List<V>>();

	public HashList(KeySort<K, V> keySort) {
		this.keySort = keySort;
	}

	// 添加一个值，新的键会新建一组
	public void add(V value) {
		K key = keySort.getKey(value);
		List<V> list = map.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			map.put(key, list);
			keyArr.add(key);
		}
		list.add(value);
	}

	// 键的位置，没有时返回-1
	public int indexOfKey(K key) {
		return keyArr.indexOf(key);
	}

	public int size() {
		return keyArr.size();
	}

	public K getKey(int keyIndex) {
		return keyArr.get(keyIndex);
	}

	public List<V> getValueListIndex(int keyIndex) {
		return map.get(keyArr.get(keyIndex));
	}

	public V getValueIndex(int keyIndex, int valueIndex) {
		return getValueListIndex(keyIndex).get(valueIndex);
	}

	// 对键排序
	public void sortKeyComparator(Comparator<K> comparator) {
		Collections.sort(keyArr, comparator);
	}

	public void clear() {
		keyArr.clear();
		map.clear();
	}
}
