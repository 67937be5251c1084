/*
 * Serves the cached plot data as JSON through the IDE's built-in REST service. execute reads
 * PlotFactory.PLOT_CACHE_DATA, substitutes an empty PlotResponse when nothing is cached, minifies
 * the result with Gson and writes the response itself. PlotResponse bundles the data series with
 * layout and config objects that always carry a few fixed settings.
 */
package com.github.peldalor.edql.runner.actions.plot;

import com.github.peldalor.edql.runner.visual.utils.JsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.ide.RestService;
import org.jetbrains.io.Responses;

public class EDQLPlotRestService extends RestService {
    /**
     * Gson serializes the three fields by name, giving a JSON object with data, layout and config
     * keys.
     */
    public static class PlotResponse {
        private List<JsonObject> data;
        private JsonElement layout;
        private JsonElement config;


        /**
         * Layout and config start as fresh objects that hold only the fixed defaults.
         */
        public PlotResponse(List<JsonObject> data) {
            this.data = data;
            JsonObject layout = new JsonObject();
            this.layout = layout;
            bindInitLayout(layout);
            JsonObject config = new JsonObject();
            bindInitConfig(config);
            this.config = config;
        }

        public List<JsonObject> getData() {
            return data;
        }

        public JsonElement getLayout() {
            return layout;
        }

        public JsonElement getConfig() {
            return config;
        }

        /**
         * The element must be a JsonObject, otherwise the cast throws ClassCastException. The
         * fixed keys are written into it, replacing any caller values under the same names.
         */
        public void setLayout(JsonElement layout) {
            bindInitLayout((JsonObject) layout);
            this.layout = layout;
        }

        public void setConfig(JsonElement config) {
            bindInitConfig((JsonObject) config);
            this.config = config;
        }

        /**
         * Sets displaylogo to false and lists "toImage" under modeBarButtonsToRemove.
         */
        private void bindInitConfig(JsonObject config) {
            config.add("displaylogo", new JsonPrimitive(false));
            JsonArray arr = new JsonArray();
            arr.add("toImage");
            config.add("modeBarButtonsToRemove", arr);
        }

        /**
         * Produces a layout margin of {"t":0}; an existing margin object is replaced entirely, not
         * merged.
         */
        private void bindInitLayout(JsonObject layout) {
            JsonObject margin = new JsonObject();
            margin.add("t", new JsonPrimitive(0));
            layout.add("margin", margin);
        }
    }

    @Override
    public @Nullable String execute(@NotNull QueryStringDecoder queryStringDecoder, @NotNull FullHttpRequest fullHttpRequest, @NotNull ChannelHandlerContext channelHandlerContext) throws IOException {
        PlotResponse resp = PlotFactory.PLOT_CACHE_DATA.get();
        byte[] buffer = JsonUtil.MINIFY_GSON.toJson(ObjectUtils.defaultIfNull(resp, new PlotResponse(Collections.emptyList())))
                .getBytes(StandardCharsets.UTF_8);
        FullHttpResponse response = Responses.response("application/json", Unpooled.wrappedBuffer(buffer));
        sendResponse(fullHttpRequest, channelHandlerContext, response);
        return null;
    }

    @Override
    protected @NotNull String getServiceName() {
        return "edql";
    }
}
