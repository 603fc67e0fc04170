/*
 * Adapts PushInfoService to a NettyServer. Init asks the subclass for a business handler built
 * around the stored callback and for an optional result handler, then creates the server, which
 * start launches.
 */
package wyd.core.push.component.impl.netty;

import java.util.Properties;

import wyd.core.push.component.PushInfoService;
import wyd.core.push.component.StorageCallBack;
import wyd.core.push.component.impl.netty.handler.HttpServerBusinessHandler;
import wyd.core.push.component.impl.netty.handler.ResultHandler;
import wyd.core.push.component.impl.netty.server.NettyServer;

public abstract class NettyPushInfoService implements PushInfoService {

	private Properties props;
	private StorageCallBack storageCallBack;
	private NettyServer nettyServer;

	@Override
	public void setStorageCallBack(StorageCallBack storageCallBack) {
		this.storageCallBack = storageCallBack;
	}

	@Override
	public void init(Integer port, Properties props) {
		this.props = props;
		// The callback is read here, so setStorageCallBack must come first or the handler receives
		// null.
		HttpServerBusinessHandler businessHandler = initHttpServerBusinessHandler(storageCallBack);
		ResultHandler resultHandler = initResultHandler();
		// A null from initResultHandler falls back to a default ResultHandler.
		nettyServer = new NettyServer(port, businessHandler, resultHandler == null ? new ResultHandler() : resultHandler);
	}

	@Override
	public void start() {
		// Calling start before init throws NullPointerException, because nettyServer is still
		// null.
		nettyServer.start();
	}

	protected abstract HttpServerBusinessHandler initHttpServerBusinessHandler(StorageCallBack storageCallBack);

	protected abstract ResultHandler initResultHandler();

	protected Properties getProps() {
		return props;
	}
}
