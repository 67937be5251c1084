/*
 * Handles deleting rows from a search-result table. Rows whose context is in the panel's add cache
 * are removed outright from the table model, the panel's row list and the cache. Any other row is
 * toggled in and out of the panel's delete cache, which marks it rather than removing it. Both
 * paths get their contexts from selectedEDQLModifyContext, which reads _index, _type and _id from
 * the panel's row JSON. The panel's row list is indexed by model row, so it must shrink in step
 * with the table model. update derives the enabled and toggled state from the same delete cache
 * and selection.
 */
package com.github.peldalor.edql.runner.actions.delete;

import com.github.peldalor.edql.runner.actions.commit.EDQLModifyContext;
import com.github.peldalor.edql.runner.visual.filters.EDQLSourceDataFilterImpl;
import com.github.peldalor.edql.runner.visual.ui.EDQLTableSearchPanel;
import com.github.peldalor.edql.runner.visual.utils.JTableUtil;
import com.github.peldalor.edql.util.MessageUtils;
import com.google.common.collect.Lists;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Toggleable;
import com.intellij.ui.table.JBTable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.table.DefaultTableModel;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.NotNull;

public class EDQLDeleteAction extends AnAction implements Toggleable {
    public EDQLDeleteAction() {
        super(AllIcons.General.Remove);
    }

    public EDQLDeleteAction(String text) {
        super(text);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        try {
            // With no table or panel in the data context the action silently does nothing.
            JBTable jbTable = JTableUtil.findTable(e.getDataContext());
            if (Objects.isNull(jbTable)) return;
            EDQLTableSearchPanel edqlTableSearchPanel = EDQLTableSearchPanel.getEdqlTableSearchPanelByTable(jbTable);
            if (Objects.isNull(edqlTableSearchPanel)) return;

            List<EDQLModifyContext> edqlModifyContexts = selectedEDQLModifyContext(jbTable);
            if (CollectionUtils.isEmpty(edqlModifyContexts)) return;

            // Contexts found here take the removal branch below; all others are marked or unmarked
            // in the delete cache.
            Map<EDQLModifyContext, Map<Object, Object>> addCache = edqlTableSearchPanel.getAddCache();

            // From the last selected row up, so that removing a row shifts none still to be handled.
            for (EDQLModifyContext edqlModifyContext : Lists.reverse(edqlModifyContexts)) {
                if (addCache.containsKey(edqlModifyContext)) {
                    // The context holds a view index, so it is converted again here because
                    // sorting or filtering can make view and model order differ.
                    int modelRow = jbTable.convertRowIndexToModel(edqlModifyContext.getRow());
                    ((DefaultTableModel) jbTable.getModel()).removeRow(modelRow);
                    // renumber the row number column
                    for (int i = 1; i <= jbTable.getRowCount(); i++) {
                        // Column 0 holds a 1-based row number, so view row i-1 gets i; with rows
                        // numbered 1 to 4, removing the second leaves three rows renumbered 1, 2,
                        // 3.
                        jbTable.setValueAt(i, i - 1, 0);
                    }
                    EDQLTableSearchPanel tableSearchPanel = EDQLTableSearchPanel.getEdqlTableSearchPanelByTable(jbTable);
                    if (Objects.isNull(tableSearchPanel)) return;
                    // The panel's rows are indexed by model row, so the same index is removed to
                    // keep them aligned with the table model.
                    tableSearchPanel.getRows().remove(modelRow);
                    addCache.remove(edqlModifyContext);
                } else {
                    // Acting again on a marked row unmarks it, so the action behaves as a toggle.
                    if (edqlTableSearchPanel.getDeleteCache().contains(edqlModifyContext)) {
                        edqlTableSearchPanel.getDeleteCache().remove(edqlModifyContext);
                    } else {
                        edqlTableSearchPanel.getDeleteCache().add(edqlModifyContext);
                    }
                }
            }
            // Repaint so renderers pick up the changed delete cache and removed rows.
            jbTable.repaint();
        } catch (Exception ex) {
            // Any exception during the pass is reported in an error dialog rather than propagated.
            MessageUtils.showErrorDialog(ex.getMessage(), "Delete failed");
        }
    }

    /**
     * Builds one modify context per selected row from the hit's _index, _type and _id. Selected
     * view indexes are converted to model indexes into the panel's rows; each context keeps its
     * view index.
     */
    private List<EDQLModifyContext> selectedEDQLModifyContext(JBTable jbTable) {
        int[] selectedRows = jbTable.getSelectedRows();
        EDQLTableSearchPanel tableSearchPanel = EDQLTableSearchPanel.getEdqlTableSearchPanelByTable(jbTable);
        if (Objects.isNull(tableSearchPanel)) return Collections.emptyList();

        return Arrays.stream(selectedRows)
                .mapToObj(selectedRow -> {
                    jbTable.getModel().hashCode();
                    // A negative selection index maps to -1 and is dropped by the range check
                    // below.
                    int modelRow = selectedRow < 0 ? -1 : jbTable.convertRowIndexToModel(selectedRow);
                    // A model row outside the panel's row list yields null, which the filter below
                    // removes, so such a row is skipped instead of throwing.
                    if (modelRow < 0 || modelRow >= tableSearchPanel.getRows().size()) {
                        return null;
                    }
                    Pair<JsonObject, Object[]> row = tableSearchPanel.getRows()
                            .get(modelRow);
                    String index = row.getLeft().get("_index").getAsString();
                    // A hit without _type gives a null type, while _index and _id are read
                    // unconditionally.
                    String type = Optional.ofNullable(row.getLeft().get("_type")).map(JsonElement::getAsString).orElse(null);
                    String id = row.getLeft().get("_id").getAsString();
                    // The context keeps the view index, not modelRow; actionPerformed converts it
                    // again.
                    return new EDQLModifyContext(index, type, id, selectedRow);
                }).filter(Objects::nonNull)
                .collect(Collectors.toList());

    }


    @Override
    public void update(@NotNull AnActionEvent e) {
        Presentation presentation = e.getPresentation();
        // Start disabled and unselected, so every early return leaves that state.
        presentation.setEnabled(false);
        Toggleable.setSelected(presentation, false);
        JBTable jbTable = JTableUtil.findTable(e.getDataContext());
        if (Objects.isNull(jbTable)) return;

        EDQLTableSearchPanel edqlTableSearchPanel = EDQLTableSearchPanel.getEdqlTableSearchPanelByTable(jbTable);
        if (Objects.isNull(edqlTableSearchPanel)) return;
        // With nothing marked yet, the action is enabled only on the source-data table, recognised
        // by a case-insensitive match of its tooltip.
        if (edqlTableSearchPanel.getDeleteCache().isEmpty()) {
            if (StringUtils.equalsIgnoreCase(jbTable.getToolTipText(), EDQLSourceDataFilterImpl.SOURCE_DATA_TABLE_TIP)) {
                presentation.setEnabled(true);
            }
            return;
        }
        // Once any row is marked the action stays enabled regardless of which table it is.
        presentation.setEnabled(true);
        List<EDQLModifyContext> edqlModifyContexts = selectedEDQLModifyContext(jbTable);
        if (CollectionUtils.isEmpty(edqlModifyContexts)) return;
        // The toggle shows as selected if any selected row is marked; selecting rows 2 and 5 with
        // only row 5 marked sets it on.
        for (EDQLModifyContext edqlModifyContext : edqlModifyContexts) {
            Toggleable.setSelected(presentation, false);
            if (edqlTableSearchPanel.getDeleteCache().contains(edqlModifyContext)) {
                Toggleable.setSelected(presentation, true);
                return;
            }
        }
    }
}
