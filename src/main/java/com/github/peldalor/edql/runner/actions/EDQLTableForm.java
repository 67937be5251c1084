package com.github.peldalor.edql.runner.actions;

import com.github.peldalor.edql.runner.visual.ui.EDQLTableSearchPanel;
import com.github.peldalor.edql.runner.visual.ui.EDQLToolWindowPanel;
import com.github.peldalor.edql.runner.visual.utils.JTableUtil;
import com.github.peldalor.edql.runner.visual.utils.JsonUtil;
import com.github.peldalor.edql.util.EDQLActionRunnerUtils;
import com.github.peldalor.edql.util.ExecuteResult;
import com.github.peldalor.edql.util.MessageUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.ui.table.JBTable;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.table.DefaultTableModel;

/**
 * The form of the Indices, Templates, Aliases, Tasks, Nodes and Health dialogs: a table of the rows
 * of one request's answer, sent again on each load. By default the answer is a _cat array of
 * objects, one row each, with a column per key.
 */
public class EDQLTableForm {
    private final DataContextWrapper dataContextWrapper;
    private final String action;
    private final EDQLToolWindowPanel toolWindowPanel = new EDQLToolWindowPanel(true);
    private volatile JBTable table;

    public EDQLTableForm(DataContextWrapper dataContextWrapper, String action) {
        this.dataContextWrapper = dataContextWrapper;
        this.action = action;
        toolWindowPanel.setPreferredSize(new Dimension(800, 300));
    }

    public JComponent getRootPanel() {
        return toolWindowPanel;
    }

    public EDQLToolWindowPanel getToolWindowPanel() {
        return toolWindowPanel;
    }

    public void startRunning() {
        toolWindowPanel.startLoadingNotInDispatchThread();
    }

    /**
     * Sends the request and shows its rows. A failure or an "error" answer is shown in an error
     * dialog and leaves an empty table.
     */
    public void loadRows() {
        List<JsonObject> rows = new ArrayList<>();
        ExecuteResult result = EDQLActionRunnerUtils.runSingleAction(dataContextWrapper, action);
        if (result.isFail()) {
            MessageUtils.showErrorDialog(result.getSingleContent(), "");
        } else {
            JsonElement answer = JsonParser.parseString(result.getSingleContent());
            if (answer.isJsonObject() && answer.getAsJsonObject().has("error")) {
                MessageUtils.showErrorDialog(JsonUtil.prettyPrint(answer), "");
            } else {
                rows = toRows(answer);
            }
        }
        Set<String> keys = new LinkedHashSet<>();
        rows.forEach(row -> keys.addAll(row.keySet()));
        DefaultTableModel model = JTableUtil.createTableModelByKeys(keys.toArray(new String[0]));
        for (JsonObject row : rows) {
            model.addRow(keys.stream().map(key -> {
                JsonElement value = row.get(key);
                return Objects.isNull(value) || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
            }).toArray());
        }
        EDQLTableSearchPanel panel = new EDQLTableSearchPanel(model, dataContextWrapper.getData(CommonDataKeys.PROJECT));
        table = panel.getJbTable();
        toolWindowPanel.setComponent(panel);
    }

    protected List<JsonObject> toRows(JsonElement answer) {
        List<JsonObject> rows = new ArrayList<>();
        answer.getAsJsonArray().forEach(row -> rows.add(row.getAsJsonObject()));
        return rows;
    }

    /**
     * The cell of the column in the selected row, or null when no row is selected.
     */
    public String getSelected(String column) {
        JBTable shown = table;
        if (Objects.isNull(shown) || shown.getSelectedRow() < 0) {
            return null;
        }
        DefaultTableModel model = (DefaultTableModel) shown.getModel();
        return Objects.toString(model.getValueAt(shown.convertRowIndexToModel(shown.getSelectedRow()), model.findColumn(column)), null);
    }
}
