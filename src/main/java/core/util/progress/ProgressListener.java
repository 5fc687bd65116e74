package core.util.progress;

/**
 * Receives the progress of a long task.
 */
public interface ProgressListener {
	void setMax(int maximum);

	/**
	 * A negative value leaves the progress unchanged. Returns true when the task is to stop.
	 */
	boolean update(int percent);
}
