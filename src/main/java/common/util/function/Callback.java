/*
 * A one-method hook that hands a single value of type T onward.
 */
package common.util.function;

public interface Callback<T> {
	void run(T value);
}
