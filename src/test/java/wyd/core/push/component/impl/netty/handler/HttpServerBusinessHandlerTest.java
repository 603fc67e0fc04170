/*
 * Tests two handler pieces in memory with no sockets: how the body encoding is read from
 * Content-Type, and that ResultHandler lets a finished response through unchanged.
 */
package wyd.core.push.component.impl.netty.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

import org.junit.Test;

public class HttpServerBusinessHandlerTest {

	/**
	 * Builds a bodiless POST; a null argument leaves the header out entirely.
	 */
	private static String encodingOf(String contentType) {
		FullHttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST, "/");
		if (contentType != null) {
			request.headers().set("Content-Type", contentType);
		}
		return HttpServerBusinessHandler.getBodyEncoding(request);
	}

	@Test
	public void bodyEncodingComesFromContentType() {
		assertEquals("GBK", encodingOf("text/plain; charset=GBK"));
		// A missing header and a Content-Type without a charset both fall back to UTF-8.
		assertEquals("UTF-8", encodingOf(null));
		assertEquals("UTF-8", encodingOf("text/plain"));
	}

	@Test
	public void resultHandlerPassesResponsesAsTheyAre() {
		// With only ResultHandler in the channel, writeOutbound runs its write and readOutbound
		// returns what reached the channel's end.
		EmbeddedChannel channel = new EmbeddedChannel(new ResultHandler());
		FullHttpResponse notFound = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.NOT_FOUND);
		channel.writeOutbound(notFound);
		// assertSame checks for the very same object, not an equal copy.
		assertSame(notFound, channel.readOutbound());
	}
}
