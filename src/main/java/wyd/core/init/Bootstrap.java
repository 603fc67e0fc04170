/*
 * Runs pull-style startup first and switches to push-style startup when pullInfo throws
 * IgnoreException.
 */
package wyd.core.init;

public abstract class Bootstrap {

	public void init() throws Exception {
		try {
			pullInfo();
		} catch (IgnoreException e) {
			pushInfo();
		}
	}

	protected abstract void pushInfo() throws Exception;

	protected abstract void pullInfo() throws Exception;
}
