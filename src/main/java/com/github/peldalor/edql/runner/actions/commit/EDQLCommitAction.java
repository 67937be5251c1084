/*
 * Turns the Data table's three pending-change caches into one bulk request, and clears them only
 * after the answer reports no item errors. The body is built on the event thread, the request runs
 * on a pooled thread, and the clearing and repaint are posted back to the event thread. The same
 * lookup from the focused table to its search panel is used both here and in update. update
 * enables the action only while some cache holds an entry.
 */
package com.github.peldalor.edql.runner.actions.commit;

import com.github.peldalor.edql.runner.visual.filters.EDQLSourceDataFilterImpl;
import com.github.peldalor.edql.runner.visual.ui.EDQLTableSearchPanel;
import com.github.peldalor.edql.runner.visual.utils.JTableUtil;
import com.github.peldalor.edql.runner.visual.utils.JsonUtil;
import com.github.peldalor.edql.util.EDQLActionRunnerUtils;
import com.github.peldalor.edql.util.ExecuteResult;
import com.github.peldalor.edql.util.MessageUtils;
import com.google.gson.JsonObject;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.ui.table.JBTable;

import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Stores the pending changes of the Data table in one POST /_bulk: an index for each added row, an
 * update with the changed fields for each edited document, a delete for each marked one. On
 * success the pending changes are forgotten.
 */
public class EDQLCommitAction extends AnAction {
    public EDQLCommitAction() {
        super(AllIcons.Actions.Commit);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        JBTable jbTable = JTableUtil.findTable(e.getDataContext());
        // A missing table and a table not inside a search panel both end the action silently.
        EDQLTableSearchPanel panel = Objects.isNull(jbTable) ? null : EDQLTableSearchPanel.getEdqlTableSearchPanelByTable(jbTable);
        if (Objects.isNull(panel)) return;
        String body = bulkBody(panel);
        // When there are no pending changes, no request is sent.
        if (body.isEmpty()) return;
        DataContextWrapper dataContext = new DataContextWrapper(e.getDataContext());
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            // refresh=true makes the stored changes visible to searches once the call returns, so
            // a later reload sees them.
            ExecuteResult result = EDQLActionRunnerUtils.runSingleAction(dataContext, "POST /_bulk?refresh=true\n" + body);
            // Success needs both a call that did not fail and an answer containing "errors":false.
            // Otherwise the error is shown and the caches are kept, so the same changes can be
            // committed again.
            if (result.isFail() || !result.getSingleContent().contains("\"errors\":false")) {
                MessageUtils.showErrorDialog(result.getSingleContent(), "Commit failed");
                return;
            }
            // The caches are cleared on the event thread, and the repaint then redraws the table
            // with the caches empty.
            ApplicationManager.getApplication().invokeLater(() -> {
                panel.getAddCache().clear();
                panel.getModifyCache().clear();
                panel.getDeleteCache().clear();
                jbTable.repaint();
            });
        });
    }

    /**
     * The NDJSON lines of the pending changes, "" when there are none.
     */
    public static String bulkBody(EDQLTableSearchPanel panel) {
        // Adds come first, then edits, then deletes. Each change is an action line followed by a
        // source line, except that deletes have no source line. Example: one added row plus one
        // deleted document give three lines: the index meta, the row's values, and the delete
        // meta.
        StringBuilder body = new StringBuilder();
        panel.getAddCache().forEach((doc, values) -> append(body, "index", doc, values));
        // An update takes its partial source under "doc", and here values holds the changed fields
        // of that document.
        panel.getModifyCache().forEach((doc, values) -> append(body, "update", doc, Map.of("doc", values)));
        panel.getDeleteCache().forEach(doc -> append(body, "delete", doc, null));
        return body.toString();
    }

    /**
     * A null source writes only the action line, which is the form a delete uses.
     */
    private static void append(StringBuilder body, String action, EDQLModifyContext doc, Object source) {
        JsonObject meta = new JsonObject();
        meta.addProperty("_index", doc.getIndex());
        // An added row without a typed id keeps its placeholder: Elasticsearch gives it an id.
        if (!doc.getId().startsWith(EDQLSourceDataFilterImpl.EDQL_ADD_PREFIX)) {
            meta.addProperty("_id", doc.getId());
        }
        JsonObject line = new JsonObject();
        line.add(action, meta);
        // Bulk reads newline-delimited JSON, so each object is minified onto one line and ended
        // with a newline.
        body.append(JsonUtil.minifyPrint(line)).append('\n');
        if (Objects.nonNull(source)) {
            body.append(JsonUtil.minifyPrint(source)).append('\n');
        }
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        JBTable jbTable = JTableUtil.findTable(e.getDataContext());
        EDQLTableSearchPanel panel = Objects.isNull(jbTable) ? null : EDQLTableSearchPanel.getEdqlTableSearchPanelByTable(jbTable);
        // Enabled only when at least one cache is non-empty, which matches the early return for an
        // empty body in actionPerformed.
        e.getPresentation().setEnabled(Objects.nonNull(panel) && !(panel.getAddCache().isEmpty()
                && panel.getModifyCache().isEmpty() && panel.getDeleteCache().isEmpty()));
    }
}
