// Stand-in for the IntelliJ Platform's built-in web server and its BuiltInServerManager: a netty
// server on 127.0.0.1, port from the system property builtin.server.port (default 63342; 0 takes a
// free one), started on first use. /api/<name> goes to the RestService of that name (plugin.xml's
// httpRequestHandler), any other path to the webServerRootsProviders.
package org.jetbrains.ide;

import com.intellij.openapi.project.Project;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jetbrains.builtInWebServer.FileResolver;
import org.jetbrains.builtInWebServer.PathInfo;
import org.jetbrains.builtInWebServer.PathQuery;
import org.jetbrains.builtInWebServer.PrefixlessWebServerRootsProvider;
import org.jetbrains.io.Responses;

public class BuiltInServerManager {
    private static final BuiltInServerManager INSTANCE = new BuiltInServerManager();
    private static final FileResolver RESOLVER = (path, root, moduleName, isLibrary, query) -> {
        var file = root.findFileByRelativePath(path);
        return file == null || file.isDirectory() ? null : new PathInfo(null, file, root, moduleName, isLibrary, false);
    };
    private Project project;
    private List<RestService> services = List.of();
    private List<PrefixlessWebServerRootsProvider> roots = List.of();
    private Channel channel;

    public static BuiltInServerManager getInstance() {
        return INSTANCE;
    }

    /** The IDE stand-in hands over its project and the handlers plugin.xml registers. */
    public void register(Project project, List<RestService> services, List<PrefixlessWebServerRootsProvider> roots) {
        this.project = project;
        this.services = services;
        this.roots = roots;
    }

    public synchronized int getPort() {
        if (channel == null) {
            channel = new ServerBootstrap()
                    .group(new NioEventLoopGroup(1, new DefaultThreadFactory("built-in-web-server", true)))
                    .channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(1 << 20),
                                    new SimpleChannelInboundHandler<FullHttpRequest>() {
                                        @Override
                                        protected void channelRead0(ChannelHandlerContext context, FullHttpRequest request) throws Exception {
                                            serve(context, request);
                                        }
                                    });
                        }
                    })
                    .bind("127.0.0.1", Integer.getInteger("builtin.server.port", 63342)).syncUninterruptibly().channel();
        }
        return ((InetSocketAddress) channel.localAddress()).getPort();
    }

    private void serve(ChannelHandlerContext context, FullHttpRequest request) throws Exception {
        QueryStringDecoder decoder = new QueryStringDecoder(request.uri());
        String path = decoder.path();
        String error = "Not found: " + path;
        if (path.startsWith("/api/")) {
            for (RestService service : services) {
                if (path.substring(5).equals(service.getServiceName())) {
                    error = service.execute(decoder, request, context);
                }
            }
        } else {
            for (PrefixlessWebServerRootsProvider provider : roots) {
                PathInfo info = provider.resolve(path.substring(1), project, RESOLVER, new PathQuery());
                if (info != null) {
                    // The content type comes only from a .html or .js ending; any other file is
                    // sent as octet-stream.
                    String type = path.endsWith(".html") ? "text/html" : path.endsWith(".js") ? "text/javascript" : "application/octet-stream";
                    RestService.sendResponse(request, context, Responses.response(type, Unpooled.wrappedBuffer(info.getFile().contentsToByteArray())));
                    return;
                }
            }
        }
        if (error != null) {
            FullHttpResponse response = Responses.response("text/plain", Unpooled.copiedBuffer(error, StandardCharsets.UTF_8));
            response.setStatus(HttpResponseStatus.NOT_FOUND);
            RestService.sendResponse(request, context, response);
        }
    }
}
