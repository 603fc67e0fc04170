/*
 * Configures and starts the push path. Chained setters record two implementation classes, a port
 * and optional properties. Init reaches pushInfo because pullInfo always throws IgnoreException.
 * pushInfo creates both classes by reflection, wires the callback into the push service, and then
 * calls init and start on it in that order.
 */
package wyd.core.push;

import java.util.Properties;

import wyd.core.init.Bootstrap;
import wyd.core.init.IgnoreException;
import wyd.core.init.InitException;
import wyd.core.push.component.PushInfoService;
import wyd.core.push.component.StorageCallBack;

public class PushBootstrap extends Bootstrap {

	private Class<?> pushInfoServiceImplClass;
	private Class<?> storageCallBackImplClass;
	private Integer serverPort;
	/**
	 * Starts empty and is never set to null, because concreteProps ignores a null argument.
	 */
	private Properties props = new Properties();

	public PushBootstrap pushInfoService(Class<?> impl) {
		this.pushInfoServiceImplClass = impl;
		return this;
	}

	public PushBootstrap storageCallBack(Class<?> impl) {
		this.storageCallBackImplClass = impl;
		return this;
	}

	public PushBootstrap serverPort(Integer serverPort) {
		this.serverPort = serverPort;
		return this;
	}

	public PushBootstrap concreteProps(Properties props) {
		if (props != null) {
			this.props = props;
		}
		return this;
	}

	@Override
	protected void pushInfo() throws Exception {

		// A null class makes isAssignableFrom throw NullPointerException. Each class needs an
		// accessible no-argument constructor on a concrete type.
		if (!PushInfoService.class.isAssignableFrom(pushInfoServiceImplClass)) {
			throw new InitException("初始化时设置的推送服务类请实现 " + PushInfoService.class.getName() + "!");
		}

		PushInfoService pushInfoService = (PushInfoService) pushInfoServiceImplClass.newInstance();

		if (!StorageCallBack.class.isAssignableFrom(storageCallBackImplClass)) {
			throw new InitException("初始化时设置的推送回调类请实现 " + StorageCallBack.class.getName() + "!");
		}
		StorageCallBack storageCallBack = (StorageCallBack) storageCallBackImplClass.newInstance();

		// The callback must be set before init, because NettyPushInfoService reads it during init.
		pushInfoService.setStorageCallBack(storageCallBack);
		// An unset port falls back to 9999, and that value is written back to the field.
		if (serverPort == null) {
			serverPort = 9999;
		}
		pushInfoService.init(serverPort, this.props);
		pushInfoService.start();
	}

	@Override
	protected void pullInfo() {
		throw new IgnoreException("通过第三方推送获取数据时，请不要调用拉数据方法！");
	}
}
