package drarolio.common.pinyin.sort;

/**
 * Gives the sort key of type K for a value of type V.
 */
public abstract interface KeySort<K, V> {
	public abstract K getKey(V value);
}
