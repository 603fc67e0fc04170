/*
 * Is given a storage callback, configured with a port and properties, then started.
 */
package wyd.core.push.component;

import java.util.Properties;

public interface PushInfoService {

	void setStorageCallBack(StorageCallBack storageCallBack);

	void init(Integer port, Properties props);

	void start();
}
