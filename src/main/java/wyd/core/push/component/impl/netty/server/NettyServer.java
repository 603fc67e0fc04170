package wyd.core.push.component.impl.netty.server;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;

import wyd.core.push.component.impl.netty.handler.HttpServerBusinessHandler;
import wyd.core.push.component.impl.netty.handler.ResultHandler;

/**
 * HTTP server on all interfaces; each aggregated request goes to the one shared business handler.
 */
public class NettyServer {

	private static final int MAX_CONTENT_LENGTH = 1024 * 1024;

	private final Integer port;
	private final HttpServerBusinessHandler businessHandler;
	private final ResultHandler resultHandler;

	public NettyServer(Integer port, HttpServerBusinessHandler businessHandler, ResultHandler resultHandler) {
		this.port = port;
		this.businessHandler = businessHandler;
		this.resultHandler = resultHandler;
	}

	/**
	 * Returns once the port is bound; Netty's threads go on serving. A failed bind throws.
	 */
	public void start() {
		EventLoopGroup bossGroup = new NioEventLoopGroup(1);
		EventLoopGroup workerGroup = new NioEventLoopGroup();
		try {
			new ServerBootstrap().group(bossGroup, workerGroup)
					.channel(NioServerSocketChannel.class)
					.childHandler(new ChannelInitializer<SocketChannel>() {
						@Override
						protected void initChannel(SocketChannel ch) {
							ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(MAX_CONTENT_LENGTH),
									resultHandler, businessHandler);
						}
					})
					.bind(port).syncUninterruptibly();
		} catch (Exception e) {
			// A bind error is rethrown as Netty raised it, after the threads are stopped.
			bossGroup.shutdownGracefully();
			workerGroup.shutdownGracefully();
			throw e;
		}
	}
}
