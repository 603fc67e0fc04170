/*
 * Unchecked signal that one startup style does not apply here.
 */
package wyd.core.init;

public class IgnoreException extends RuntimeException {

	public IgnoreException(String message) {
		super(message);
	}
}
