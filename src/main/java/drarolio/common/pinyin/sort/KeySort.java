/*
 * Takes a value and returns the key under which it should be sorted or grouped.
 */
package drarolio.common.pinyin.sort;

public interface KeySort<K, V> {
	K getKey(V value);
}
