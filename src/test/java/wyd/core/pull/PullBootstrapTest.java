/*
 * Checks PullBootstrap against a real temporary file: each scheduled run records what the pull
 * service returned, the runs keep going after a run fails on a missing file, and a storage class
 * without the storage interface is refused at init.
 */
package wyd.core.pull;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wyd.core.init.InitException;
import wyd.core.pull.component.impl.common.DefaultStorageInfoService;
import wyd.example.Example;

public class PullBootstrapTest {

	/**
	 * Static because the bootstrap is given only classes, so the storage instance it builds can
	 * report to the test only through shared state; the blocking queue lets the test wait with a
	 * timeout.
	 */
	static final BlockingQueue<List<String>> runs = new LinkedBlockingQueue<>();

	public static class RecordingStorage extends DefaultStorageInfoService {

		@Override
		protected void storageInfo() {
			runs.add(getPullInfoService().getInfo(String.class));
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void pulledLinesAreStoredEachPeriod() throws Exception {
		File file = folder.newFile("lines.txt");
		Files.write(file.toPath(), Arrays.asList("one", "two"));
		// The path is static because the service is built from its class, so it must be set before
		// init.
		Example.FilePullService.path = file.getPath();
		Properties props = new Properties();
		props.setProperty("initialDelay", "0");
		new PullBootstrap().pullInfoService(Example.FilePullService.class).storageService(RecordingStorage.class)
				.concreteProps(props).init();
		assertEquals(Arrays.asList("one", "two"), runs.poll(5, TimeUnit.SECONDS));

		// A run that fails on a missing file does not stop later runs, which see the added line.
		Files.delete(file.toPath());
		// The pause keeps the file absent for a while, so runs scheduled in that window read a
		// missing file.
		Thread.sleep(1500);
		Files.write(file.toPath(), Arrays.asList("one", "two", "three"));
		List<String> run = null;
		// Runs queued before the rewrite still hold ["one", "two"], so up to three polls are made,
		// stopping at the first run with three lines.
		for (int i = 0; i < 3 && (run == null || run.size() < 3); i++) {
			run = runs.poll(5, TimeUnit.SECONDS);
		}
		assertEquals(Arrays.asList("one", "two", "three"), run);
	}

	@Test(expected = InitException.class)
	public void storageWithoutInterfaceIsRefused() throws Exception {
		new PullBootstrap().pullInfoService(Example.FilePullService.class).storageService(Object.class).init();
	}
}
