/*
 * Unchecked error raised when a configured implementation class has the wrong type.
 */
package wyd.core.init;

public class InitException extends RuntimeException {

	public InitException(String message) {
		super(message);
	}
}
