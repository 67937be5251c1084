/*
 * Adds a "Mapping" tab when the first top-level member of a JSON response holds a "mappings"
 * object, and always hands the text to the next filter. Field definitions under "properties" are
 * flattened by JsonUtil.mapToRows into rows and sorted by name. They are shown in a searchable
 * table whose columns are fixed by MAPPING_KEYS.
 */
package com.github.peldalor.edql.runner.visual.filters;

import com.github.peldalor.edql.runner.visual.EDQLVisualFilter;
import com.github.peldalor.edql.runner.visual.ui.EDQLTabbedPane;
import com.github.peldalor.edql.runner.visual.ui.EDQLTableSearchPanel;
import com.github.peldalor.edql.runner.visual.utils.JTableUtil;
import com.github.peldalor.edql.runner.visual.utils.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.openapi.project.Project;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Mapping filter
 * Show mapping tab when has mappings
 */
public class EDQLMappingFilterImpl extends EDQLVisualFilter {
    public static final String MAPPING = "Mapping";
    /**
     * Sets both which row keys are shown and their column order. Any other key a row carries is
     * not displayed.
     */
    public static final List<String> MAPPING_KEYS = Arrays.asList("name", "type", "ignore_above", "analyzer", "nest_type");

    public EDQLMappingFilterImpl(Project project) {
        super(project);
    }

    @Override
    public void handle(int index, String scriptContent, String text, EDQLTabbedPane tabbedPane) {
        // The "mappings" object found here is reused, so the response is parsed only once in this
        // handler.
        Optional<JsonObject> mappingResponse = isMappingResponse(text);
        if (mappingResponse.isPresent()) {
            Optional<JComponent> mappingPane = buildMappingDataPane(mappingResponse.get());
            if (mappingPane.isPresent()) {
                tabbedPane.addTab("Mapping: ", index, mappingPane.get());
            }
        }
        this.doNext(index, scriptContent, text, tabbedPane);
    }

    private Optional<JComponent> buildMappingDataPane(JsonObject mappings) {
        // get properties
        JsonObject properties = getProperties(mappings);
        if (Objects.isNull(properties)) {
            return Optional.empty();
        }

        // Each top-level property is flattened separately and the rows are merged. Sorting by
        // "name" expects every row to carry that key.
        List<Map<String, String>> rows = properties.entrySet().stream().flatMap(i -> JsonUtil.mapToRows(i).stream())
                .sorted(Comparator.comparing(o -> o.get("name")))
                .collect(Collectors.toList());

        // An empty "properties" object gives no tab at all.
        if (CollectionUtils.isEmpty(rows)) {
            return Optional.empty();
        }

        // Build mapping table
        DefaultTableModel model = JTableUtil.createTableModelByKeys(MAPPING_KEYS.toArray(new String[0]));
        rows.forEach(row -> {
            // Missing or blank values become "", so every cell of the fixed columns holds a
            // string.
            Object[] values = MAPPING_KEYS.stream().map(i -> {
                String v = row.get(i);
                if (StringUtils.isBlank(v)) {
                    return "";
                }
                return v;
            }).toArray();
            addRow(model, values);
        });
        EDQLTableSearchPanel edqlTableSearchPanel = new EDQLTableSearchPanel(model, project);
        edqlTableSearchPanel.setToolTipText(MAPPING);

        return Optional.of(edqlTableSearchPanel);
    }

    /**
     * Accepts two shapes: "properties" directly under the mappings, or one level down under the
     * first member, as in {"someName":{"properties":{...}}}. Returns null when neither is found,
     * including for an empty mappings object. A first member that is not an object makes
     * getAsJsonObject throw.
     */
    public static JsonObject getProperties(JsonObject mappings) {
        JsonObject properties = mappings.getAsJsonObject("properties");
        if (Objects.nonNull(properties)) {
            return properties;
        }
        return mappings.entrySet().stream().findFirst()
                .map(Map.Entry::getValue)
                .map(JsonElement::getAsJsonObject)
                .map(i -> i.get("properties"))
                .map(JsonElement::getAsJsonObject)
                .orElse(null);
    }

    /**
     * Only the first top-level member is checked. For example, {"idx":{"mappings":{...}}} yields
     * that mappings object. A response starting with "took":5 makes getAsJsonObject throw on the
     * number, which is caught and treated as not a mapping.
     */
    public static Optional<JsonObject> isMappingResponse(String res) {
        try {
            JsonObject jsonObject = new Gson().fromJson(res, JsonObject.class);
            return jsonObject.entrySet().stream().findFirst()
                    .flatMap(i -> Optional.ofNullable(i.getValue().getAsJsonObject().getAsJsonObject("mappings")));
        } catch (Exception ex) {
            return Optional.empty();
        }
    }
}
