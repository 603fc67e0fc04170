/*
 * Returns a list of records of the requested class when called.
 */
package wyd.core.pull.component;

import java.util.List;

public interface PullInfoService {

	<T> List<T> getInfo(Class<T> clazz);
}
