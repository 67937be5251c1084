package com.github.peldalor.edql.runner.actions.plot;

import com.github.peldalor.edql.runner.visual.utils.JsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Turns the aggregation buckets of a raw answer into Plotly bar traces (one per aggregation: keys
 * against doc counts), keeps them for the plot page's /api/edql and opens the plot dialog.
 */
public class PlotFactory {
    /**
     * Written on the Swing thread, read by the web server's thread.
     */
    public static final AtomicReference<EDQLPlotRestService.PlotResponse> PLOT_CACHE_DATA = new AtomicReference<>();

    public void showPlot(Project project, String raw) {
        List<JsonObject> traces = new ArrayList<>();
        JsonElement aggregations = JsonUtil.isJsonObject(raw) ? JsonUtil.parseJson(raw).get("aggregations") : null;
        if (aggregations != null && aggregations.isJsonObject()) {
            for (Map.Entry<String, JsonElement> aggregation : aggregations.getAsJsonObject().entrySet()) {
                JsonElement buckets = JsonUtil.getByPath(aggregation.getValue(), "buckets").orElse(null);
                if (buckets == null || !buckets.isJsonArray()) {
                    continue;
                }
                JsonArray x = new JsonArray();
                JsonArray y = new JsonArray();
                for (JsonElement bucket : buckets.getAsJsonArray()) {
                    x.add(bucket.getAsJsonObject().get("key"));
                    y.add(bucket.getAsJsonObject().get("doc_count"));
                }
                JsonObject trace = new JsonObject();
                trace.addProperty("type", "bar");
                trace.addProperty("name", aggregation.getKey());
                trace.add("x", x);
                trace.add("y", y);
                traces.add(trace);
            }
        }
        PLOT_CACHE_DATA.set(new EDQLPlotRestService.PlotResponse(traces));
        new EDQLPlotDialog(project).show();
    }
}
