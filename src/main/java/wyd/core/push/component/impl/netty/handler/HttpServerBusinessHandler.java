/*
 * A Netty inbound handler for full HTTP requests. It passes each request to the subclass's
 * actualChannelRead0 and offers a helper that reads the body charset from the Content-Type header.
 */
package wyd.core.push.component.impl.netty.handler;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import wyd.core.push.component.StorageCallBack;

@ChannelHandler.Sharable // 标识可以被多个通道共享
public abstract class HttpServerBusinessHandler extends SimpleChannelInboundHandler<FullHttpRequest> {

	private static final Logger log = LoggerFactory.getLogger(HttpServerBusinessHandler.class);

	protected StorageCallBack storageCallBack;

	public HttpServerBusinessHandler(StorageCallBack storageCallBack) {
		this.storageCallBack = storageCallBack;
	}

	/**
	 * SimpleChannelInboundHandler releases the request after this method returns, so subclasses
	 * must not keep it unless they retain it.
	 */
	@Override
	protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest msg) {
		// 处理HTTP请求的逻辑
		actualChannelRead0(ctx, msg);
	}

	protected abstract void actualChannelRead0(ChannelHandlerContext ctx, FullHttpRequest msg);

	protected static String getBodyEncoding(FullHttpRequest request) {

		String contentType = request.headers().get("Content-Type");

		if (contentType != null) {
			// Example: "application/json; charset=GBK" splits into "application/json" and
			// "charset=GBK" and yields "GBK". The name match ignores case, but the value is
			// returned as written.
			String[] contentTypeParts = contentType.split(";\\s*");
			for (String param : contentTypeParts) {
				if (param.toLowerCase().startsWith("charset=")) {
					return param.substring("charset=".length());
				}
			}
		}
		// A missing header, or one without a charset parameter, gives UTF-8.
		return "UTF-8";
	}
}
