/*
 * Column filter for the result table of the running console, built on the platform's filter popup
 * action. Before each update or selection it finds the console in the data context and takes the
 * second child of its middle panel. For tabs it uses the selected tab. It then digs down to a
 * JBTable, stores it in jbTable and records each visible column, with its index, in the search
 * panel's column cache. The chooser lists every cached name and ticks the visible ones. Unticking
 * removes a column from the table, and ticking puts the cached column back at its recorded index.
 */
package com.github.peldalor.edql.runner.actions.filter;

import com.github.peldalor.edql.runner.visual.EDQLRunningPanel;
import com.github.peldalor.edql.runner.visual.ui.EDQLTabbedPane;
import com.github.peldalor.edql.runner.visual.ui.EDQLTableSearchPanel;
import com.github.peldalor.edql.runner.visual.ui.EDQLToolWindowPanel;
import com.intellij.ide.actions.bigPopup.ShowFilterAction;
import com.intellij.ide.util.ElementsChooser;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Toggleable;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.table.JBTable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.swing.table.TableColumn;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.NotNull;

public class EDQLFilterAction extends ShowFilterAction implements Toggleable {
    /**
     * Table the action works on, set only when initJBTable finds one. A failed lookup keeps the
     * previous value, so the listener and update can still act on an older table.
     */
    public JBTable jbTable;

    @Override
    protected boolean isEnabled() {
        return true;
    }

    /**
     * Always reports inactive to the base class; the pressed look comes from update instead.
     */
    @Override
    protected boolean isActive() {
        return false;
    }

    @Override
    public void setSelected(@NotNull AnActionEvent e, boolean state) {
        // When no table can be located, the base selection step is skipped entirely.
        if (this.refreshTable(e.getDataContext())) return;
        super.setSelected(e, state);
    }

    /**
     * Returns true to mean nothing can be bound: no console in the data context, no middle
     * content, or content with a single child. The table container is expected as the second
     * child, so a one-child container is rejected before getComponent(1) is called.
     */
    private boolean refreshTable(DataContext dataContext) {
        EDQLRunningPanel console = EDQLRunningPanel.EDQL_RUN_CONSOLE_DATA_KEY.getData(dataContext);
        if (Objects.isNull(console)) return true;
        EDQLToolWindowPanel middleComponent = console.getMiddleComponent();
        if (middleComponent.getComponent() == null) return true;
        if (middleComponent.getComponent().getComponents().length == 1) return true;
        Component windowComponent = middleComponent.getComponent().getComponent(1);
        bindJBTable(windowComponent);
        return false;
    }

    private void bindJBTable(Component windowComponent) {
        // A plain container is searched as it is; in a tab pane only the selected tab is searched,
        // so the filter follows the tab on screen.
        if (!(windowComponent instanceof EDQLTabbedPane)) {
            this.initJBTable(windowComponent);
            return;
        }
        final EDQLTabbedPane tabbedPane = (EDQLTabbedPane) windowComponent;
        Component component = tabbedPane.getSelectedComponent();
        this.initJBTable(component);
    }

    @Override
    protected ElementsChooser<?> createChooser() {
        // Lists every name ever cached for this table, not only the visible ones, so removed
        // columns can be ticked back on.
        Set<String> headers = this.getHeaders();
        ElementsChooser<String> res = new ElementsChooser<String>(new ArrayList<>(headers), false) {
            @Override
            protected String getItemText(@NotNull String value) {
                return value;
            }
        };
        // Ticks come from the visible columns, so hidden ones start unticked.
        res.markElements(this.extractJBTableHeader());
        res.addElementsMarkListener(new ElementsChooser.ElementsMarkListener<String>() {
            @Override
            public void elementMarkChanged(String elementName, boolean isMarked) {
                if (Objects.isNull(EDQLFilterAction.this.jbTable)) return;
                EDQLTableSearchPanel edqlTableSearchPanel = EDQLTableSearchPanel.getEdqlTableSearchPanelByTable(EDQLFilterAction.this.jbTable);
                if (Objects.isNull(edqlTableSearchPanel)) return;
                if (Boolean.TRUE.equals(isMarked)) {
                    // Re-adding uses the cached column and the index it had when cached. addColumn
                    // appends it at the end and moveColumn puts it back. With a cached index of 2
                    // and five columns after adding, the last index is 4 and 2 < 4, so column 4
                    // moves to 2. A cached index at or past the end leaves it last.
                    Pair<Integer, TableColumn> cachedTableColumn = edqlTableSearchPanel.getColumnSelectCache().get(elementName);
                    if (Objects.isNull(cachedTableColumn)) return;
                    EDQLFilterAction.this.jbTable.addColumn(cachedTableColumn.getValue());
                    int columnCount = EDQLFilterAction.this.jbTable.getColumnModel().getColumnCount() - 1;
                    if (cachedTableColumn.getKey() >= columnCount) return;
                    EDQLFilterAction.this.jbTable.moveColumn(columnCount, cachedTableColumn.getKey());
                    return;
                }
                // Unticking looks the name up among the current view columns, ignoring case. A
                // name not shown yields null and nothing changes.
                Pair<Integer, TableColumn> columnByName = EDQLFilterAction.this.findColumnByName(
                        elementName);
                if (Objects.isNull(columnByName)) return;
                if (Boolean.FALSE.equals(isMarked)) {
                    EDQLFilterAction.this.jbTable.removeColumn(columnByName.getValue());
                    return;
                }
            }
        });
        return res;
    }

    @NotNull
    private Set<String> getHeaders() {
        // Gives an empty set, and so an empty chooser, when no search panel is tied to the table.
        EDQLTableSearchPanel edqlTableSearchPanel = EDQLTableSearchPanel.getEdqlTableSearchPanelByTable(this.jbTable);
        if (Objects.isNull(edqlTableSearchPanel)) {
            return Collections.emptySet();
        }
        return edqlTableSearchPanel.getColumnSelectCache().keySet();
    }

    private Pair<Integer, TableColumn> findColumnByName(String element) {
        // The index found is the current view position, which can differ from the cached one once
        // columns are hidden or moved.
        for (int i = 0; i < this.jbTable.getColumnCount(); i++) {
            String columnName = this.jbTable.getColumnName(i);
            if (StringUtils.equalsIgnoreCase(element, columnName)) {
                TableColumn column = this.jbTable.getColumnModel().getColumn(i);
                return Pair.of(i, column);
            }
        }
        return null;
    }

    private void initJBTable(Component windowComponent) {
        JBTable jbTable = this.findJBTable(windowComponent);
        if (Objects.nonNull(jbTable)) {
            this.jbTable = jbTable;
            EDQLTableSearchPanel edqlTableSearchPanel = EDQLTableSearchPanel.getEdqlTableSearchPanelByTable(jbTable);
            if (Objects.isNull(edqlTableSearchPanel)) return;
            // Each visible non-blank column overwrites its cache entry with its current view
            // index. Names not shown now keep their old entries, which is what keeps hidden
            // columns restorable.
            for (int i = 0; i < jbTable.getColumnCount(); i++) {
                String columnName = jbTable.getColumnName(i);
                if (StringUtils.isNotBlank(columnName)) {
                    edqlTableSearchPanel.getColumnSelectCache().put(
                            columnName, Pair.of(i, jbTable.getColumnModel().getColumn(i)));
                }
            }
        }
    }

    private HashSet<String> extractJBTableHeader() {
        HashSet<String> headers = new HashSet<>();
        if (Objects.nonNull(this.jbTable)) {
            for (int i = 0; i < this.jbTable.getColumnCount(); i++) {
                String columnName = this.jbTable.getColumnName(i);
                if (StringUtils.isNotBlank(columnName)) {
                    headers.add(columnName);
                }
            }
        }

        return headers;
    }

    public JBTable findJBTable(Component component) {
        // Follows a single path: a search panel yields its table, a JBPanel is followed through
        // its first child, and a scroll pane through its viewport view. Anything else, or an empty
        // panel, yields null.
        if (component instanceof EDQLTableSearchPanel) {
            return ((EDQLTableSearchPanel) component).getJbTable();
        }
        if (component instanceof JBPanel) {
            if (((JBPanel) component).getComponents().length == 0) {
                return null;
            }
            Component view = ((JBPanel) component).getComponent(0);
            if (view instanceof JBTable) return (JBTable) view;
            return findJBTable(view);
        }
        if (component instanceof JBScrollPane) {
            Component view = ((JBScrollPane) component).getViewport().getView();
            if (view instanceof JBTable) return (JBTable) view;
            return findJBTable(view);
        }

        return null;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        Presentation presentation = e.getPresentation();
        // Defaults to enabled and unpressed, so every early return below leaves the button
        // unpressed.
        presentation.setEnabled(true);
        Toggleable.setSelected(presentation, false);

        if (refreshTable(e.getDataContext())) return;
        if (Objects.isNull(jbTable)) return;
        EDQLTableSearchPanel edqlTableSearchPanel = EDQLTableSearchPanel.getEdqlTableSearchPanelByTable(jbTable);
        if (Objects.isNull(edqlTableSearchPanel)) return;
        if (edqlTableSearchPanel.getColumnSelectCache().isEmpty()) {
            return;
        }
        // Pressed means columns are hidden, judged by comparing the cache size with the visible
        // column count minus one. Six visible columns against five cached names gives 5 == 5, so
        // it stays unpressed. After hiding one, 5 - 1 = 4 differs from 5, so it shows pressed.
        if (edqlTableSearchPanel.getColumnSelectCache().size() != jbTable.getColumnCount() - 1) {
            Toggleable.setSelected(presentation, true);
            return;
        }
    }
}
