/*
 * Turns a search response's JSON into a tree table of score explanations. handleResult rejects
 * anything that is not a JSON object, then asks buildExplanationTable for the table. If no table
 * results, it returns a scroll pane with a hint to rerun the request with explain on.
 * buildExplanationTable gives each hit that has an _explanation a node labelled with its _id and
 * total score. buildExplain builds that hit's explanation tree recursively from the nested details
 * arrays. Hits without _explanation are skipped, and if none remain the result is null.
 */
package com.github.peldalor.edql.runner.actions.explain;

import com.github.peldalor.edql.runner.visual.utils.JsonUtil;
import com.google.common.collect.Streams;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.JBTabbedPane;
import com.intellij.util.ui.JBUI;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;

public class EDQLExplainService {
    /**
     * Used as the tab title when the hint label is shown.
     */
    public static final String EXPLANATION_TOOL_TIP = "Explanation";

    public JComponent handleResult(String rawJson) {
        // Input that is not a JSON object gives null rather than a component.
        if (!JsonUtil.isJsonObject(rawJson)) return null;

        String toolTipText = EXPLANATION_TOOL_TIP;
        JBScrollPane explanationTable = buildExplanationTable(rawJson);
        // Null means the response has no hits object or no hit carries an _explanation.
        if (Objects.isNull(explanationTable)) {
            JBLabel jbLabel = new JBLabel();
            jbLabel.setText("rerun request with  \"explain\": true");
            jbLabel.setVerticalAlignment(SwingConstants.TOP);
            JBTabbedPane jbTabbedPane = new JBTabbedPane();
            JBScrollPane component = new JBScrollPane(jbLabel,
                    JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JBScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            jbTabbedPane.addTab(toolTipText, component);
            component.setBorder(JBUI.Borders.empty());
            return component;
        } else {
            explanationTable.setBorder(JBUI.Borders.empty());
            return explanationTable;
        }
    }

    public JBScrollPane buildExplanationTable(String rawJson) {
        JsonObject jsonObject = JsonUtil.parseJson(rawJson);

        // A missing top-level "hits" object returns null; when it is present, an inner "hits"
        // array is required.
        if (jsonObject.getAsJsonObject("hits") == null) return null;
        JsonArray hits = jsonObject.getAsJsonObject("hits").getAsJsonArray("hits");

        List<DefaultMutableTreeNode> hitNodes = Streams
                .stream(hits.iterator())
                .map(s -> {
                    JsonObject document = s.getAsJsonObject();
                    JsonObject explanation = Optional.ofNullable(document.get("_explanation"))
                            .map(JsonElement::getAsJsonObject)
                            .orElse(null);
                    if (Objects.isNull(explanation)) {
                        return null;
                    }
                    DefaultMutableTreeNode parent = new DefaultMutableTreeNode();
                    String id = document.get("_id").getAsString();
                    Pair<Double, DefaultMutableTreeNode> children = buildExplain(explanation);
                    // The hit node reuses the value-and-description constructor, so its _id
                    // appears in the description column alongside the hit's total score.
                    parent.setUserObject(new EDQLExplainDTO(children.getLeft(), id));
                    parent.add(children.getRight());
                    return parent;
                }).filter(Objects::nonNull)
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(hitNodes)) {
            return null;
        }
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        hitNodes.forEach(root::add);
        return EDQLExplainUtils.buildExplainTable(root);
    }

    /**
     * Builds one node per explanation object and recurses into its details; every object must
     * carry value, description and details. For value 1.5 with details 1.0 and 0.5, it yields a
     * 1.5 node with two leaf children.
     */
    private Pair<Double, DefaultMutableTreeNode> buildExplain(JsonObject explanation) {
        double value = explanation.get("value").getAsDouble();
        String description = explanation.get("description").getAsString();
        EDQLExplainDTO edqlExplainDTO = new EDQLExplainDTO(value, description);
        DefaultMutableTreeNode node = new DefaultMutableTreeNode();
        node.setUserObject(edqlExplainDTO);
        JsonArray details = explanation.get("details").getAsJsonArray();
        // An empty details array ends the recursion at a leaf.
        if (details.size() == 0) {
            return Pair.of(edqlExplainDTO.getValue(), node);
        }
        List<Pair<Double, DefaultMutableTreeNode>> mutableTreeNodes = Streams.stream(details.iterator())
                .map(i -> buildExplain(i.getAsJsonObject()))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        mutableTreeNodes.forEach(i -> node.add(i.getRight()));
        // The returned value is the node's own value as given in the JSON, not a sum of its
        // children.
        return Pair.of(value, node);
    }


}
