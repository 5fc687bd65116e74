package core.util.progress;

/**
 * Thrown when a listener asks a running task to stop.
 */
public class CancelledException extends RuntimeException {
	public CancelledException() {
		super();
	}
}
