/*
 * Receives each batch of pushed records, of any type, for storage.
 */
package wyd.core.push.component;

import java.util.List;

public interface StorageCallBack {

	<T> void storage(List<T> infos);
}
