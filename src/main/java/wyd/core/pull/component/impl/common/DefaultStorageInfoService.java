/*
 * Runs the subclass's storageInfo on a fixed-rate schedule. The initial delay and the period, both
 * in seconds, come from the properties passed to init. Subclasses reach the injected pull service
 * and the properties through the protected getters.
 */
package wyd.core.pull.component.impl.common;

import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import wyd.core.pull.component.PullInfoService;
import wyd.core.pull.component.StorageInfoService;

public abstract class DefaultStorageInfoService implements StorageInfoService {

	private static final Logger log = LoggerFactory.getLogger(DefaultStorageInfoService.class);

	private PullInfoService pullInfoService;
	private Long initialDelay;
	private Long period;
	private Properties props;

	@Override
	public void setPullInfoService(PullInfoService pullInfoService) {
		this.pullInfoService = pullInfoService;
	}

	@Override
	public void init(Properties props) {
		this.props = props;
		// Both values default to 1 when absent, and a non-numeric value throws
		// NumberFormatException. Calling start before init fails when the null fields are unboxed.
		this.initialDelay = Long.parseLong(props.getProperty("initialDelay", "1"));
		this.period = Long.parseLong(props.getProperty("period", "1"));
	}

	@Override
	public void start() {
		// One worker thread runs each call in turn, so runs never overlap. For example, an
		// initialDelay of 5 and a period of 60 fire at 5 s, 65 s and 125 s. A slow run delays the
		// later ones.
		ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
		// A period of zero or less is rejected; an exception from storageInfo is logged and later runs go on.
		scheduler.scheduleAtFixedRate(() -> {
			try {
				storageInfo();
			} catch (RuntimeException e) {
				log.error("storageInfo failed", e);
			}
		}, initialDelay, period, TimeUnit.SECONDS);
	}

	/**
	 * 存储收集信息
	 */
	protected abstract void storageInfo();

	protected Properties getProps() {
		return props;
	}

	protected PullInfoService getPullInfoService() {
		return pullInfoService;
	}
}
