/*
 * Drives the library from the command line. In push mode, LinePushService supplies LineHandler,
 * which splits each request body into lines, hands them to PrintCallBack and answers with a count.
 * In pull mode, FilePullService reads its file fresh on each call, and PrintStorageService prints
 * those lines each time the bootstrap runs it. The file path is passed through a static field
 * because the bootstrap receives classes, not instances.
 */
package wyd.example;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.FullHttpRequest;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import wyd.core.pull.PullBootstrap;
import wyd.core.pull.component.PullInfoService;
import wyd.core.pull.component.impl.common.DefaultStorageInfoService;
import wyd.core.push.PushBootstrap;
import wyd.core.push.component.StorageCallBack;
import wyd.core.push.component.impl.netty.NettyPushInfoService;
import wyd.core.push.component.impl.netty.handler.HttpServerBusinessHandler;
import wyd.core.push.component.impl.netty.handler.ResultHandler;

/**
 * Plays the library's caller: "push [port]" serves pushed lines, "pull FILE [period]" pulls a file's lines.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		if (args.length > 0 && "push".equals(args[0])) {
			// Without a port argument, null is passed and the bootstrap decides; a non-numeric
			// port makes Integer.valueOf throw NumberFormatException.
			new PushBootstrap().pushInfoService(LinePushService.class).storageCallBack(PrintCallBack.class)
					.serverPort(args.length > 1 ? Integer.valueOf(args[1]) : null).init();
		} else if (args.length > 1 && "pull".equals(args[0])) {
			FilePullService.path = args[1];
			Properties props = new Properties();
			if (args.length > 2) {
				// The period is set only when given, otherwise the properties stay empty.
				props.setProperty("period", args[2]);
			}
			new PullBootstrap().pullInfoService(FilePullService.class).storageService(PrintStorageService.class)
					.concreteProps(props).init();
		} else {
			// This also covers "pull" given without a file.
			System.err.println("usage: push [port] | pull FILE [period]");
		}
	}

	public static class LinePushService extends NettyPushInfoService {

		@Override
		protected HttpServerBusinessHandler initHttpServerBusinessHandler(StorageCallBack storageCallBack) {
			// The handler gets the callback so that each request's lines go to the same storage.
			return new LineHandler(storageCallBack);
		}

		@Override
		protected ResultHandler initResultHandler() {
			return null;
		}
	}

	/**
	 * Stores each non-empty line of the body and answers "stored N".
	 */
	public static class LineHandler extends HttpServerBusinessHandler {

		public LineHandler(StorageCallBack storageCallBack) {
			super(storageCallBack);
		}

		@Override
		protected void actualChannelRead0(ChannelHandlerContext ctx, FullHttpRequest msg) {
			// The charset comes from Content-Type and falls back to UTF-8; Charset.forName throws
			// if the name is unknown.
			String body = msg.content().toString(Charset.forName(getBodyEncoding(msg)));
			List<String> lines = new ArrayList<>();
			// Splits on LF or CRLF; "a\r\n\r\nb\n" gives "a", "", "b", and the empty string is
			// skipped, so two lines are kept.
			for (String line : body.split("\r?\n")) {
				if (!line.isEmpty()) {
					lines.add(line);
				}
			}
			storageCallBack.storage(lines);
			// The count is written after storage has returned, so the reply reflects what the
			// callback was handed.
			ctx.writeAndFlush("stored " + lines.size());
		}
	}

	public static class PrintCallBack implements StorageCallBack {

		@Override
		public <T> void storage(List<T> infos) {
			for (T info : infos) {
				System.out.println(info);
			}
		}
	}

	/**
	 * Returns the lines of the file at path, read afresh at each call.
	 */
	public static class FilePullService implements PullInfoService {

		public static volatile String path;

		@Override
		public <T> List<T> getInfo(Class<T> clazz) {
			List<T> infos = new ArrayList<>();
			try {
				// The file is read again on each call, so later edits show up; a missing file
				// raises IOException, which is rethrown unchecked because getInfo declares none.
				for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
					// clazz.cast throws ClassCastException unless String can be assigned to T.
					infos.add(clazz.cast(line));
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return infos;
		}
	}

	public static class PrintStorageService extends DefaultStorageInfoService {

		@Override
		protected void storageInfo() {
			// Each run makes one getInfo call and prints its lines in order.
			for (String line : getPullInfoService().getInfo(String.class)) {
				System.out.println(line);
			}
		}
	}
}
