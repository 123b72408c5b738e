/*
 * Contract for a pending result that can be cancelled, blocked on for its value, or simply waited
 * on.
 */
package drarolio.com.beanu.arad.crop.base;

import java.util.concurrent.ExecutionException;

public interface Cancelable<T> {
	boolean requestCancel();

	T get() throws InterruptedException, ExecutionException;

	void await() throws InterruptedException;

}
