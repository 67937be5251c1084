/*
 * Builds a form for creating an index: name and type fields, a mapping-field table with add and
 * remove toolbar actions, and a button that fills the table from an existing index's mapping.
 * Copying sends GET <index>/_mapping on a background thread and rewrites the table rows. running()
 * reads the rows back as IndexProperties, validates them, nests dotted names into a tree of
 * objects, and sends a PUT request that creates the index. startRunning and stopRunning are called
 * around each request and switch the content of the table's panel. The table model, its scroll
 * pane and that panel are shared by all of these steps.
 */
package com.github.peldalor.edql.runner.actions.mapping;

import com.github.peldalor.edql.runner.visual.filters.EDQLMappingFilterImpl;
import com.github.peldalor.edql.runner.visual.ui.EDQLToolWindowPanel;
import com.github.peldalor.edql.runner.visual.utils.JTableUtil;
import com.github.peldalor.edql.runner.visual.utils.JsonUtil;
import com.github.peldalor.edql.util.EDQLActionRunnerUtils;
import com.github.peldalor.edql.util.ESConstants;
import com.github.peldalor.edql.util.MessageUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.table.JBTable;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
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
import org.jdesktop.swingx.prompt.PromptSupport;
import org.jetbrains.annotations.NotNull;

public class EDQLNewIndexForm {
    private final Project project;
    private final DataContextWrapper dataContextWrapper;
    /**
     * Wraps the table and its toolbar; startRunning and stopRunning switch its content.
     */
    private EDQLToolWindowPanel toolWindowPanel;
    private JPanel rootPanel;
    private JTextField indexName;
    private JTextField indexType;
    private JTextField loadIndex;
    private JButton loadButton;
    private JTable fieldsTable;
    private JPanel contentPanel;
    private JPanel ccPanel;
    private JPanel consolePanel;
    private ConsoleView consoleView;
    /**
     * Scroll pane around fieldsTable; stopRunning sets it back as the panel content, and the add
     * action scrolls it to the bottom.
     */
    private JBScrollPane scrollPane1;

    public EDQLNewIndexForm(DataContextWrapper dataContextWrapper) {
        // Must run first, because initTable replaces the contents of contentPanel and
        // consolePanel, which are created here.
        $$$setupUI$$$();
        this.project = dataContextWrapper.getData(CommonDataKeys.PROJECT);
        this.dataContextWrapper = dataContextWrapper;
        this.initTable();
        loadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                var sourceIndex = loadIndex.getText();
                // A blank source name is rejected before any request is sent or any UI state
                // changes.
                if (StringUtils.isBlank(sourceIndex)) {
                    MessageUtils.showErrorDialog("index is blank", "Copy From Index Failed");
                    return;
                }
                loadButton.setEnabled(false);
                startRunning();
                // The mapping request runs off the UI thread. The finally block restores the table
                // and re-enables the button on the UI thread even if loading throws.
                new Thread(() -> {
                    try {
                        loadIndex(sourceIndex);
                    } finally {
                        SwingUtilities.invokeLater(() -> {
                            stopRunning();
                            loadButton.setEnabled(true);
                        });
                    }
                }).start();
            }
        });

        // Placeholder text only; an empty type field is read back as null by running().
        PromptSupport.setPrompt("optional: default _doc", indexType);
    }

    private void loadIndex(String sourceIndex) {
        // For a source index named logs the request text is GET logs/_mapping.
        var action = "GET " + sourceIndex + "/_mapping";
        var result = EDQLActionRunnerUtils.runSingleAction(this.dataContextWrapper, action);
        result.generalHandle(content -> {
            // The parsed content is checked for a top-level error entry, which is reported as its
            // JSON text, and the table is left unchanged.
            var error = JsonUtil.getByPath(JsonUtil.parseJson(content), "error").map(JsonElement::toString);
            var mapping = EDQLMappingFilterImpl.isMappingResponse(content);
            if (error.isPresent()) {
                MessageUtils.showErrorDialog(error.get(), "");
                return;
            }
            // Content not recognised as a mapping response, or one without properties, also leaves
            // the table as it was.
            if (mapping.isEmpty()) {
                return;
            }
            JsonObject properties = EDQLMappingFilterImpl.getProperties(mapping.get());
            if (Objects.isNull(properties)) {
                return;
            }

            // Each top-level property is flattened into one or more row maps by mapToRows, and all
            // rows are then sorted by their name entry.
            List<Map<String, String>> rows = properties.entrySet().stream()
                    .flatMap(i -> {
                        List<Map<String, String>> fields = JsonUtil.mapToRows(i);
                        return fields.stream();
                    })
                    .sorted(Comparator.comparing(o -> o.get("name")))
                    .collect(Collectors.toList());

            // Existing rows, including the three initial empty ones, are dropped only once a
            // usable mapping has been found.
            var model = (DefaultTableModel) fieldsTable.getModel();
            model.setRowCount(0);
            rows.forEach(row -> {
                // Values are placed in MAPPING_KEYS order so they line up with the columns built
                // in initTable.
                var values = EDQLMappingFilterImpl.MAPPING_KEYS
                        .stream()
                        .map(i -> {
                            var v = row.get(i);
                            if (StringUtils.isBlank(v)) {
                                return "";
                            } else {
                                return v;
                            }
                        })
                        .toArray();
                // Blank cells hold empty strings rather than null, so the nest-type listener
                // leaves loaded rows unchanged.
                model.addRow(values);
            });
        });
    }

    private void initTable() {
        // Columns are named by MAPPING_KEYS, and the table starts with three empty rows for
        // typing. Position matters: getFieldsTable reads columns 0 to 4 as name, type,
        // ignore_above, analyzer and nest type.
        var model = new DefaultTableModel(EDQLMappingFilterImpl.MAPPING_KEYS.toArray(new String[0]), 3) {
            // Every cell is editable, and every column is treated as plain strings.
            @Override
            public boolean isCellEditable(int row, int column) {
                return true;
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return String.class;
            }

            @Override
            public void addRow(Object[] rowData) {
                super.addRow(rowData);
            }
        };
        fieldsTable = new JBTable(model);
        // The type column edits through the shared ES_FIELD_TYPES combo box.
        TableColumn typeColumn = fieldsTable.getColumnModel().getColumn(1);
        DefaultCellEditor typeEditor = new DefaultCellEditor(ESConstants.ES_FIELD_TYPES);
        typeColumn.setCellEditor(typeEditor);

        TableColumn nestColumn = fieldsTable.getColumnModel().getColumn(4);
        // Nest type chooses whether dotted children are written under a fields or a properties key
        // of their parent.
        ComboBox<String> nestComboBox = new ComboBox<>(new String[] {"fields", "properties"});
        DefaultCellEditor nestEditor = new DefaultCellEditor(nestComboBox);
        nestColumn.setCellEditor(nestEditor);

        // When a row changes and its nest-type cell is still null, a dotted name such as a.b fills
        // that cell with properties.
        model.addTableModelListener(tme -> {
            var firstRow = tme.getFirstRow();
            // After a row removal, the event's first row can point past the end, so reading it
            // would fail.
            if (firstRow >= model.getRowCount()) {
                return;
            }
            if (model.getRowCount() > 0 && model.getColumnCount() > 0) {
                var name = model.getValueAt(firstRow, 0);
                var type = model.getValueAt(firstRow, 4);
                // Any value already present, even an empty string, is left alone. The event fired
                // by setValueAt below therefore returns here instead of setting the cell again.
                if (Objects.nonNull(type)) {
                    return;
                }
                var isSubFields = StringUtils.contains(Objects.toString(name, null), ".");
                if (isSubFields) {
                    int modelRow = fieldsTable.convertRowIndexToModel(firstRow);
                    model.setValueAt("properties", modelRow, 4);
                }
            }
        });
        scrollPane1 = new JBScrollPane( fieldsTable, JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        // This panel holds the scroll pane, and startRunning and stopRunning switch its content.
        toolWindowPanel = new EDQLToolWindowPanel(true);
        toolWindowPanel.setPreferredSize(new Dimension(800,300));
        toolWindowPanel.setContent(scrollPane1);

        // Dumb-aware, so the add and remove buttons stay usable while the IDE is indexing.
        var group = new DefaultActionGroup(){
            @Override
            public void update(@NotNull AnActionEvent e) {
                super.update(e);
            }

            @Override
            public boolean isDumbAware() {
                return true;
            }
        };

        group.add(
                new DumbAwareAction(AllIcons.General.Add) {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                        DefaultTableModel model = (DefaultTableModel) fieldsTable.getModel();
                        // An empty Vector adds a row whose cells are all null, so the nest-type
                        // listener can still fill it once a dotted name is typed.
                        Vector newRow = new Vector();
                        model.addRow(newRow);
                        // Scrolling is deferred so that the scroll bar maximum already includes
                        // the new row.
                        SwingUtilities.invokeLater(() -> {
                            JScrollBar bar = scrollPane1.getVerticalScrollBar();
                            bar.setValue(bar.getMaximum());
                        });
                    }
                });
        group.add(
                new DumbAwareAction(AllIcons.General.Remove) {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                        // Selected rows are removed from the highest index down, so each removal
                        // leaves the indexes still to be removed unchanged.
                        IntStream.of(fieldsTable.getSelectedRows()).boxed()
                                .sorted(Collections.reverseOrder())
                                .map(fieldsTable::convertRowIndexToModel).forEach(selectedRow -> {
                                    var removeRow = fieldsTable.convertRowIndexToModel(selectedRow);
                                    ((DefaultTableModel) fieldsTable.getModel()).removeRow(removeRow);
                                    // While rows remain, selection moves to the row above the
                                    // removed one, or to row 0, in the first column.
                                    if (fieldsTable.getRowCount() > 0) {
                                        fieldsTable.setRowSelectionInterval(Math.max(selectedRow - 1, 0), Math.max(selectedRow - 1, 0));
                                        fieldsTable.setColumnSelectionInterval(0,0);
                                    }
                                });
                        fieldsTable.repaint();
                    }
                });
        // false lays the toolbar out vertically beside the table.
        ActionToolbar actionToolbar = ActionManager.getInstance().createActionToolbar("EDQL",
                group, false);
        // The toolbar's actions take their data context from the table panel.
        actionToolbar.setTargetComponent(toolWindowPanel);
        toolWindowPanel.setToolbar(actionToolbar.getComponent());

        // The table panel takes the place of ccPanel from the built layout, with a spacer below it
        // in row 1.
        contentPanel.removeAll();
        contentPanel.add(toolWindowPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        var contentSpacer = new Spacer();
        contentPanel.add(contentSpacer, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,  GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));

        // The console view replaces the placeholder panel inside consolePanel, which is then
        // hidden.
        var consoleBuilder = TextConsoleBuilderFactory.getInstance().createBuilder(project);
        this.consoleView = consoleBuilder.getConsole();
        this.consoleView.scrollTo(0);
        consolePanel.removeAll();
        consolePanel.add(this.consoleView.getComponent(), new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        this.consolePanel.setVisible(false);
    }

    /**
     * Returned to the dialog as its center panel.
     */
    public JPanel getRootPanel() {
        return rootPanel;
    }

    public JTextField getIndexName() {
        return this.indexName;
    }

    public JTextField getIndexType() {
        return this.indexType;
    }

    private void createUIComponents() {
    }

    /**
     * Called on the dialog's worker thread. It returns true only when the index name is set, at
     * least one named row exists, every named row has a type, and the PUT result is not a failure.
     * Each failed check reports an error and returns false, which keeps the dialog open.
     */
    public boolean running() {
        var indexName = this.getIndexName().getText();
        // A whitespace-only type becomes null and takes the typeless branch below.
        var indexType = StringUtils.trimToNull(this.getIndexType().getText());
        if (StringUtils.isBlank(indexName)) {
            MessageUtils.showErrorDialog("index name is blank", "");
            return false;
        }
        // Rows with a blank name are already dropped here, so a table of only empty rows counts as
        // empty.
        List<IndexProperties> fields = getFieldsTable();
        if (CollectionUtils.isEmpty(fields)) {
            MessageUtils.showErrorDialog("mapping fields is empty", "");
            return false;
        }
        var validateFailedFields = fields.stream().filter(i -> StringUtils.isBlank(i.getType())).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(validateFailedFields)) {
            // For untyped rows a and b the message is: a,b type is blank.
            var failMsg = validateFailedFields.stream().map(IndexProperties::getName).collect(Collectors.joining(",")) + " type is blank";
            MessageUtils.showErrorDialog(failMsg, "");
            return false;
        }
        var mappingRequest = new JsonObject();
        JsonObject fieldsJson = convertFieldsToJsonObject(fields);
        // finalize properties, fields ...
        JsonObject properties = new JsonObject();
        // The built field tree always sits under a properties key.
        properties.add(EDQLNewIndexDialog.PROPERTIES_KEY, fieldsJson);

        // With type _doc the body is {mappings:{_doc:{properties:{...}}}}. Without a type it is
        // {mappings:{properties:{...}}}.
        if (StringUtils.isNotBlank(indexType)) {
            JsonObject mappings = new JsonObject();
            mappings.add(StringUtils.defaultString(indexType, "_doc"), properties);
            mappingRequest.add("mappings", mappings);
        } else {
            mappingRequest.add("mappings", properties);
        }

        // The request text is the method line and then the pretty-printed body, for example PUT
        // logs followed by the JSON.
        var action =  "PUT "+ indexName + "\n" + JsonUtil.prettyPrint(mappingRequest) + "\n";
        var result = EDQLActionRunnerUtils.runSingleAction(this.dataContextWrapper, action);
        // A failed result is reported pretty-printed, and false keeps the dialog open.
        if (result.isFail()) {
            MessageUtils.showErrorDialog(JsonUtil.prettyPrint(result.getSingleContent()), "");
            return false;
        }
        var answer = result.getSingleContent();
        // A successful reply is pretty-printed when it parses as JSON and shown as returned
        // otherwise.
        if (JsonUtil.isJson(answer)) {
            MessageUtils.showInfoMessage(JsonUtil.prettyPrint(answer));
        } else {
            MessageUtils.showInfoMessage(answer);
        }
        return true;
    }

    /**
     * Top-level names go in directly. Dotted names are then walked segment by segment, creating
     * missing objects and putting the leaf details under the nest key of its parent. Example: rows
     * a (object) and a.b (keyword, no nest type) give {a:{type:object,
     * properties:{b:{type:keyword}}}}. A lone x.y gives {x:{properties:{y:{...}}}} with no type on
     * x.
     */
    private JsonObject convertFieldsToJsonObject(List<IndexProperties> fields) {
        var properties = new JsonObject();
        // fields table that do not contain nest form
        List<IndexProperties> noSubFields = fields.stream().filter(i -> !i.getName().contains(".")).collect(Collectors.toList());
        for (IndexProperties noSubField : noSubFields) {
            var details = buildDetails(noSubField);
            properties.add(noSubField.getName(), details);
        }
        // fields table that contain nest form
        List<IndexProperties> subFields = fields.stream().filter(i -> i.getName().contains(".")).sorted(Comparator.comparingInt(indexProperties -> indexProperties.getName().length())).collect(Collectors.toList());
        // Sorting by name length before this loop means a.b is built before a.b.c, so deeper paths
        // find their parents already in place.
        for (IndexProperties subField : subFields) {
            // prefix is the nest key plus a dot under which the next segment is looked up. It is
            // empty for the first segment, which is looked up at the top level.
            String[] pathParts = subField.getName().split("\\.");
            var leafObject = properties;
            JsonObject previous = null;
            String prefix = "";
            for (String fieldName : pathParts) {
                // The lookup path is the prefix joined with the segment, such as properties.b
                // inside a.
                var existing = JsonUtil.getByPath(leafObject, prefix + fieldName).map(JsonElement::getAsJsonObject);
                if (existing.isPresent()) {
                    // An object that already has a properties key keeps using it for its children.
                    // Otherwise the row's nest type decides, defaulting to properties.
                    leafObject = existing.get();
                    // nest type only support fields or properties
                    if (leafObject.getAsJsonObject().get("properties") != null) {
                        prefix = EDQLNewIndexDialog.PROPERTIES_KEY + ".";
                    } else {
                        prefix = StringUtils.defaultIfEmpty(subField.getNest_type(), "properties") + ".";
                    }
                } else {
                    // A missing first segment is created directly at the top level, with no type
                    // of its own.
                    if (leafObject == properties) {
                        var created = new JsonObject();
                        leafObject.add(fieldName, created);
                        // previous always holds the object that contains the current segment, so
                        // the leaf details can replace it after the loop.
                        previous = leafObject;
                        // nest type only support fields or properties
                        if (leafObject.getAsJsonObject().get("properties") != null) {
                            prefix =  EDQLNewIndexDialog.PROPERTIES_KEY + ".";
                        } else {
                            prefix = StringUtils.defaultIfEmpty(subField.getNest_type(),"properties") + ".";
                        }
                        leafObject = created;
                    } else {
                        String property = null;
                        // nest type only support fields or properties
                        if (leafObject.getAsJsonObject().get("properties") != null) {
                            property = EDQLNewIndexDialog.PROPERTIES_KEY;
                        } else {
                            property = StringUtils.defaultIfEmpty(subField.getNest_type(), "properties");
                        }
                        var child = new JsonObject();
                        JsonObject holder = null;
                        // The nest object is created on first use and reused for later siblings,
                        // so a.b and a.c share one properties object under a.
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
            // The last segment's empty placeholder is replaced by its details in the holder
            // recorded last.
            var details = buildDetails(subField);
            if (Objects.nonNull(previous)) {
                previous.add(pathParts[pathParts.length - 1], details);
            }
        }
        return properties;
    }

    /**
     * type is always written, and running() has already checked it is non-blank. analyzer and
     * ignore_above are added only when non-blank, and ignore_above is written as a string value.
     */
    @NotNull
    private JsonObject buildDetails(IndexProperties field) {
        var details = new JsonObject();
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
     * Maps each row's cells by position to IndexProperties; null cells stay null, and rows with a
     * blank name are dropped.
     */
    private List<IndexProperties> getFieldsTable() {
        var rows = JTableUtil.getRows(fieldsTable, false);
        return rows.stream().map(r ->
                new IndexProperties(Objects.toString(r.get(0), null),
                        Objects.toString(r.get(1), null),
                        Objects.toString(r.get(2), null),
                        Objects.toString(r.get(3), null),
                        Objects.toString(r.get(4), null)
                )).filter(i -> StringUtils.isNotBlank(i.getName())).collect(Collectors.toList());
    }

    /**
     * Calls the panel's loading method. stopRunning later sets the scroll pane back as the panel's
     * component, and both callers invoke it after every run.
     */
    public void startRunning() {
        this.toolWindowPanel.startLoadingNotInDispatchThread();
    }

    public void stopRunning() {
        this.toolWindowPanel.setComponentNotInDispatchThread(this.scrollPane1);
    }

    /**
     * Builds the fixed layout. Row 0 holds the name, type, copy button and source-index fields,
     * row 1 a hint label, row 2 contentPanel, row 3 a spacer, and row 4 the console panel with a
     * 100-pixel preferred height.
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(5, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 7, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(panel1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("Index Name");
        panel1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("Index Type");
        panel1.add(label2, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        indexType = new JTextField();
        panel1.add(indexType, new GridConstraints(0, 3, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        indexName = new JTextField();
        panel1.add(indexName, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        loadButton = new JButton();
        loadButton.setText("Copy From Index");
        panel1.add(loadButton, new GridConstraints(0, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        loadIndex = new JTextField();
        panel1.add(loadIndex, new GridConstraints(0, 6, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final Spacer spacer1 = new Spacer();
        rootPanel.add(spacer1, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        contentPanel = new JPanel();
        contentPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(contentPanel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        ccPanel = new JPanel();
        ccPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel.add(ccPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer2 = new Spacer();
        contentPanel.add(spacer2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        consolePanel = new JPanel();
        consolePanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(consolePanel, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(-1, 100), null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        consolePanel.add(panel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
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
     * One table row as read by getFieldsTable; each value is the cell's text, or null for a cell
     * that was never set.
     */
    public static class IndexProperties {
        private final String name;
        private final String type;
        private final String ignore_above;
        private final String analyzer;
        private final String nest_type;

        public IndexProperties(String name,
                               String type,
                               String ignore_above,
                               String analyzer,
                               String nest_type) {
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
