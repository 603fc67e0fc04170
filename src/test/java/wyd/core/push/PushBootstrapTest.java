/*
 * Starts a real push server on a free port, posts a GBK body over HTTP and checks the reply and
 * the stored lines; it also checks that a taken port fails init and that a push service class
 * without the interface is refused.
 */
package wyd.core.push;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import wyd.core.init.InitException;
import wyd.core.push.component.StorageCallBack;
import wyd.example.Example;

public class PushBootstrapTest {

	/**
	 * Storage runs on a server thread while the test reads the list on its own, hence a
	 * thread-safe list.
	 */
	static final List<Object> stored = new CopyOnWriteArrayList<>();

	public static class RecordingCallBack implements StorageCallBack {

		@Override
		public <T> void storage(List<T> infos) {
			stored.addAll(infos);
		}
	}

	@Test
	public void pushedLinesAreStoredAndAnswered() throws Exception {
		int port;
		// Binding port 0 and closing it yields a port that is free only until something else takes
		// it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The test connects right after init, so it relies on init returning with the port already
		// bound.
		new PushBootstrap().pushInfoService(Example.LinePushService.class).storageCallBack(RecordingCallBack.class)
				.serverPort(port).init();

		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
		conn.setReadTimeout(5000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/plain; charset=GBK");
		try (OutputStream out = conn.getOutputStream()) {
			// The Content-Type names GBK, so the handler decodes with GBK; the trailing "\n" adds
			// no line because split drops trailing empty strings, so two lines are stored and the
			// reply is "stored 2".
			out.write("第一行\n第二行\n".getBytes("GBK"));
		}
		assertEquals(200, conn.getResponseCode());
		try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
			// The "\A" delimiter makes next() return the whole stream at once.
			assertEquals("stored 2", in.useDelimiter("\\A").next());
		}
		assertEquals(Arrays.asList("第一行", "第二行"), stored);
	}

	@Test(expected = BindException.class)
	public void busyPortFailsInit() throws Exception {
		// The socket stays open while init binds the same port, so the bind fails and its
		// BindException reaches the test.
		try (ServerSocket socket = new ServerSocket(0)) {
			new PushBootstrap().pushInfoService(Example.LinePushService.class).storageCallBack(RecordingCallBack.class)
					.serverPort(socket.getLocalPort()).init();
		}
	}

	@Test(expected = InitException.class)
	public void serviceWithoutInterfaceIsRefused() throws Exception {
		new PushBootstrap().pushInfoService(Object.class).storageCallBack(RecordingCallBack.class).init();
	}
}
