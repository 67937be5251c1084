/*
 * Edits the mapping of an existing Elasticsearch index. The constructor loads the current mapping
 * with a GET _mapping action and fills a table with one row per field, including dotted sub-field
 * rows, and those rows are locked. A toolbar adds blank rows and removes selected user-added rows;
 * propertiesRows is the shared boundary between loaded rows and user rows. running() reads every
 * named row, checks it, rebuilds nested JSON from the dotted names and sends a PUT _mapping
 * action. startRunning and stopRunning switch the tool window panel between its loading state and
 * the table.
 */
package com.github.peldalor.edql.runner.actions.mapping;

import com.github.peldalor.edql.runner.visual.filters.EDQLMappingFilterImpl;
import com.github.peldalor.edql.runner.visual.ui.EDQLToolWindowPanel;
import com.github.peldalor.edql.runner.visual.utils.JTableUtil;
import com.github.peldalor.edql.runner.visual.utils.JsonUtil;
import com.github.peldalor.edql.util.EDQLActionRunnerUtils;
import com.github.peldalor.edql.util.ESConstants;
import com.github.peldalor.edql.util.ExecuteResult;
import com.github.peldalor.edql.util.MessageUtils;
import com.google.common.collect.Iterables;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.table.JBTable;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class EDQLModifyIndexForm {
    /**
     * Read from the data context and used only to build the console.
     */
    private final Project project;
    /**
     * Passed to both the GET action that loads the mapping and the PUT action that saves it.
     */
    private final DataContextWrapper dataContextWrapper;
    private EDQLToolWindowPanel toolWindowPanel;
    private JPanel rootPanel;
    private JTextField indexName;
    private JTextField indexType;
    private JTable fieldsTable;
    private JPanel contentPanel;
    private JPanel ccPanel;
    private JPanel consolePanel;
    private ConsoleView consoleView;
    private JBScrollPane scrollPane1;
    /**
     * Number of rows loaded from the server. Model rows with an index below this value are
     * read-only and can't be removed; rows at or above it were added by the user.
     */
    private int propertiesRows;

    public EDQLModifyIndexForm(String modifyIndex, DataContextWrapper dataContextWrapper) {
        // Must run first, because it creates indexName, indexType, contentPanel and consolePanel,
        // which initTable and the lines below use.
        $$$setupUI$$$();
        this.project = dataContextWrapper.getData(CommonDataKeys.PROJECT);
        this.dataContextWrapper = dataContextWrapper;

        initTable(modifyIndex);
        indexName.setText(modifyIndex);
        indexName.setEditable(false);
    }

    /**
     * Turns the server mapping into table rows, one Object[] per field, with missing or blank
     * values as "". A failed action, an "error" key, a response that is not a mapping or a mapping
     * without properties each give an empty list, so no row is locked. As a side effect it fills
     * indexType and makes it read-only.
     */
    private List<Object[]> loadIndex(String index) {
        String action = "GET " + index + "/_mapping";
        ExecuteResult result = EDQLActionRunnerUtils.runSingleAction(dataContextWrapper, action);
        if (result.isFail()) {
            result.onFailure(MessageUtils::showErrorDialog);
            return Collections.emptyList();
        }
        String content = result.getSingleContent();
        // The error check comes before the mapping check, so a server error is shown to the user
        // instead of being treated as an empty mapping.
        Optional<String> error = JsonUtil.getByPath(JsonUtil.parseJson(content), "error").map(JsonElement::toString);
        Optional<JsonObject> mapping = EDQLMappingFilterImpl.isMappingResponse(content);

        if (error.isPresent()) {
            MessageUtils.showErrorDialog(error.get(), "");
            return Collections.emptyList();
        }

        // A response that isn't a mapping returns an empty table without a dialog.
        if (mapping.isEmpty()) {
            return Collections.emptyList();
        }

        // A typeless mapping (properties at the top) has type "_doc". Otherwise the first key of
        // the mapping object is taken as the type, and no keys fall back to "_doc". The field is
        // then made read-only because the type comes from the server.
        String type = mapping.get().has("properties") ? "_doc" : Iterables.getFirst(mapping.get().keySet(), "_doc");
        indexType.setText(type);
        indexType.setEditable(false);

        JsonObject properties = EDQLMappingFilterImpl.getProperties(mapping.get());
        if (Objects.isNull(properties)) {
            return Collections.emptyList();
        }

        // Each top-level property may expand into several rows through JsonUtil.mapToRows. Rows
        // are sorted by name, so "title", "author" and "author.first" come out as author,
        // author.first, title.
        List<Map<String, String>> rows = properties.entrySet().stream().flatMap(i -> {
            List<Map<String, String>> fields = JsonUtil.mapToRows(i);
            return fields.stream();
        }).sorted(Comparator.comparing(o -> o.get("name"))).collect(Collectors.toList());

        // getFieldsTable reads columns 0 to 4 as name, type, ignore_above, analyzer and nest type,
        // so the MAPPING_KEYS order must give the same column layout.
        return rows.stream().map(row -> EDQLMappingFilterImpl.MAPPING_KEYS.stream().map(i -> {
            String v = row.get(i);
            if (StringUtils.isBlank(v)) {
                return "";
            }
            return v;
        }).toArray()).collect(Collectors.toList());
    }

    private void initTable(String modifyIndex) {
        List<Object[]> rows = loadIndex(modifyIndex);
        this.propertiesRows = rows.size();
        // The model starts with 3 rows, but setRowCount(0) below clears them before the loaded
        // rows go in.
        DefaultTableModel model = new DefaultTableModel(EDQLMappingFilterImpl.MAPPING_KEYS.toArray(new String[0]), 3) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // With propertiesRows = 5, rows 0 to 4 are locked and rows from 5 on are editable;
                // after an empty load every row is editable.
                return row > propertiesRows - 1;
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                // Every column is reported as String, so all cells are shown and edited as text.
                return String.class;
            }

            @Override
            public void addRow(Object[] rowData) {
                super.addRow(rowData);
            }
        };
        model.setRowCount(0);
        rows.forEach(model::addRow);

        fieldsTable = new JBTable(model);

        TableColumn typeColumn = fieldsTable.getColumnModel().getColumn(1);
        // Column 1 (type) uses the shared ESConstants.ES_FIELD_TYPES component as its editor.
        typeColumn.setCellEditor(new DefaultCellEditor(ESConstants.ES_FIELD_TYPES));
        TableColumn nestColumn = fieldsTable.getColumnModel().getColumn(4);
        // Choices for column 4. When a parent object has no "properties" object,
        // convertFieldsToJsonObject uses this value as the key under which the child is nested.
        ComboBox<String> nestComboBox = new ComboBox<>(new String[]{"fields", "properties"});
        nestColumn.setCellEditor(new DefaultCellEditor(nestComboBox));
        // Fills in a nest type of "properties" for a changed row whose name contains a dot and
        // whose nest cell is still null.
        model.addTableModelListener(tme -> {
            int firstRow = tme.getFirstRow();
            // Events whose first row lies past the current row count are ignored, so they don't
            // read a row that isn't there.
            if (firstRow >= model.getRowCount()) {
                return;
            }
            if (model.getRowCount() > 0 && model.getColumnCount() > 0) {
                Object name = model.getValueAt(firstRow, 0);
                Object type = model.getValueAt(firstRow, 4);
                // A nest value that is already set is kept. Because setValueAt below fires this
                // listener again, this early return also ends that second call, since the cell is
                // no longer null.
                if (Objects.nonNull(type)) return;
                boolean isSubFields = StringUtils.contains(Objects.toString(name, null), ".");
                if (isSubFields) {
                    int modelRow = fieldsTable.convertRowIndexToModel(firstRow);
                    model.setValueAt("properties", modelRow, 4);
                }
            }
        });
        // Kept in a field because the add action scrolls it and stopRunning puts it back into the
        // panel.
        scrollPane1 = new JBScrollPane(fieldsTable, JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        toolWindowPanel = new EDQLToolWindowPanel(true);
        toolWindowPanel.setPreferredSize(new Dimension(800, 300));
        toolWindowPanel.setContent(this.scrollPane1);


        // Dumb-aware, so the toolbar stays usable while the IDE is indexing.
        DefaultActionGroup group = new DefaultActionGroup() {
            @Override
            public void update(@NotNull AnActionEvent e) {
                super.update(e);
            }

            @Override
            public boolean isDumbAware() {
                return true;
            }
        };
        group.add(new DumbAwareAction(AllIcons.General.Add) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                DefaultTableModel model = (DefaultTableModel) fieldsTable.getModel();
                // The new empty row goes at the end, at an index of at least propertiesRows, so it
                // is editable. Rows whose name stays blank are dropped later by getFieldsTable.
                model.addRow(new Vector<>());
                // The scroll is deferred until after the table has laid out the new row, so the
                // scrollbar maximum already includes it.
                SwingUtilities.invokeLater(() -> {
                    JScrollBar bar = scrollPane1.getVerticalScrollBar();
                    bar.setValue(bar.getMaximum());
                });
            }
        });
        group.add(new DumbAwareAction(AllIcons.General.Remove) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                // Selected rows are handled from the highest index down, so removing one row
                // doesn't shift the indexes of rows still waiting to be removed. Loaded rows below
                // propertiesRows are skipped.
                IntStream.of(fieldsTable.getSelectedRows()).boxed()
                        .sorted(Collections.reverseOrder())
                        .map(fieldsTable::convertRowIndexToModel)
                        .forEach(selectedRow -> {
                            int removeRow = fieldsTable.convertRowIndexToModel(selectedRow);
                            if (removeRow < propertiesRows) return;
                            ((DefaultTableModel) fieldsTable.getModel()).removeRow(removeRow);
                            // After each removal the selection moves to the row above, in column
                            // 0; removing row 7 selects row 6. This happens only while rows
                            // remain.
                            if (fieldsTable.getRowCount() > 0) {
                                fieldsTable
                                        .setRowSelectionInterval(Math.max(selectedRow - 1, 0), Math.max(selectedRow - 1, 0));
                                fieldsTable.setColumnSelectionInterval(0, 0);
                            }
                        });
                fieldsTable.repaint();
            }

            @Override
            public void update(@NotNull AnActionEvent e) {
                Presentation presentation = e.getPresentation();
                // Starts disabled, so an empty selection keeps the remove button off.
                presentation.setEnabled(false);
                // Each selected row overwrites the enabled flag in descending order, so the lowest
                // selected row decides the result. With propertiesRows = 5, selecting {2, 6}
                // processes 6 (enable) and then 2 (disable), so the button ends up disabled.
                IntStream.of(fieldsTable.getSelectedRows()).boxed()
                        .sorted(Collections.reverseOrder())
                        .map(fieldsTable::convertRowIndexToModel)
                        .forEach(selectedRow -> {
                            int removeRow = fieldsTable.convertRowIndexToModel(selectedRow);
                            if (removeRow < propertiesRows) {
                                presentation.setEnabled(false);
                                return;
                            }
                            presentation.setEnabled(true);
                        });
                fieldsTable.repaint();
            }
        });

        // The last argument false makes the toolbar vertical. The target component gives the
        // actions their data context from the panel.
        ActionToolbar actionToolbar = ActionManager.getInstance().createActionToolbar("EDQL", group, false);
        actionToolbar.setTargetComponent(toolWindowPanel);
        toolWindowPanel.setToolbar(actionToolbar.getComponent());

        // Replaces what the designer put in contentPanel, including ccPanel, with the table panel
        // and a spacer.
        contentPanel.removeAll();
        contentPanel.add(toolWindowPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final Spacer spacer2 = new Spacer();
        contentPanel.add(spacer2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));

        // The console is built here but stays hidden, because consolePanel is made invisible
        // below.
        TextConsoleBuilder consoleBuilder = TextConsoleBuilderFactory.getInstance().createBuilder(this.project);
        this.consoleView = consoleBuilder.getConsole();
        this.consoleView.scrollTo(0);


        consolePanel.removeAll();
        consolePanel.add(consoleView.getComponent(), new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        consolePanel.setVisible(false);
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    public JTextField getIndexName() {
        return indexName;
    }

    public JTextField getIndexType() {
        return indexType;
    }

    private void createUIComponents() {
    }

    /**
     * Returns true only when the PUT succeeds. Any failed check or failed request shows an error
     * dialog and returns false. Checks run in this order: blank index name, no named rows, rows
     * with a blank type.
     */
    public boolean running() {
        String indexName = getIndexName().getText();
        // trimToNull turns a blank type into null, so no type segment is added to the path.
        String indexType = StringUtils.trimToNull(getIndexType().getText());
        if (StringUtils.isBlank(indexName)) {
            MessageUtils.showErrorDialog("index name is blank", "");
            return false;
        }

        // Includes the loaded rows, so the PUT sends the existing fields again with the values
        // currently in the table.
        List<IndexProperties> fields = getFieldsTable();

        if (CollectionUtils.isEmpty(fields)) {
            MessageUtils.showErrorDialog("mapping fields is empty", "");
            return false;
        }

        // Fields "a" and "b.c" with blank types give the message "a,b.c type is blank".
        List<IndexProperties> validateFailedFields = fields.stream().filter(i -> StringUtils.isBlank(i.getType())).collect(Collectors.toList());

        if (CollectionUtils.isNotEmpty(validateFailedFields)) {
            String failMsg = validateFailedFields.stream().map(IndexProperties::getName).collect(Collectors.joining(",")) + " type is blank";
            MessageUtils.showErrorDialog(failMsg, "");
            return false;
        }

        JsonObject properties = new JsonObject();

        JsonObject fieldsJson = convertFieldsToJsonObject(fields);
        // The request body is {"properties": {...}}, holding the nested field objects.
        properties.add("properties", fieldsJson);

        // Type "doc" gives "PUT idx/_mapping/doc". Type "_doc" in any letter case, or a blank
        // type, gives "PUT idx/_mapping".
        String typeSuffix = Optional.ofNullable(indexType).filter(i -> !StringUtils.equalsIgnoreCase(i, "_doc")).map(i -> "/" + i).orElse("");
        // The action text is the request line, a newline, the pretty-printed JSON body and a
        // closing newline, in the same form as the GET action in loadIndex.
        String action = "PUT " + indexName + "/_mapping" + typeSuffix + "\n" + JsonUtil.prettyPrint(properties) + "\n";


        ExecuteResult result = EDQLActionRunnerUtils.runSingleAction(dataContextWrapper, action);
        if (result.isFail()) {
            MessageUtils.showErrorDialog(JsonUtil.prettyPrint(result.getSingleContent()), "");
            return false;
        } else {
            String answer = result.getSingleContent();
            // A JSON answer is pretty-printed before it is shown; any other answer is shown as it
            // is.
            if (JsonUtil.isJson(answer)) {
                MessageUtils.showInfoMessage(JsonUtil.prettyPrint(answer));
            } else {
                MessageUtils.showInfoMessage(answer);
            }
            return true;
        }
    }

    /**
     * Top-level names are added first. Dotted names follow, shortest first, so a parent path
     * exists before its children. For "user" (object) and "user.name" (text): "user" is found at
     * the root and has no "properties" object, so the nest type "properties" is used. "name" is
     * missing, so a holder {"name":{}} is added under "properties". The details then replace the
     * placeholder, giving {"user":{"type":"object","properties":{"name":{"type":"text"}}}}.
     */
    private JsonObject convertFieldsToJsonObject(List<IndexProperties> fields) {
        JsonObject properties = new JsonObject();

        List<IndexProperties> noSubFields = fields.stream().filter(i -> !i.getName().contains(".")).collect(Collectors.toList());
        for (IndexProperties noSubField : noSubFields) {
            JsonObject details = buildDetails(noSubField);
            properties.add(noSubField.getName(), details);
        }
        List<IndexProperties> subFields = fields.stream()
                .filter(i -> i.getName().contains("."))
                .sorted(Comparator.comparingInt(indexProperties -> indexProperties.getName().length()))
                .collect(Collectors.toList());
        for (IndexProperties subField : subFields) {
            // The regex splits on a literal dot, so "a.b.c" gives three segments.
            String[] pathParts = subField.getName().split("\\.");
            JsonObject leafObject = properties;
            // Holds the object that contains the most recently created segment. It stays null when
            // every segment already exists, and then no details are written for this row.
            JsonObject previous = null;
            String prefix = "";
            for (String fieldName : pathParts) {
                // Each segment is looked up under the prefix chosen for the previous one: "" at
                // the root, then "properties." or "<nest type>.".
                Optional<JsonObject> existing = JsonUtil.getByPath(leafObject, prefix + fieldName).map(JsonElement::getAsJsonObject);
                if (existing.isPresent()) {
                    leafObject = existing.get();
                    // When the found object already has a "properties" object, lookups go there;
                    // otherwise the row's nest type decides, with "properties" as the default.
                    if (leafObject.getAsJsonObject().get("properties") != null) {
                        prefix = "properties.";
                    } else {
                        prefix = StringUtils.defaultString(subField.getNest_type(), "properties") + ".";
                    }
                } else {
                    // A missing first segment is created directly in the root, because the root is
                    // itself the properties map.
                    if (leafObject == properties) {
                        JsonObject created = new JsonObject();
                        leafObject.add(fieldName, created);
                        previous = leafObject;
                        if (leafObject.getAsJsonObject().get("properties") != null) {
                            prefix = "properties.";
                        } else {
                            prefix = StringUtils.defaultString(subField.getNest_type(), "properties") + ".";
                        }
                        leafObject = created;
                    } else {
                        String property = null;
                        if (leafObject.getAsJsonObject().get("properties") != null) {
                            property = "properties";
                        } else {
                            property = StringUtils.defaultString(subField.getNest_type(), "properties");
                        }

                        JsonObject child = new JsonObject();
                        JsonObject holder = null;
                        // The container object is created with the first child. Later siblings are
                        // added to the existing container.
                        if (leafObject.get(property) == null) {
                            holder = new JsonObject();
                            holder.add(fieldName, child);
                            leafObject.add(property, holder);
                        } else {
                            holder = leafObject.get(property).getAsJsonObject();
                            holder.add(fieldName, child);
                        }

                        previous = holder;
                        leafObject = child;
                    }
                }
            }
            // The details replace the empty placeholder created for the last segment.
            JsonObject details = buildDetails(subField);
            if (Objects.nonNull(previous)) {
                previous.add(pathParts[pathParts.length - 1], details);
            }
        }

        return properties;
    }

    /**
     * Always sets "type", which running has already checked is not blank. "analyzer" and
     * "ignore_above" are added only when not blank. ignore_above is sent as a JSON string, as
     * typed in the table.
     */
    @NotNull
    private JsonObject buildDetails(IndexProperties field) {
        JsonObject details = new JsonObject();
        details.add("type", new JsonPrimitive(field.getType()));
        if (StringUtils.isNotBlank(field.getAnalyzer())) {
            details.add("analyzer", new JsonPrimitive(field.getAnalyzer()));
        }
        if (StringUtils.isNotBlank(field.getIgnore_above())) {
            details.add("ignore_above", new JsonPrimitive(field.getIgnore_above()));
        }
        return details;
    }

    /**
     * Maps columns 0 to 4 of every table row to name, type, ignore_above, analyzer and nest type,
     * with null cells left as null. Rows with a blank name are dropped, which discards empty rows
     * added with the add button.
     */
    private List<IndexProperties> getFieldsTable() {
        ArrayList<List<Object>> rows = JTableUtil.getRows(fieldsTable, false);
        return rows.stream().map(r -> new IndexProperties(
                Objects.toString(r.get(0), null),
                Objects.toString(r.get(1), null),
                Objects.toString(r.get(2), null),
                Objects.toString(r.get(3), null),
                Objects.toString(r.get(4), null)))
                .filter(i -> StringUtils.isNotBlank(i.getName()))
                .collect(Collectors.toList());
    }

    /**
     * Shows the panel's loading state while a request runs.
     */
    public void startRunning() {
        toolWindowPanel.startLoadingNotInDispatchThread();
    }

    public void stopRunning() {
        // Puts the table's scroll pane back into the panel after loading.
        toolWindowPanel.setComponentNotInDispatchThread(this.scrollPane1);
    }

    public EDQLToolWindowPanel getToolWindowPanel() {
        return toolWindowPanel;
    }


    /**
     * Builds the fixed layout: row 0 holds the index name and type fields, row 1 the hint label,
     * row 2 contentPanel (filled later by initTable), row 3 a spacer, and row 4 consolePanel with
     * a preferred height of 100.
     */
    private void $$$setupUI$$$() {
        final JPanel panel1 = new JPanel();
        this.rootPanel = panel1;
        panel1.setLayout(new GridLayoutManager(5, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final Container container1 = new JPanel();
        container1.setLayout(new GridLayoutManager(1, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(container1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("Index Name");
        container1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("Index Type");
        container1.add(label2, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        indexType = new JTextField();
        container1.add(indexType, new GridConstraints(0, 3, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        indexName = new JTextField();
        container1.add(indexName, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final Spacer spacer1 = new Spacer();
        rootPanel.add(spacer1, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        contentPanel = new JPanel();
        contentPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(contentPanel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        ccPanel = new JPanel();
        ccPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel.add(ccPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer2 = new Spacer();
        contentPanel.add(spacer2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        consolePanel = new JPanel();
        consolePanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(consolePanel, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(-1, 100), null));
        final Container container2 = new JPanel();
        container2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        consolePanel.add(container2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label3 = new JLabel();
        label3.setText("create nest fields or properties by a.b");
        rootPanel.add(label3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    /**
     * Immutable values of one table row. Every value is a String and any of them may be null;
     * ignore_above stays text until buildDetails sends it.
     */
    public static class IndexProperties {
        private final String name;
        private final String type;
        private final String ignore_above;
        private final String analyzer;
        private final String nest_type;

        public IndexProperties(String name, String type, String ignore_above, String analyzer, String nest_type) {
            this.name = name;
            this.type = type;
            this.ignore_above = ignore_above;
            this.analyzer = analyzer;
            this.nest_type = nest_type;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getIgnore_above() {
            return ignore_above;
        }

        public String getAnalyzer() {
            return analyzer;
        }

        public String getNest_type() {
            return nest_type;
        }
    }
}
