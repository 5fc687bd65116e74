package core.util.debug;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Nested timers per thread: stop ends the latest start and logs its time.
 */
public class Profiler {
	private static final ThreadLocal<Deque<Long>> starts = new ThreadLocal<Deque<Long>>() {
		@Override
		protected Deque<Long> initialValue() {
			return new ArrayDeque<>();
		}
	};

	public static void start() {
		starts.get().push(System.nanoTime());
	}

	public static void stop(String label) {
		Long start = starts.get().poll();
		if (start != null) {
			Log.d("Profiler", label + ": " + (System.nanoTime() - start) / 1000000 + " ms");
		}
	}
}
