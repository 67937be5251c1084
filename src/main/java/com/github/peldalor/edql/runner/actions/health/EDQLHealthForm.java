/*
 * Flattens a cluster health answer into table rows for EDQLTableForm: toRows writes the cluster's
 * name and status into a label placed in the toolbar slot, then makes one JSON row per entry of
 * "indices", with the index name under "index" followed by every field of that index's stats.
 */
package com.github.peldalor.edql.runner.actions.health;

import com.github.peldalor.edql.runner.actions.EDQLTableForm;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.openapi.actionSystem.DataContextWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * The health of the cluster, from _cluster/health?level=indices: its status above the table, and a
 * row per index.
 */
public class EDQLHealthForm extends EDQLTableForm {
    private final JLabel status = new JLabel();

    public EDQLHealthForm(DataContextWrapper dataContextWrapper) {
        super(dataContextWrapper, "GET _cluster/health?level=indices");
        getToolWindowPanel().setToolbar(status);
    }

    @Override
    protected List<JsonObject> toRows(JsonElement answer) {
        JsonObject health = answer.getAsJsonObject();
        // E.g. name "dev" and status "yellow" give "Cluster dev: yellow"; the label is updated
        // each time an answer is turned into rows.
        status.setText("Cluster " + health.get("cluster_name").getAsString() + ": " + health.get("status").getAsString());
        List<JsonObject> rows = new ArrayList<>();
        health.getAsJsonObject("indices").entrySet().forEach(index -> {
            JsonObject row = new JsonObject();
            row.addProperty("index", index.getKey());
            index.getValue().getAsJsonObject().entrySet().forEach(field -> row.add(field.getKey(), field.getValue()));
            rows.add(row);
        });
        return rows;
    }
}
