/*
 * Wraps a table in a panel with an IDE search bar that finds cells whose text contains the typed
 * string, ignoring case, and steps through the hits. Each edit of the search field resets the
 * match state, scans the table row by row from column 1 onward, and appends every hit as a (row,
 * column) pair to caches, selecting the first. The status label, the previous/next actions and the
 * panel's Enter binding all work out the current position from where selected sits in caches. The
 * panel also answers its own data key, so code that holds only the table can reach it and the row,
 * modify, delete and add caches it carries.
 */
package com.github.peldalor.edql.runner.visual.ui;

import com.github.peldalor.edql.runner.actions.commit.EDQLModifyContext;
import com.github.peldalor.edql.runner.visual.utils.JTableUtil;
import com.google.common.collect.Iterables;
import com.google.gson.JsonObject;
import com.intellij.find.SearchReplaceComponent;
import com.intellij.find.editorHeaderActions.PrevNextOccurrenceAction;
import com.intellij.find.editorHeaderActions.StatusTextAction;
import com.intellij.find.editorHeaderActions.Utils;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonShortcuts;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.table.JBTable;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EDQLTableSearchPanel extends JBPanel implements DataProvider {
    /**
     * Key under which getData returns this panel; getEdqlTableSearchPanelByTable looks it up from
     * a table's data context.
     */
    public static final DataKey<EDQLTableSearchPanel> EDQL_TABLE_SEARCH_PANEL = DataKey.create("EDQLTableSearchPanel");
    private List<Pair<JsonObject, Object[]>> rows = new ArrayList<>();
    private final Map<EDQLModifyContext, Map<Object, Object>> modifyCache = new HashMap<>();
    private final List<EDQLModifyContext> deleteCache = new ArrayList<>();
    private final Map<EDQLModifyContext, Map<Object, Object>> addCache = new ConcurrentHashMap<>();

    private final Map<String, Pair<Integer, TableColumn>> columnSelectCache = new HashMap<>();

    private final Project project;
    private final JBTable jbTable;
    /**
     * Ordered (row, column) hits of the current search; the same list is handed to
     * JTableUtil.buildJBTable, so the table built there shares this instance.
     */
    private final List<Pair<Integer, Integer>> caches = new LinkedList<>();

    private String search;
    /**
     * Number of hits added in the current scan; after a scan it equals caches.size(), and
     * clearContexts resets it to 0.
     */
    private int found = 0;
    /**
     * Current hit, either null or a pair equal to one in caches; every position lookup uses
     * caches.indexOf(selected).
     */
    private Pair<Integer, Integer> selected = null;

    public EDQLTableSearchPanel(DefaultTableModel model, Project project) {
        // caches is already initialised here because field initialisers run before the constructor
        // body.
        this.jbTable = JTableUtil.buildJBTable(model, caches);
        setLayout(new BorderLayout());
        // buildTable runs on the event dispatch thread and the caller blocks until the search bar
        // and scroll pane are added; it uses the parameter, since the project field is assigned
        // only afterwards.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            buildTable(project);
        });
        this.project = project;
    }

    @Nullable
    public static EDQLTableSearchPanel getEdqlTableSearchPanelByTable(JTable jbTable) {
        // Reads the data context of the given table inside a read action; the result is null when
        // no component in that context answers EDQL_TABLE_SEARCH_PANEL.
        return ApplicationManager.getApplication().runReadAction(new Computable<EDQLTableSearchPanel>() {
            @Override
            public EDQLTableSearchPanel compute() {
                return EDQL_TABLE_SEARCH_PANEL.getData(DataManager.getInstance().getDataContext(jbTable));
            }
        });
    }

    private void buildTable(Project project) {
        EDQLTableSearchPanel.EDQLPreOccurrenceAction edqlPreOccurrenceAction = new EDQLTableSearchPanel.EDQLPreOccurrenceAction();
        EDQLTableSearchPanel.EDQLNextOccurrenceAction edqlNextOccurrenceAction = new EDQLTableSearchPanel.EDQLNextOccurrenceAction();
        // The close action resets all match state, so reopening the bar starts with no hits until
        // the text changes.
        SearchReplaceComponent searchReplaceComponent = SearchReplaceComponent.buildFor(project, jbTable)
                .addPrimarySearchActions(new EDQLSearchPanelStatusTextAction(),
                        edqlPreOccurrenceAction,
                        edqlNextOccurrenceAction)
                .withUseSearchField(true)
                .withCloseAction(() -> {
                    clearContexts();
                    // Child 0 is the search bar because it is added to this panel before the
                    // scroll pane.
                    this.getComponent(0).setVisible(false);
                })
                .build();
        // The IDE Find shortcut, pressed anywhere in this panel, shows the hidden bar and focuses
        // and selects its text.
        DumbAwareAction.create(e -> {
                    searchReplaceComponent.setVisible(true);
                    searchReplaceComponent.requestFocusInTheSearchFieldAndSelectContent(project);
                }
        ).registerCustomShortcutSet(CommonShortcuts.getFind(), this);

        // Enter advances while a later hit exists and otherwise wraps to the first hit; for
        // example, with 3 hits and the third selected, hasMore is false, so selected becomes
        // caches[0]. With no hits selected stays null and select does nothing.
        DumbAwareAction.create(e -> {
            if (hasMore()) {
                edqlNextOccurrenceAction.goToNext();
                return;
            }
            selected = Iterables.getFirst(caches, null);
            select();

        }).registerCustomShortcutSet(CommonShortcuts.ENTER, this);
        // The bar stays hidden until the Find shortcut opens it.
        searchReplaceComponent.setVisible(false);
        searchReplaceComponent.addListener(new SearchReplaceComponent.Listener() {
            @Override
            public void searchFieldDocumentChanged() {
                String text = searchReplaceComponent.getSearchTextComponent().getText();
                search = text;
                // Every keystroke triggers a full rescan, so old hits are dropped first.
                clearContexts();
                // Empty text clears the table selection and leaves caches empty, so the status
                // label goes blank.
                if (StringUtils.isEmpty(text)) {
                    jbTable.clearSelection();
                    jbTable.repaint();
                    return;
                }
                for (int i = 0; i < jbTable.getRowCount(); i++) {
                    // Column 0 is never searched; indexes are the table's view indexes from
                    // getValueAt.
                    for (int j = 1; j < jbTable.getColumnCount(); j++) {
                        Object valueAt = jbTable.getValueAt(i, j);
                        if (Objects.nonNull(valueAt)) {
                            String content = valueAt.toString();
                            // Case-insensitive substring test on toString(); for example, the
                            // search "ab" matches a cell showing "xABy".
                            if (StringUtils.containsIgnoreCase(content, search)) {
                                found++;
                                caches.add(Pair.of(i, j));
                                // The scan is row-major, so the first hit is the leftmost hit in
                                // the topmost matching row.
                                if (found == 1) {
                                    selected = Pair.of(i, j);
                                }
                            }
                        }
                    }
                }
                // With no hits the table's existing selection is left as it is.
                if (found > 0) {
                    select();
                }
            }

            @Override
            public void replaceFieldDocumentChanged() {

            }

            @Override
            public void multilineStateChanged() {

            }
        });

        // The table's parent becomes this scroll pane's JViewport, which scrollToVisible needs
        // before it will scroll.
        JBScrollPane jbScrollPane = new JBScrollPane(jbTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jbScrollPane.getViewport().setViewPosition(new Point(0, 0));
        jbScrollPane.setBorder(JBUI.Borders.empty());
        this.add(searchReplaceComponent, BorderLayout.NORTH);
        this.add(jbScrollPane);
    }

    /**
     * Mirrored onto the table so that hovering over the table shows the same text.
     */
    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        jbTable.setToolTipText(text);
    }

    /**
     * Selects exactly one cell by setting the row and column intervals to a single index each,
     * then scrolls it into view.
     */
    private void select() {
        if (Objects.isNull(selected)) {
            return;
        }
        jbTable.setRowSelectionInterval(selected.getLeft(), selected.getLeft());
        jbTable.setColumnSelectionInterval(selected.getRight(), selected.getRight());
        scrollToVisible(jbTable, selected.getLeft(), selected.getRight());
        jbTable.repaint();
    }

    private void clearContexts() {
        caches.clear();
        selected = null;
        found = 0;
    }

    /**
     * The label shows the 1-based position of selected over found; for example, with 5 hits and
     * selected equal to caches[2] it reads "3/5".
     */
    public class EDQLSearchPanelStatusTextAction extends StatusTextAction {
        @Override
        public void update(@NotNull AnActionEvent e) {
            JLabel label = (JLabel) e.getPresentation().getClientProperty(COMPONENT_KEY);
            if (label == null) return;
            if (Objects.isNull(selected)) {
                label.setText("");
                return;
            }
            if (found == 0) {
                label.setText("0 Match");
            } else {
                int index = caches.indexOf(selected) + 1;
                label.setText(String.format("%s/%s", index, found));
            }
            // The label uses the error colour when found is 0 and the normal label colour
            // otherwise.
            if (found == 0) {
                label.setForeground(UIUtil.getErrorForeground());
            } else {
                label.setForeground(UIUtil.getLabelForeground());
            }
        }
    }

    /**
     * Moves back one hit; update enables it only when selected has a hit before it in caches.
     */
    public class EDQLPreOccurrenceAction extends PrevNextOccurrenceAction {
        public EDQLPreOccurrenceAction() {
            super("PreviousOccurence", true);
        }

        @Override
        protected @NotNull List<Shortcut> getDefaultShortcuts() {
            return Utils.shortcutsOf(IdeActions.ACTION_FIND_PREVIOUS);
        }

        @Override
        protected @NotNull List<Shortcut> getSingleLineShortcuts() {
            // mySearch holds the true flag passed to the superclass constructor, which adds
            // caret-up and Shift+Enter to the find-previous shortcuts.
            if (mySearch) {
                return ContainerUtil.append(
                        Utils.shortcutsOf(IdeActions.ACTION_EDITOR_MOVE_CARET_UP),
                        new Shortcut[]{new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK), null)});
            }
            else {
                return Utils.shortcutsOf(IdeActions.ACTION_EDITOR_MOVE_CARET_UP);
            }
        }

        @Override
        public void update(@NotNull AnActionEvent e) {
            if (Objects.isNull(selected)) {
                e.getPresentation().setEnabled(false);
                return;
            }
            int index = caches.indexOf(selected);
            if (index <= 0) {
                e.getPresentation().setEnabled(false);
                return;
            }
            e.getPresentation().setEnabled(true);

        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
            goToPrev();
        }

        /**
         * There is no wrap-around: at the first hit, or with nothing selected, this does nothing.
         */
        public void goToPrev() {
            if (Objects.isNull(selected)) {
                return;
            }
            int index = caches.indexOf(selected);
            if (index <= 0) {
                return;
            }
            selected = caches.get(index - 1);
            select();
        }
    }

    /**
     * Moves forward one hit; update enables it only while the index of selected is below
     * caches.size() - 1, so with 4 hits it is disabled at index 3.
     */
    public class EDQLNextOccurrenceAction extends PrevNextOccurrenceAction {
        public EDQLNextOccurrenceAction() {
            super("NextOccurence", true);
        }

        @Override
        protected @NotNull List<Shortcut> getDefaultShortcuts() {
            return Utils.shortcutsOf(IdeActions.ACTION_FIND_NEXT);
        }

        @Override
        protected @NotNull List<Shortcut> getSingleLineShortcuts() {
            if (mySearch) {
                // In search mode Enter is added here as well; wrapping from the last hit to the
                // first comes only from the panel's own Enter binding.
                return ContainerUtil.append(
                        Utils.shortcutsOf(IdeActions.ACTION_EDITOR_MOVE_CARET_DOWN),
                        CommonShortcuts.ENTER.getShortcuts());
            }
            else {
                return Utils.shortcutsOf(IdeActions.ACTION_EDITOR_MOVE_CARET_DOWN);
            }
        }

        @Override
        public void update(@NotNull AnActionEvent e) {
            if (Objects.isNull(selected)) {
                e.getPresentation().setEnabled(false);
                return;
            }
            int index = caches.indexOf(selected);
            if (index == -1) {
                e.getPresentation().setEnabled(false);
                return;
            }
            if (index < CollectionUtils.size(caches) - 1) {
                e.getPresentation().setEnabled(true);
                return;
            }
            e.getPresentation().setEnabled(false);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
            goToNext();
        }

        /**
         * Stops at the last hit without wrapping; a selected pair missing from caches also does
         * nothing.
         */
        public void goToNext() {
            if (Objects.isNull(selected)) {
                return;
            }
            int index = caches.indexOf(selected);
            if (index == -1) {
                return;
            }
            if (index < CollectionUtils.size(caches) - 1) {
                selected = caches.get(index + 1);
                select();
            }
        }
    }

    /**
     * getCellRect is in table coordinates; subtracting the viewport's view position converts it to
     * the viewport coordinates that scrollRectToVisible expects.
     */
    public static void scrollToVisible(JTable table, int rowIndex, int vColIndex) {
        if (!(table.getParent() instanceof JViewport)) {
            return;
        }
        JViewport viewport = (JViewport) table.getParent();
        Rectangle rect = table.getCellRect(rowIndex, vColIndex, true);
        Point pt = viewport.getViewPosition();
        rect.setLocation(rect.x - pt.x, rect.y - pt.y);
        viewport.scrollRectToVisible(rect);
    }

    public JBTable getJbTable() {
        return jbTable;
    }

    /**
     * True when selected is not the last hit; a selected pair missing from caches gives index -1,
     * which counts as more whenever caches is non-empty.
     */
    public boolean hasMore() {
        if (selected == null) {
            return false;
        }
        int index = caches.indexOf(selected);
        if (index < caches.size() - 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns the live list; setRows swaps the reference without copying.
     */
    public List<Pair<JsonObject, Object[]>> getRows() {
        return rows;
    }

    public void setRows(List<Pair<JsonObject, Object[]>> rows) {
        this.rows = rows;
    }

    /**
     * The modify, delete and add caches are this panel's own instances, so callers change them in
     * place.
     */
    public Map<EDQLModifyContext, Map<Object, Object>> getModifyCache() {
        return modifyCache;
    }

    public List<EDQLModifyContext> getDeleteCache() {
        return deleteCache;
    }

    public Map<EDQLModifyContext, Map<Object, Object>> getAddCache() {
        return addCache;
    }

    /**
     * Answers only EDQL_TABLE_SEARCH_PANEL, with this panel, and returns null for any other id.
     */
    @Nullable
    public Object getData(@NotNull @NonNls String dataId) {
        if (EDQL_TABLE_SEARCH_PANEL.is(dataId)) {
            return this;
        }
        return null;
    }

    public Map<String, Pair<Integer, TableColumn>> getColumnSelectCache() {
        return columnSelectCache;
    }
}
