/*
 * A progress listener that also receives partial results during rendering and the final result at
 * the end, and can be asked whether the work was cancelled.
 */
package app.map.style;

import core.util.progress.ProgressListener;

public interface ProgressSink<T> extends ProgressListener {
	void setResult(T result);

	boolean isCancelled();

	void reportResult(T result);
}
