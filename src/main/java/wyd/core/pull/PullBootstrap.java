/*
 * Configures and starts the pull path. Chained setters record two implementation classes and
 * optional properties. Init then runs pullInfo, which creates both classes by reflection, hands
 * the pull service to the storage service, and calls init and then start on the storage service.
 */
package wyd.core.pull;

import java.util.Properties;

import wyd.core.init.Bootstrap;
import wyd.core.init.IgnoreException;
import wyd.core.init.InitException;
import wyd.core.pull.component.PullInfoService;
import wyd.core.pull.component.StorageInfoService;

public class PullBootstrap extends Bootstrap {

	private Class<?> pullInfoServiceImplClass;
	private Class<?> storageInfoServiceImplClass;
	/**
	 * Starts empty and is never set to null, because concreteProps ignores a null argument.
	 */
	private Properties props = new Properties();

	public PullBootstrap pullInfoService(Class<?> impl) {
		this.pullInfoServiceImplClass = impl;
		return this;
	}

	public PullBootstrap storageService(Class<?> impl) {
		this.storageInfoServiceImplClass = impl;
		return this;
	}

	public PullBootstrap concreteProps(Properties props) {
		if (props != null) {
			this.props = props;
		}
		return this;
	}

	@Override
	protected void pushInfo() throws Exception {
		// Runs only if pullInfo throws IgnoreException, and it just throws again.
		throw new IgnoreException("从第三方拉取数据时，请不要调用推送获取数据的方法！");
	}

	@Override
	protected void pullInfo() throws Exception {

		// Both classes must be set before init, because a null class makes isAssignableFrom throw
		// NullPointerException. Each class also needs an accessible no-argument constructor on a
		// concrete type for newInstance to succeed.
		if (!PullInfoService.class.isAssignableFrom(pullInfoServiceImplClass)) {
			throw new InitException("初始化时设置的拉取信息服务类请实现 " + PullInfoService.class.getName() + "!");
		}

		PullInfoService pullInfoService = (PullInfoService) pullInfoServiceImplClass.newInstance();

		if (!StorageInfoService.class.isAssignableFrom(storageInfoServiceImplClass)) {
			throw new InitException("初始化时设置的拉去信息存储类请实现 " + StorageInfoService.class.getName() + "!");
		}
		StorageInfoService storageInfoService = (StorageInfoService) storageInfoServiceImplClass.newInstance();

		// The pull service is injected before init and start, so it is already in place when the
		// storage service starts.
		storageInfoService.setPullInfoService(pullInfoService);
		storageInfoService.init(props);
		storageInfoService.start();
	}
}
