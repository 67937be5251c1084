// Stand-in for the IntelliJ Platform's RestService: the handler of /api/<service name> on the
// built-in web server (see BuiltInServerManager).
package org.jetbrains.ide;

import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.io.IOException;

public abstract class RestService {
    protected abstract String getServiceName();

    /** Null when the request was answered, else the error to answer with. */
    public abstract String execute(QueryStringDecoder urlDecoder, FullHttpRequest request, ChannelHandlerContext context) throws IOException;

    public static void sendResponse(HttpRequest request, ChannelHandlerContext context, HttpResponse response) {
        context.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
    }
}
