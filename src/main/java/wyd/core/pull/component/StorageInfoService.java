/*
 * Storage side of pulling: it is given the pull service, configured, then started.
 */
package wyd.core.pull.component;

import java.util.Properties;

public interface StorageInfoService {

	void setPullInfoService(PullInfoService pullInfoService);

	void init(Properties props);

	void start();
}
