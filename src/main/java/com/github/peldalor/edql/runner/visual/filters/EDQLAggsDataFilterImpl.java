/*
 * Adds an "Aggs" tab to the result pane when a JSON response has a top-level "aggregations" or
 * "aggs" object, and always passes the response on to the next filter. The aggregation tree is
 * flattened by JsonUtil.mapToRows into rows of string maps. Rows with the same set of column names
 * form one searchable table. The tables are laid out two per line in a scrollable grid. Within a
 * table the columns run in this order: bucket ".key" names, plain names, "_as_string" names, then
 * names containing "count", with shorter names first in each group.
 */
package com.github.peldalor.edql.runner.visual.filters;

import com.github.peldalor.edql.runner.visual.EDQLVisualFilter;
import com.github.peldalor.edql.runner.visual.ui.EDQLTabbedPane;
import com.github.peldalor.edql.runner.visual.ui.EDQLTableSearchPanel;
import com.github.peldalor.edql.runner.visual.utils.JTableUtil;
import com.github.peldalor.edql.runner.visual.utils.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.JBUI;

import java.awt.GridLayout;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.lang3.StringUtils;

/**
 * Agg filter
 * show tables when there are aggs response.
 */
public class EDQLAggsDataFilterImpl extends EDQLVisualFilter {
    public EDQLAggsDataFilterImpl(Project project) {
        super(project);
    }

    @Override
    public void handle(int index, String scriptContent, String text, EDQLTabbedPane tabbedPane) {
        if (isAggsResponse(text)) {
            Optional<JBScrollPane> aggPane = buildAggDataPane(text);
            aggPane.ifPresent(jbScrollPane -> tabbedPane.addTab("Aggs", index, jbScrollPane));
        }
        // Runs whether or not a tab was added, so later filters can add their own tabs for the
        // same response.
        this.doNext(index, scriptContent, text, tabbedPane);
    }

    private Optional<JBScrollPane> buildAggDataPane(String response) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
        JsonObject aggregations = getAggregations(jsonObject);
        // Null only when neither "aggregations" nor "aggs" holds an object, the same test handle
        // makes first.
        if (Objects.isNull(aggregations)) {
            return Optional.empty();
        }

        // parse aggs tables data
        List<Map<String, String>> aggRows = JsonUtil.mapToRows(new AbstractMap.SimpleEntry<>("aggs", aggregations)).stream()
                .peek(i -> i.remove("name"))
                .collect(Collectors.toList());

        // The "name" entry was dropped from every row above, so it neither splits groups nor
        // becomes a column. Set equality is by content, so rows whose maps hold the same names
        // share one table whatever their insertion order.
        Map<Set<String>, List<Map<String, String>>> rowGroupByKeys = aggRows.stream().collect(Collectors.groupingBy(Map::keySet));
        List<JComponent> tables = rowGroupByKeys.entrySet()
                .stream().sorted(new Comparator<Map.Entry<Set<String>, List<Map<String, String>>>>() {
                    @Override
                    public int compare(Map.Entry<Set<String>, List<Map<String, String>>> o1, Map.Entry<Set<String>, List<Map<String, String>>> o2) {
                        // Tables are ordered by their column names joined in the set's iteration
                        // order, so grid order follows the column sets rather than the response
                        // order.
                        return String.join("", o1.getKey()).compareTo(String.join("", o2.getKey()));
                    }
                })
                .map(entry -> {
                    List<Map<String, String>> rows = entry.getValue();
                    // Every row in a group has the same key set, so this union is just that set,
                    // sorted for display.
                    String[] keys = rows.stream().flatMap(i -> i.keySet().stream())
                            .distinct()
                            .sorted((o1, o2) -> {
                                // Two names of the same kind go shorter first, as the rest do.
                                if (o2.contains(".key") && !o2.contains("key_as_string")) {
                                    // Fixed extremes are returned instead of subtractions, so a
                                    // ".key" name always sorts before any other kind of name. A
                                    // name containing "key_as_string" is not treated as a key.
                                    return o1.contains(".key") && !o1.contains("key_as_string") ? o1.length() - o2.length() : Integer.MAX_VALUE;
                                }
                                if (o1.contains(".key") && !o1.contains("key_as_string")) {
                                    return Integer.MIN_VALUE;
                                }
                                // A name containing "count" sorts after every name not containing
                                // it, including "_as_string" names, because this check comes
                                // first.
                                if (o2.contains("count")) {
                                    return o1.contains("count") ? o1.length() - o2.length() : Integer.MIN_VALUE;
                                }
                                if (o1.contains("count")) {
                                    return Integer.MAX_VALUE;
                                }
                                // Reached only when neither name is a key or a count; "_as_string"
                                // names go after plain ones.
                                if (o2.contains("_as_string")) {
                                    return o1.contains("_as_string") ? o1.length() - o2.length() : Integer.MIN_VALUE + 1;
                                }
                                if (o1.contains("_as_string")) {
                                    return Integer.MAX_VALUE - 1;
                                }
                                return o1.length() - o2.length();
                            })
                            .toArray(String[]::new);
                    // Column order in the model is the sorted keys array. Each row below is read
                    // in the same order.
                    DefaultTableModel model = JTableUtil.createTableModelByKeys(keys);
                    rows.stream()
                            .map(row -> Arrays.stream(keys)
                                    .map(row::get)
                                    .toArray(String[]::new))
                            .sorted((o1, o2) -> {
                                // With no columns the rows are left as they are. Otherwise
                                // StringUtils.compare orders them by the first column, placing
                                // null before any text.
                                if (o1.length == 0 || o2.length == 0) {
                                    return 0;
                                }
                                return StringUtils.compare(o1[0], o2[0]);
                            })
                            .map(r -> Arrays.stream(r).map(OBJECT_MAP_FUNCTION).toArray())
                            .forEach(model::addRow);
                    // One searchable table panel per group of rows.
                    return new EDQLTableSearchPanel(model, project);
                })
                .collect(Collectors.toList());

        JBPanel jbPanel = new JBPanel();

        // Two columns and ceil(n/2) rows. For example, 5 tables give 2 + 1 = 3 rows, with the last
        // cell empty.
        jbPanel.setLayout(new GridLayout((tables.size() / 2) + tables.size() % 2, 2));
        tables.forEach(i -> {
            jbPanel.add(i);
            i.setBorder(JBUI.Borders.empty());
        });

        JBScrollPane scrollPane = new JBScrollPane(jbPanel);
        scrollPane.setToolTipText("Aggs");

        jbPanel.setBorder(JBUI.Borders.empty());
        return Optional.of(scrollPane);
    }

    /**
     * "aggregations" wins over "aggs" when both are present. A member that exists but is not an
     * object makes getAsJsonObject throw.
     */
    public static JsonObject getAggregations(JsonObject jsonObject) {
        JsonObject aggregations = jsonObject.getAsJsonObject("aggregations");
        if (Objects.nonNull(aggregations)) {
            return aggregations;
        }
        JsonObject aggs = jsonObject.getAsJsonObject("aggs");
        if (Objects.nonNull(aggs)) {
            return aggs;
        }
        return null;
    }

    /**
     * Any exception, such as malformed JSON, a null parse result or a non-object member, yields
     * false, so the filter just passes the response on.
     */
    public boolean isAggsResponse(String res) {
        try {
            JsonObject jsonObject = new Gson().fromJson(res, JsonObject.class);
            return Objects.nonNull(jsonObject.getAsJsonObject("aggregations")) || Objects.nonNull(jsonObject.getAsJsonObject("aggs"));
        } catch (Exception ex) {
            return false;
        }
    }
}
