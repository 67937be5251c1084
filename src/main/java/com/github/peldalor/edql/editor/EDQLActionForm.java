/*
 * Swing form that edits one HTTP-style request action of an EDQL file (a method, a path and an
 * optional JSON body) and writes it back into the file's PSI. The constructor builds the layout,
 * loads the action's method, path and body into fields and into one panel per condition and per
 * sort entry, and then wires the buttons. Run and Download both write the form back first:
 * buildNewActionText merges the panel values into the stored JSON body, and updateActionExpr
 * replaces or appends the action under a write command. Run then starts a temporary run
 * configuration for that action, and Download turns it into a scroll search and streams every page
 * of hits into a UTF-8 CSV file. Run, Delete and Download each end by publishing a refresh on the
 * project's EDQLActionListener topic.
 */
package com.github.peldalor.edql.editor;

import com.github.peldalor.edql.runner.EDQLRunConfigProducer;
import com.github.peldalor.edql.runner.EDQLRunConfiguration;
import com.github.peldalor.edql.runner.actions.export.EDQLExportDialog;
import com.github.peldalor.edql.runner.visual.utils.ComponentUtil;
import com.github.peldalor.edql.runner.visual.utils.JsonUtil;
import com.github.peldalor.edql.runner.visual.utils.NumberUtil;
import com.github.peldalor.edql.util.ActionButtonUtils;
import com.github.peldalor.edql.util.EDQLActionRunnerUtils;
import com.github.peldalor.edql.util.ExecuteResult;
import com.github.peldalor.edql.util.MessageUtils;
import com.github.peldalor.flex.parser.psi.impl.EDQLActionExprImpl;
import com.github.peldalor.flex.parser.psi.impl.EDQLPsiImplUtils;
import com.google.common.collect.Streams;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.ide.DataManager;
import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.actionSystem.impl.ActionButton;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBTextField;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.JBUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.mutable.MutableObject;
import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;
import org.jdesktop.swingx.prompt.PromptSupport;
import org.jetbrains.annotations.NotNull;

/**
 * Nothing is ever added to this component itself. The visible UI is rootPanel, which getRootPanel
 * and $$$getRootComponent$$$ both return.
 */
public class EDQLActionForm extends JComponent {
    /**
     * Marks a search path. A path that contains it shows the detail, sort and condition panels,
     * and downloadAction rewrites it into a scroll request.
     */
    public static final String SEARCH_SUFFIX = "_search";
    /**
     * The EDQL file that holds the action. refreshPsi reloads its PSI root, and runAction records
     * its absolute path in the run configuration.
     */
    private final VirtualFile file;
    /**
     * Connection context passed to every request that downloadAction and scrollDownload send
     * through EDQLActionRunnerUtils.
     */
    private final DataContextWrapper dataContextWrapper;
    /**
     * Callback supplied by the caller. updateActionExpr runs it after reloading the file's PSI and
     * before building the new action text.
     */
    private final Runnable updatePsi;
    /**
     * Root PSI element of the file, reloaded by refreshPsi. updateActionExpr appends a new action
     * to it when the form has no bound action.
     */
    private PsiElement psi;
    /**
     * Action the form was loaded from, or null for a form that starts empty. Its first object
     * child is the JSON body that buildNewActionText merges the panel values into.
     */
    private EDQLActionExprImpl actionExpr;
    private JPanel csPanel;
    private JTextField pathField;
    private JPanel contextPanel;
    /**
     * Optional size and from values. buildNewActionText writes them only when the text parses as
     * an int and removes the keys otherwise.
     */
    private JTextField sizeField;
    private JRadioButton explain;
    private JLabel explainLabel;
    private JRadioButton profile;
    /**
     * The template and second rows below are built only by setupUI. The constructor always clears
     * conditionPanel and sortPanel, so the live rows come from initCondition and initSortItemPanel
     * instead.
     */
    private JPanel templateConditionPanel;
    private JComboBox templateQueryTypeCombo;
    private JTextField templateFieldField;
    private JButton runButton;
    private JPanel rootPanel;
    private JComboBox templateRangeOpCombo;
    private JTextField templateValueField;
    private JButton templateDeleteButton;
    private JButton deleteAction;
    private JComboBox secondQueryTypeCombo;
    private JTextField secondFieldField;
    private JComboBox secondRangeOpCombo;
    private JTextField secondValueField;
    private JButton secondDeleteButton;
    /**
     * Holds one row panel per query condition, each built by initCondition. parsePanelConditions
     * reads the rows back by child index.
     */
    private JPanel conditionPanel;
    private ActionButton addButton;
    private JPanel runPanel;
    private JPanel actionPanel;
    private JComboBox actionCombo;
    private JComboBox templateBoolCombo;
    private JComboBox secondBoolCombo;
    private JComboBox templateRangeOp2Combo;
    private JTextField templateValue2Field;
    private JComboBox secondRangeOp2Combo;
    private JTextField secondValue2Field;
    /**
     * Wraps sortPanel and the Add Sort button. It is hidden together with contextPanel and csPanel
     * when the path is not a search path.
     */
    private JPanel sPanel;
    private JTextField templateSortField;
    private JComboBox templateSortOrderCombo;
    private ActionButton addSortButton;
    /**
     * Holds one row per sort entry from initSortItemPanel, in the order those entries take in the
     * body's sort array.
     */
    private JPanel sortPanel;
    private JPanel templateSortPanel;
    private JButton deleteSortButton;
    private JButton jumpToSourceButton;
    private JLabel sortRemoveLabel;
    private JLabel profileLabel;
    private JButton downloadButton;
    private JTextField fromField;
    /**
     * Project used for PSI lookups, write commands, run configurations and the refresh message
     * bus.
     */
    private Project project;

    public EDQLActionForm(Project project,
                          Document document,
                          VirtualFile file,
                          EDQLActionExprImpl actionExpr,
                          DataContextWrapper dataContextWrapper,
                          Runnable updatePsi) {
        // The fields are assigned before setupUI because createUIComponents, which setupUI calls
        // first, passes project to the number validators.
        this.project = project;
        this.actionExpr = actionExpr;
        this.file = file;
        this.dataContextWrapper = dataContextWrapper;
        this.updatePsi = updatePsi;
        // Creates every component. It must come before addListeners, which attaches to the buttons
        // and the path field created here.
        this.setupUI();
        // Loads the file's PSI root. This throws NullPointerException when the project has no PSI
        // file for the given file.
        refreshPsi(project, file);
        // Listeners are attached before the fields are filled, so setting pathField below already
        // fires the path listener.
        addListeners(project, document, file);
        if (Objects.nonNull(actionExpr)) {
            // The action's first child is its method text, such as POST, and getIdentifier0 holds
            // its path, such as idx/_search.
            String actionName = actionExpr.getFirstChild().getText();
            String path = actionExpr.getIdentifier0().getText();
            this.actionCombo.getModel().setSelectedItem(actionName);
            this.pathField.setText(path);
            // Clears the rows that setupUI and the path listener just added, so the rows are built
            // once more from the action body.
            this.conditionPanel.removeAll();
            this.sortPanel.removeAll();
            // Only search paths get body panels. Any other path, such as _cat/indices, hides the
            // detail, condition and sort panels.
            if (path.contains(SEARCH_SUFFIX)) {
                this.initActionExprPanel(actionExpr);
            } else {
                this.contextPanel.setVisible(false);
                this.csPanel.setVisible(false);
                this.sPanel.setVisible(false);
            }
        } else {
            // A new form starts with one blank DESC sort row and one must/term condition row.
            this.conditionPanel.removeAll();
            this.sortPanel.removeAll();
            this.addNewSort();
            this.addNewQuery();
        }
    }

    /**
     * Rebuilds the detail, sort and condition panels from the action's first object child, which
     * is the JSON body. A null action leaves the panels unchanged.
     */
    private void initActionExprPanel(EDQLActionExprImpl actionExpr) {
        if (Objects.isNull(actionExpr)) return;
        Optional<String> content = actionExpr
                .getObjList()
                .stream()
                .map(PsiElement::getText)
                .findFirst();
        // When there is no body, the panels reset to one default condition row and one blank sort
        // row.
        if (content.isEmpty()) {
            this.conditionPanel.removeAll();
            this.sortPanel.removeAll();
            this.addNewQuery();
            this.addNewSort();
            return;
        }
        String s = content.get();
        // A body that is not valid JSON leaves the panels as they were.
        if (JsonUtil.isJson(s)) {
            JsonObject jsonObject = JsonUtil.parseJson(s);
            // The details, which include the sort rows, are filled before the conditions. The two
            // steps touch separate panels.
            this.initDetailsPanel(jsonObject);
            this.initConditionsPanel(jsonObject);
        }
    }

    /**
     * Collects rows for every operate type, grouped in the order EDQLOperateType.values() returns,
     * and swaps them into conditionPanel as a single grid.
     */
    private void initConditionsPanel(JsonObject jsonObject) {
        // A NumberFormatException while rows are built leaves conditionPanel untouched, because
        // removeAll only runs after every row exists.
        try {
            List<JPanel> cs = Arrays.stream(EDQLOperateType.values())
                    .flatMap(edqlOperateType ->
                            this.buildConditionsPanel(jsonObject, edqlOperateType.getPath(), edqlOperateType.getType()).stream())
                    .collect(Collectors.toList());

            // When no condition parses, one must/term row keeps the panel usable.
            if (CollectionUtils.isEmpty(cs)) {
                cs = Collections.singletonList(initCondition(
                        EDQLOperateType.MUST.getType(),
                        EDQLQueryType.TERM.getType(),
                        new EDQLQueryType.QueryConditionDto()));
            }

            if (CollectionUtils.isNotEmpty(cs)) {
                conditionPanel.removeAll();
                // GridLayoutManager has a fixed row count, so the grid is recreated with exactly
                // one row per condition before the rows are added.
                conditionPanel.setLayout(new GridLayoutManager(cs.size(), 1, JBUI.emptyInsets(), -1, -1));

                for (int i = 0; i < cs.size(); i++) {
                    conditionPanel.add(cs.get(i), new GridConstraints(i, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
                }
                conditionPanel.revalidate();
            }
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Copies size, from, profile and explain from the body into the detail fields, then rebuilds
     * the sort rows.
     */
    private void initDetailsPanel(JsonObject jsonObject) {
        try {
            // getAsInt also accepts a numeric string such as "10", the form that
            // buildNewActionText writes, so a saved size reloads. A value such as "ten" throws
            // NumberFormatException, which is caught below and skips every later step, sort rows
            // included.
            Optional<JsonElement> size = JsonUtil.getByPath(jsonObject, "size");
            size.ifPresent(s -> sizeField.setText(String.valueOf(s.getAsInt())));
            Optional<JsonElement> from = JsonUtil.getByPath(jsonObject, "from");
            from.ifPresent(s -> fromField.setText(String.valueOf(s.getAsInt())));
            // Keys absent from the body leave the current field or selection as it is, so a flag
            // ticked earlier stays ticked when its key is missing.
            Optional<JsonElement> p = JsonUtil.getByPath(jsonObject, "profile");
            p.ifPresent(s -> this.profile.getModel().setSelected(s.getAsBoolean()));
            Optional<JsonElement> e = JsonUtil.getByPath(jsonObject, "explain");
            e.ifPresent(s -> this.explain.getModel().setSelected(s.getAsBoolean()));
            this.initSortPanel(jsonObject);
        } catch (NumberFormatException ignored) {
        }
    }

    private void initSortPanel(JsonObject jsonObject) {
        // Starts with one blank DESC row, so the panel keeps a row when the body has no usable
        // sort entries.
        this.sortPanel.removeAll();
        this.sortPanel.setLayout(new GridLayoutManager(1, 1, JBUI.emptyInsets(), -1, -1));
        this.sortPanel.add(this.initSortItemPanel("", "DESC"), new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK |
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        // Each entry uses its first key as the field. The order comes from the "order" member when
        // the value is an object, as in {"ts": {"order": "desc"}], and otherwise from the value
        // itself, as in {"ts": "asc"}. Entries with no keys are skipped. A plain field name, as in
        // "ts", takes Elasticsearch's default order: DESC for _score, ASC otherwise.
        Optional<JsonElement> sort = JsonUtil.getByPath(jsonObject, "sort");
        sort.ifPresent(s -> {
            JsonArray asJsonArray = s.getAsJsonArray();
            List<JPanel> sorts = Streams.stream(asJsonArray.iterator()).map(i -> {
                if (i.isJsonPrimitive()) return this.initSortItemPanel(i.getAsString(), "_score".equals(i.getAsString()) ? "DESC" : "ASC");
                Optional<Map.Entry<String, JsonElement>> entry = i.getAsJsonObject().entrySet().stream().findFirst();
                if (entry.isEmpty()) return null;
                Map.Entry<String, JsonElement> e = entry.get();
                if (e.getValue().isJsonObject()) {
                    // The order string reaches the model unchecked, so a lowercase "desc" is shown
                    // as it is and later written back unchanged instead of matching the DESC item.
                    return this.initSortItemPanel(e.getKey(), e.getValue().getAsJsonObject().get("order").getAsString());
                } else {
                    return this.initSortItemPanel(e.getKey(), e.getValue().getAsString());
                }
            }).filter(Objects::nonNull).collect(Collectors.toList());
            // The blank starting row is replaced only when at least one entry produced a row.
            if (CollectionUtils.isNotEmpty(sorts)) {
                this.sortPanel.removeAll();
                this.sortPanel.setLayout(new GridLayoutManager(sorts.size(), 1, JBUI.emptyInsets(), -1, -1));
                for (int i = 0; i < sorts.size(); i++) {
                    this.sortPanel.add(sorts.get(i), new GridConstraints(i, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK |
                            GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
                }
            }
        });
        // Revalidates in both cases so the layout picks up whichever rows are now present.
        this.sortPanel.revalidate();
    }

    /**
     * Turns the array at path into condition rows of bool type type. Every element is offered to
     * each EDQLQueryType in turn, and each type whose parse returns non-null adds its own row. A
     * missing path or a non-array value yields no rows.
     */
    private List<JPanel> buildConditionsPanel(JsonObject jsonObject,
                                              String path,
                                              String type) {
        Optional<JsonArray> array = JsonUtil.getByPath(jsonObject, path)
                .filter(JsonElement::isJsonArray)
                .map(JsonElement::getAsJsonArray);
        if (array.isEmpty()) return Collections.emptyList();
        return Streams.stream(array.get().iterator())
                .flatMap(j -> Arrays.stream(EDQLQueryType.values())
                        .map(t -> {
                            EDQLQueryType.QueryConditionDto queryConditionDto = t.parse(j);
                            if (Objects.isNull(queryConditionDto)) return null;
                            return this.initCondition(type, t.getType(), queryConditionDto);
                        })
                        .filter(Objects::nonNull)
                )
                .collect(Collectors.toList());
    }

    /**
     * Builds a sort row whose children, in add order, are the label, field, order combo and delete
     * button. buildNewActionText reads children 1 and 2, so this order must stay.
     */
    private JPanel initSortItemPanel(String field, String order) {
        JPanel sortItemPanel = new JPanel();
        sortItemPanel.setLayout(new GridLayoutManager(1, 4, JBUI.emptyInsets(), -1, -1));
        JLabel sortLabel = new JLabel();
        sortLabel.setText("sort");
        sortItemPanel.add(sortLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        JBTextField sortField = new JBTextField();
        sortItemPanel.add(sortField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(100, -1), null, 0, false));
        sortField.setText(field);
        JComboBox orderCombo = new JComboBox();
        DefaultComboBoxModel orderModel = new DefaultComboBoxModel();
        orderModel.addElement("DESC");
        orderModel.addElement("ASC");
        orderCombo.setModel(orderModel);
        orderCombo.getModel().setSelectedItem(order);
        sortItemPanel.add(orderCombo, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        ActionButton deleteSortButton = ActionButtonUtils.buildActionButton("Delete Sort", new DumbAwareAction(AllIcons.General.Remove) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                // The removal is deferred to the event thread through invokeLater, and sortPanel
                // is then revalidated so the layout updates. The next buildNewActionText no longer
                // sees the row.
                ApplicationManager.getApplication().invokeLater(() -> {
                    sortPanel.remove(sortItemPanel);
                    sortPanel.revalidate();
                });
            }
        });
        sortItemPanel.add(deleteSortButton, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        return sortItemPanel;
    }

    /**
     * Builds one condition row in a 2x6 grid. Row 0 holds bool type, query type, field, lower op,
     * value and delete. Row 1 holds the upper op and upper value beneath them. The add order, not
     * the grid position, defines the child indices that parsePanelConditions reads. type picks the
     * bool clause and queryType picks the query type.
     */
    private JPanel initCondition(String type,
                                 String queryType,
                                 EDQLQueryType.QueryConditionDto queryConditionDto) {
        JPanel rowPanel = new JPanel();
        rowPanel.setLayout(new GridLayoutManager(2, 6, new Insets(0, 0, 0, 0), -1, -1));
        JComboBox queryTypeCombo = new JComboBox();
        DefaultComboBoxModel queryTypeModel = new DefaultComboBoxModel();
        // These four items are temporary. The model is refilled from EDQLQueryType further down.
        queryTypeModel.addElement("term");
        queryTypeModel.addElement("terms");
        queryTypeModel.addElement("range");
        queryTypeModel.addElement("wildcard");
        queryTypeCombo.setModel(queryTypeModel);
        rowPanel.add(queryTypeCombo, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(100, -1), null, 0, false));
        JBTextField fieldField = new JBTextField();
        rowPanel.add(fieldField, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(100, -1), null, 0, false));
        // Lower-bound operator of a range, paired with the upper operator on row 1, for example >
        // with 5 and <= with 10.
        JComboBox rangeOpCombo = new JComboBox();
        DefaultComboBoxModel rangeOpModel = new DefaultComboBoxModel();
        rangeOpModel.addElement(">");
        rangeOpModel.addElement(">=");
        rangeOpCombo.setModel(rangeOpModel);
        rowPanel.add(rangeOpCombo, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(5, -1), null, 0, false));
        JBTextField valueField = new JBTextField();
        rowPanel.add(valueField, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(200, -1), null, 0, false));
        // Removes this row from conditionPanel, so the next buildNewActionText no longer emits its
        // condition.
        ActionButton deleteButton = ActionButtonUtils.buildActionButton("Delete Condition", new DumbAwareAction(AllIcons.General.Remove) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                conditionPanel.remove(rowPanel);
                conditionPanel.revalidate();
            }
        });
        rowPanel.add(deleteButton, new GridConstraints(0, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        JComboBox<String> boolCombo = new JComboBox<>();
        DefaultComboBoxModel boolModel = new DefaultComboBoxModel();
        boolModel.addElement("must");
        boolModel.addElement("must_not");
        boolModel.addElement("filter");
        boolModel.addElement("should");
        boolCombo.setModel(boolModel);
        rowPanel.add(boolCombo,
                new GridConstraints(0, 0, 1, 1,
                        GridConstraints.ANCHOR_WEST,
                        GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED,
                        GridConstraints.SIZEPOLICY_FIXED,
                        null,
                        new Dimension(100, -1),
                        null, 0, false));
        JComboBox rangeOp2Combo = new JComboBox();
        DefaultComboBoxModel rangeOp2Model = new DefaultComboBoxModel();
        rangeOp2Model.addElement("<");
        rangeOp2Model.addElement("<=");
        rangeOp2Combo.setModel(rangeOp2Model);
        rowPanel.add(rangeOp2Combo, new GridConstraints(1, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(5, -1), null, 0, false));
        JBTextField value2Field = new JBTextField();
        rowPanel.add(value2Field, new com.intellij.uiDesigner.core.GridConstraints(1, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        // Replaces the four initial items with the type name of each EDQLQueryType constant, so
        // the combo offers exactly the names that EDQLQueryType.apply is later given.
        queryTypeModel.removeAllElements();
        for (EDQLQueryType value : EDQLQueryType.values()) {
            queryTypeModel.addElement(value.getType());
        }
        // The selection is set before the combo's action listener exists, so the visibility rules
        // run explicitly below instead of from the listener.
        queryTypeModel.setSelectedItem(queryType);
        rangeOpModel.setSelectedItem(queryConditionDto.getRange());
        rangeOp2Model.setSelectedItem(queryConditionDto.getRange2());
        fieldField.setText(queryConditionDto.getField());
        valueField.setText(queryConditionDto.getValue());
        PromptSupport.setPrompt("field name", fieldField);

        if (StringUtils.isNotBlank(queryConditionDto.getRange())) {
            boolModel.setSelectedItem(queryConditionDto.getRange());
        }
        PromptSupport.setPrompt("value", valueField);
        // This is set last, so the bool combo always ends on type, whatever the selection made
        // just above.
        boolCombo.getModel().setSelectedItem(type);
        if (StringUtils.isNotBlank(queryConditionDto.getRange2())) {
            rangeOp2Model.setSelectedItem(queryConditionDto.getRange2());
        }
        value2Field.setText(queryConditionDto.getValue2());

        PromptSupport.setPrompt("value", value2Field);

        // exists and script queries take no field name, so the field box is hidden for them.
        if (Arrays.asList(EDQLQueryType.EXISTS.getType(), EDQLQueryType.SCRIPT.getType())
                .contains(String.valueOf(queryTypeCombo.getModel().getSelectedItem()))) {
            fieldField.setVisible(false);
        }

        // A change of query type shows the range operators and the upper value only for range, and
        // hides the field box for exists and script.
        queryTypeCombo.addActionListener(e -> {
            String selectedItem = (String) queryTypeCombo.getModel().getSelectedItem();
            if (StringUtils.equals(selectedItem, EDQLQueryType.RANGE.getType())) {
                rangeOpCombo.setVisible(true);
                rangeOp2Combo.setVisible(true);
                value2Field.setVisible(true);
            } else {
                rangeOpCombo.setVisible(false);
                rangeOp2Combo.setVisible(false);
                value2Field.setVisible(false);
                fieldField.setVisible(true);
                if (Arrays.asList(EDQLQueryType.EXISTS.getType(), EDQLQueryType.SCRIPT.getType())
                        .contains(selectedItem)) {
                    fieldField.setVisible(false);
                }
            }
            // Revalidates conditionPanel so the components just shown or hidden are laid out
            // again.
            conditionPanel.revalidate();
        });
        // Initial state for a row that is not a range: both operators and the upper value start
        // hidden.
        if (!EDQLQueryType.RANGE.getType().equalsIgnoreCase((String) queryTypeCombo.getModel().getSelectedItem())) {
            rangeOpCombo.setVisible(false);
            rangeOp2Combo.setVisible(false);
            value2Field.setVisible(false);
        }
        return rowPanel;
    }

    /**
     * Wires the Source, Run, Delete and Download buttons, the path field listener and path
     * autocompletion. All of them use the project, document and file passed to the constructor.
     */
    private void addListeners(Project project,
                              Document document,
                              VirtualFile file) {
        // Source reloads the file's PSI and then asks the platform to navigate to the bound
        // action, requesting focus. A form with no bound action does nothing.
        jumpToSourceButton.addActionListener((actionEvent) -> {
            if (Objects.isNull(this.actionExpr)) return;
            // The button is disabled only while the synchronous refresh runs on the event thread.
            jumpToSourceButton.setEnabled(false);
            refreshPsi(project, file);
            jumpToSourceButton.setEnabled(true);
            Navigatable descriptor = PsiNavigationSupport.getInstance().getDescriptor(this.actionExpr);
            if (Objects.isNull(descriptor)) return;
            descriptor.navigate(true);
        });
        // Run disables Run and Download, waits until indexing finishes, and then starts the action
        // off the event thread.
        this.runButton.addActionListener((e) -> {
            runButton.setEnabled(false);
            downloadButton.setEnabled(false);
            // runWhenSmart defers the work until the IDE leaves dumb mode, because runAction works
            // with PSI and run configuration producers.
            DumbService.getInstance(project).runWhenSmart(() -> {
                new Thread(() -> {
                    // runAction only queues its work on the event thread. It queues that work
                    // before the refresh thread below is started, so the refresh is queued after
                    // it.
                    this.runAction(project, document, file);
                    new Thread(() ->
                            ApplicationManager.getApplication().invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    project.getMessageBus()
                                            .syncPublisher(EDQLActionListener.TOPIC)
                                            .refresh();
                                }
                            })
                    ).start();
                }).start();
            });
        });
        // Delete removes the form from its parent at once. It then deletes the action's PSI under
        // a write command on a separate thread and publishes a refresh.
        this.deleteAction.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                deleteAction.setEnabled(false);
                rootPanel.getParent().remove(rootPanel);
                new Thread(() -> {
                    WriteCommandAction.runWriteCommandAction(project, new Runnable() {
                        @Override
                        public void run() {
                            // A form with no bound action only disappears, and the file is left
                            // untouched.
                            if (Objects.nonNull(actionExpr)) {
                                actionExpr.delete();
                            }
                        }
                    });
                    project.getMessageBus().syncPublisher(EDQLActionListener.TOPIC).refresh();
                }).start();
            }
        });
        // All three callbacks apply the same rule to the current text. While it contains _search,
        // every edit reloads the panels from the bound action's stored body, so values typed into
        // the panels but not yet written back are replaced. Any other text hides the detail,
        // condition and sort panels.
        this.pathField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                if (pathField.getText().contains(SEARCH_SUFFIX)) {
                    initActionExprPanel(actionExpr);
                    contextPanel.setVisible(true);
                    csPanel.setVisible(true);
                    sPanel.setVisible(true);
                } else {
                    contextPanel.setVisible(false);
                    csPanel.setVisible(false);
                    sPanel.setVisible(false);
                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                // Deletions follow the same rule. For example, trimming idx/_search to idx/_sea
                // hides the panels.
                if (pathField.getText().contains(SEARCH_SUFFIX)) {
                    initActionExprPanel(actionExpr);
                    contextPanel.setVisible(true);
                    csPanel.setVisible(true);
                    sPanel.setVisible(true);
                } else {
                    contextPanel.setVisible(false);
                    csPanel.setVisible(false);
                    sPanel.setVisible(false);
                }
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                if (pathField.getText().contains(SEARCH_SUFFIX)) {
                    initActionExprPanel(actionExpr);
                    contextPanel.setVisible(true);
                    csPanel.setVisible(true);
                    sPanel.setVisible(true);
                } else {
                    contextPanel.setVisible(false);
                    csPanel.setVisible(false);
                    sPanel.setVisible(false);
                }
            }
        });

        // Download opens an export dialog that proposes export.csv. On OK it runs the export as a
        // cancellable background task with a progress indicator.
        this.downloadButton.addActionListener((actionEvent) -> {
            EDQLExportDialog edqlExportDialog = new EDQLExportDialog(project, "Download", "export.csv", false);
            edqlExportDialog.addOkConsumer(s -> {
                // The data context is read from rootPanel while still on the event thread, before
                // the work moves to other threads.
                DataContext dataContext = DataManager.getInstance().getDataContext(rootPanel);
                new Thread(() -> {
                    this.runButton.setEnabled(false);
                    this.downloadButton.setEnabled(false);
                    // PerformInBackgroundOption.DEAF keeps the task in the background instead of a
                    // foreground progress dialog.
                    Task.Backgroundable task = new Task.Backgroundable(project, "Download", true, PerformInBackgroundOption.DEAF) {
                        @Override
                        public void run(@NotNull ProgressIndicator progressIndicator) {
                            // revealInFolder is passed along as the action for the final info
                            // message.
                            downloadAction(dataContext, s.toPath(), progressIndicator, edqlExportDialog::revealInFolder);
                            // The refresh is published after downloadAction returns, including
                            // when it returned early because of an error or a cancellation.
                            new Thread(() -> project.getMessageBus()
                                    .syncPublisher(EDQLActionListener.TOPIC)
                                    .refresh())
                                    .start();
                        }

                        // Nothing extra happens on cancel. downloadAction polls the indicator
                        // between pages and stops by itself.
                        @Override
                        public void onCancel() {
                        }
                    };
                    ProgressManager.getInstance().run(task);
                }).start();
            });
            edqlExportDialog.show();

        });

        // Offers _search and _cat as completions for the path. false allows text that matches
        // neither, such as idx/_doc/1.
        AutoCompleteDecorator.decorate(this.pathField, Arrays.asList(SEARCH_SUFFIX, "_cat"), false);
    }


    /**
     * Runs on a background thread. It writes the action back to the file on the event thread, runs
     * it as a scroll search, writes every page of hits to targetPath as CSV, and reports failures
     * in error dialogs. runnable is handed to the final info message.
     */
    private void downloadAction(DataContext dataContext, Path targetPath, ProgressIndicator progressIndicator, Runnable runnable) {
        // An empty path downloads nothing.
        if (StringUtils.isBlank(this.pathField.getText())) return;
        MutableObject<String> mutableObject = new MutableObject<>();
        // updateActionExpr edits PSI, so it runs on the event thread through invokeAndWait.
        // MutableObject carries the text out because the lambda cannot assign a local variable.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            EDQLActionExprImpl runAction = this.updateActionExpr();
            if (Objects.isNull(runAction)) return;
            mutableObject.setValue(runAction.getText());
        });
        String text = mutableObject.getValue();
        // Null text means the action could not be written back, so nothing is requested.
        if (StringUtils.isBlank(text)) return;
        // turn the search into a scroll search so all hits can be fetched page by page
        if (text.contains(SEARCH_SUFFIX + "?")) {
            // With an existing query string, POST idx/_search?q=a becomes POST
            // idx/_search?scroll=1m&q=a.
            text = text.replaceAll(SEARCH_SUFFIX + "\\?", SEARCH_SUFFIX + "?scroll=1m&");
        } else {
            // Without a query string, POST idx/_search becomes POST idx/_search?scroll=1m.
            // replaceAll rewrites each occurrence in the whole action text, body included.
            text = text.replaceAll(SEARCH_SUFFIX, SEARCH_SUFFIX + "?scroll=1m");
        }
        // The first request returns the first page of hits and a _scroll_id for the remaining
        // pages.
        ExecuteResult result = EDQLActionRunnerUtils.runSingleAction(this.dataContextWrapper, text);
        if (result.isFail()) {
            MessageUtils.showErrorDialog(result.getSingleContent(), "Download Failed");
            return;
        }
        // Files.newBufferedWriter with no options creates targetPath or truncates an existing
        // file.
        try (BufferedWriter writer = Files.newBufferedWriter(targetPath, StandardCharsets.UTF_8)) {
            // byte order mark
            writer.write('\ufeff');
            JsonObject jsonObject = JsonUtil.parseJson(result.getSingleContent());
            // An error member in a response that otherwise succeeded still aborts the download,
            // and the error is shown as its raw JSON text.
            Optional<String> error = JsonUtil.getByPath(jsonObject, "error").map(JsonElement::toString);
            if (error.isPresent()) {
                MessageUtils.showErrorDialog(error.get(), "Download Failed");
                return;
            }
            List<JsonObject> hits = JsonUtil.getByPath(jsonObject, "hits.hits")
                    .map(JsonElement::getAsJsonArray)
                    .map(i -> Streams.stream(i.iterator()))
                    .orElse(Stream.empty())
                    .map(JsonElement::getAsJsonObject)
                    .collect(Collectors.toList());
            // A missing or empty hits.hits ends the download with no data rows and no info
            // message.
            if (CollectionUtils.isEmpty(hits)) {
                return;
            }

            // Columns come from the first hit only: _id, then the keys of its _source in their
            // JSON order. For a first hit whose _source is {"a":1,"b":2} the header is _id,a,b,
            // and keys that appear only in later hits get no column.
            JsonObject content = hits.get(0);

            Set<String> source = JsonUtil.getByPath(content, "_source")
                    .map(JsonElement::getAsJsonObject)
                    .map(JsonObject::keySet)
                    .orElse(Collections.emptySet());

            List<String> headers = Stream.concat(Stream.of("_id"), source.stream()).collect(Collectors.toList());

            // CSVPrinter prints the header row from withHeader before the first record.
            try (CSVPrinter csvPrinter = new CSVPrinter(writer, CSVFormat.DEFAULT.withHeader(headers.toArray(new String[0])))) {

                writeHits(csvPrinter, hits, headers);

                // The scroll id from the first response is the one sent for every later page.
                String scrollId = JsonUtil.getByPath(jsonObject, "_scroll_id").map(JsonElement::getAsString).orElse(null);

                // Pages are fetched until one comes back empty or there is no scroll id. The last,
                // empty page adds no rows.
                while (hits.size() != 0 && StringUtils.isNotBlank(scrollId)) {
                    // Cancellation is checked once per page. Rows written so far stay in the file
                    // when the writers close, and no info message appears.
                    if (progressIndicator.isCanceled()) {
                        return;
                    }
                    ExecuteResult eqlRunResult = this.scrollDownload(dataContext, scrollId);
                    if (eqlRunResult.isFail()) {
                        MessageUtils.showErrorDialog(eqlRunResult.getSingleContent(), "Download Failed");
                        return;
                    }
                    JsonObject scrollObject = JsonUtil.parseJson(eqlRunResult.getSingleContent());
                    Optional<String> e = JsonUtil.getByPath(scrollObject, "error").map(JsonElement::toString);
                    if (e.isPresent()) {
                        MessageUtils.showErrorDialog(e.get(), "Download Failed");
                        return;
                    }
                    hits = JsonUtil.getByPath(scrollObject, "hits.hits")
                            .map(JsonElement::getAsJsonArray)
                            .map(i -> Streams.stream(i.iterator()))
                            .orElse(Stream.empty())
                            .map(JsonElement::getAsJsonObject)
                            .collect(Collectors.toList());
                    writeHits(csvPrinter, hits, headers);
                }
                // Flushes buffered rows before the success message is shown.
                csvPrinter.flush();
            }
        } catch (IOException ioException) {
            // I/O failures, including a failure to create the file, end in an error dialog instead
            // of the info message.
            MessageUtils.showErrorDialog(ioException.getMessage(), "Download Failed");
            return;
        }
        // Reached only after the page loop ends normally.
        MessageUtils.showInfoMessage("finish download: " + targetPath.getFileName(), runnable);
    }

    /**
     * Converts each hit to a row: _id first, then the _source value for each remaining header, in
     * header order. A missing key or a JSON null gives an empty cell, a primitive gives its plain
     * text, and an object or array gives its JSON text. For example, {"n":1,"s":"x","o":{"k":2}}
     * with headers _id,n,s,o,z gives id,1,x,{"k":2} and an empty last cell.
     */
    private void writeHits(CSVPrinter csvPrinter,
                           List<JsonObject> hits,
                           List<String> headers) throws IOException {
        List<List<String>> lines = hits.stream().map(hit -> {
            String id = hit.get("_id").getAsString();
            JsonObject source = hit.getAsJsonObject("_source");
            // skip(1) drops the _id header, because that value comes from the hit itself rather
            // than from _source.
            List<String> values = headers.stream().skip(1)
                    .map(i ->
                            Optional.ofNullable(source.get(i))
                                    .map(e -> {
                                        if (e.isJsonNull()) return "";
                                        if (e.isJsonPrimitive()) return e.getAsString();
                                        return e.toString();
                                    }).orElse(""))
                    .collect(Collectors.toList());
            return Stream.concat(Stream.of(id), values.stream()).collect(Collectors.toList());
        }).collect(Collectors.toList());
        // All rows are built first and then printed, so a conversion error writes no row of this
        // page.
        for (List<String> l : lines) {
            csvPrinter.printRecord(l);
        }
    }

    /**
     * Builds the next-page request, POST /_search/scroll, with a body holding scroll 1m and the
     * scroll id, so each call keeps the search context alive for another minute.
     */
    private ExecuteResult scrollDownload(@NotNull DataContext dataContext, String scrollId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("scroll", "1m");
        jsonObject.addProperty("scroll_id", scrollId);
        // The request line and the pretty-printed body are joined by the platform line separator,
        // and the text ends with one.
        String action = "POST /_search/scroll" + System.lineSeparator() + JsonUtil.prettyPrint(jsonObject) + System.lineSeparator();
        return EDQLActionRunnerUtils.runSingleAction(this.dataContextWrapper, action);
    }

    /**
     * Queues work on the event thread that writes the form back to the file, builds a temporary
     * run configuration for the resulting action, and starts it with the default Run executor.
     */
    private void runAction(Project project, Document document, VirtualFile file) {
        ApplicationManager.getApplication()
                .invokeLater(() -> {
                    // An empty path builds nothing and starts nothing.
                    if (StringUtils.isBlank(this.pathField.getText())) return;
                    EDQLActionExprImpl runAction = this.updateActionExpr();
                    if (Objects.isNull(runAction)) return;
                    DataContext dataContext = DataManager.getInstance().getDataContext(rootPanel);
                    // The configuration comes from the EDQL producer applied to rootPanel's
                    // context. When the producer returns null, nothing runs.
                    ConfigurationContext context = ConfigurationContext.getFromContext(dataContext);
                    EDQLRunConfigProducer producer = RunConfigurationProducer.getInstance(EDQLRunConfigProducer.class);
                    ConfigurationFromContext fromContext = producer.createConfigurationFromContext(context);
                    if (fromContext == null) return;
                    RunnerAndConfigurationSettings settings = fromContext.getConfigurationSettings();
                    EDQLRunConfiguration configuration = (EDQLRunConfiguration) settings.getConfiguration();
                    int textOffset = runAction.getTextOffset();
                    // getLineNumber is zero-based, so an action that starts on the file's third
                    // line gets line number 3.
                    int lineNumber = document.getLineNumber(textOffset) + 1;
                    String fileName = file.getName();
                    String path = runAction.getIdentifier0().getText();
                    // The name and the run name share one value, built from the path, the line
                    // number and the file name.
                    configuration.setName(EDQLRunConfigProducer.buildName(path, lineNumber, fileName));
                    configuration.setRunName(EDQLRunConfigProducer.buildName(path, lineNumber, fileName));
                    configuration.setGeneratedName();
                    configuration.setScriptName(VfsUtilCore.virtualToIoFile(file).getAbsolutePath());
                    configuration.setLineNumber(lineNumber);
                    configuration.setOffsetNumber(textOffset);
                    configuration.setRunElement(runAction);
                    RunManager runManager = RunManager.getInstance(project);
                    // Registered as the temporary and selected configuration, so it is the one
                    // that becomes current without being stored as a permanent configuration.
                    runManager.setTemporaryConfiguration(settings);
                    runManager.setSelectedConfiguration(settings);
                    ExecutionEnvironmentBuilder builder = ExecutionEnvironmentBuilder.createOrNull(DefaultRunExecutor.getRunExecutorInstance(), settings);
                    if (builder == null) {
                        return;
                    }
                    ExecutionEnvironment environment = builder.dataContext(dataContext).build();
                    ExecutionManager.getInstance(project).restartRunProfile(environment);
                });
    }

    /**
     * Refreshes the file from disk synchronously and recursively, then reloads its PSI root into
     * psi. requireNonNull throws when the project has no PSI file for it.
     */
    private void refreshPsi(Project project, VirtualFile file) {
        file.refresh(false, true);
        this.psi = Objects.requireNonNull(PsiManager.getInstance(project).findFile(file)).getNode().getPsi();
    }

    /**
     * Writes the form back to the file and returns the resulting action. It reloads the PSI, runs
     * updatePsi, builds the new text and parses it into a fresh action element. With a bound
     * action, that element replaces it; otherwise it is appended to the file. Callers run it on
     * the event thread, and it returns null when the text does not parse into an action.
     */
    private EDQLActionExprImpl updateActionExpr() {
        refreshPsi(project, this.file);
        this.updatePsi.run();
        String newActionText = this.buildNewActionText();
        // buildNewActionText returns null when the stored body is not JSON. The action is then
        // left as it is in the file and returned unchanged, possibly null.
        if (StringUtils.isBlank(newActionText)) {
            return this.actionExpr;
        }

        EDQLActionExprImpl created = EDQLPsiImplUtils.createActionFromText(project, newActionText);
        if (Objects.nonNull(created)) {
            if (Objects.nonNull(this.actionExpr)) {
                // replace returns the element that is now in the tree, and that element is what
                // callers run or read.
                return WriteCommandAction.runWriteCommandAction(project, new Computable<EDQLActionExprImpl>() {
                    @Override
                    public EDQLActionExprImpl compute() {
                        return (EDQLActionExprImpl) actionExpr.replace(created);
                    }
                });
            } else {
                // One newline element is added before the new action and one after it, keeping it
                // apart from its neighbours.
                PsiWhiteSpaceImpl w = EDQLPsiImplUtils.createPsiWhiteSpace(project, "\n");
                return WriteCommandAction.runWriteCommandAction(project, new Computable<EDQLActionExprImpl>() {
                    @Override
                    public EDQLActionExprImpl compute() {
                        psi.add(w);
                        EDQLActionExprImpl added = (EDQLActionExprImpl) psi.add(created);
                        psi.add(w);
                        return added;
                    }
                });
            }
        }
        // created is null here, so nothing was written.
        return null;
    }

    /**
     * Merges the panel values into the parsed JSON body of the bound action and returns the
     * method, path and body as action text. Keys the form does not manage, such as aggs, are kept.
     * For example, POST, path idx/_search, size 10, profile ticked, one sort row ts/DESC and no
     * condition rows on an empty body give the line POST idx/_search followed by a body with size
     * "10", profile true and sort [{"ts":{"order":"DESC"}}].
     */
    private String buildNewActionText() {
        // With no bound action or no body, the merge starts from an empty object.
        String content = Optional.ofNullable(this.actionExpr)
                .flatMap(i -> i.getObjList().stream().map(PsiElement::getText).findFirst())
                .orElse("{}");

        // A body that is not JSON makes this method return null, which updateActionExpr treats as
        // nothing to write.
        if (!JsonUtil.isJson(content)) {
            return null;
        }

        JsonObject jsonObject = JsonUtil.parseJson(content);
        String size = this.sizeField.getText();

        // The number is stored as a JSON string, for example "size": "10". Blank or non-integer
        // text removes the key.
        if (StringUtils.isNotBlank(size) && NumberUtil.isInt(size)) {
            jsonObject.addProperty("size", size);
        } else {
            jsonObject.remove("size");
        }

        String from = this.fromField.getText();

        if (StringUtils.isNotBlank(from) && NumberUtil.isInt(from)) {
            jsonObject.addProperty("from", from);
        } else {
            jsonObject.remove("from");
        }

        // Unticked flags remove their keys instead of writing false.
        if (this.profile.getModel().isSelected()) {
            jsonObject.addProperty("profile", true);
        } else {
            jsonObject.remove("profile");
        }
        if (this.explain.getModel().isSelected()) {
            jsonObject.addProperty("explain", true);
        } else {
            jsonObject.remove("explain");
        }
        // Reads each sort row by child index: 1 is the field and 2 is the order. Rows with a blank
        // field are dropped.
        List<JsonObject> orders = Arrays.stream(this.sortPanel.getComponents()).map(i -> {
            Component[] components = ((JComponent) i).getComponents();
            String field = ((JTextField) components[1]).getText();
            String orderValue = (String) ((JComboBox) components[2]).getSelectedItem();
            if (StringUtils.isBlank(field)) {
                return null;
            }
            JsonObject element = new JsonObject();
            JsonObject value = new JsonObject();
            value.addProperty("order", orderValue);
            element.add(field, value);
            return element;
        }).filter(Objects::nonNull).collect(Collectors.toList());

        // The whole sort array is replaced by the rows, or removed when no row remains. A plain
        // entry such as "_score" therefore comes back as {"_score":{"order":"DESC"}}.
        if (CollectionUtils.isNotEmpty(orders)) {
            JsonArray array = new JsonArray();
            for (JsonObject order : orders) {
                array.add(order);
            }
            jsonObject.add("sort", array);
        } else {
            jsonObject.remove("sort");
        }

        // For each operate type, the existing clause under query.bool is removed and then refilled
        // from the rows whose bool combo matches. A type with no rows stays removed. query and
        // query.bool are created on demand, so a body with no query gains
        // {"query":{"bool":{"must":[...]}}} for a single must row.
        Arrays.stream(EDQLOperateType.values()).forEach(type -> {
            JsonUtil.getByPath(jsonObject, "query.bool")
                    .ifPresent(i -> i.getAsJsonObject().remove(type.getType()));
            List<JsonObject> panelConditions = this.parsePanelConditions(type.getType(), this.conditionPanel);
            if (CollectionUtils.isEmpty(panelConditions)) return;
            JsonArray jsonElements = new JsonArray();
            panelConditions.forEach(jsonElements::add);
            JsonObject boolObject = JsonUtil.getByPath(jsonObject, "query.bool").orElseGet(() -> {
                JsonObject q = JsonUtil.getByPath(jsonObject, "query").orElseGet(() -> {
                    JsonObject j = new JsonObject();
                    jsonObject.add("query", j);
                    return j;
                }).getAsJsonObject();
                JsonObject value = new JsonObject();
                q.add("bool", value);
                return value;
            }).getAsJsonObject();

            boolObject.remove(type.getType());
            boolObject.add(type.getType(), jsonElements);
        });

        // An empty object gives no body at all, so GET _cat/indices with empty panels becomes only
        // its first line.
        String body = Optional.of(jsonObject)
                .filter(i -> i.entrySet().size() != 0)
                .map(JsonUtil::prettyPrint)
                .map(i -> i + "\n")
                .orElse("");
        String action = (String) this.actionCombo.getModel().getSelectedItem();
        String path = StringUtils.trim(this.pathField.getText());
        // The result is the method, one space, the trimmed path and a newline, followed by the
        // pretty-printed body and its own newline.
        return action + " " + path + "\n" + body;
    }

    /**
     * Returns the query JSON of each row in panel whose bool combo equals type, ignoring case.
     * Rows are read by the child indices that initCondition's add order gives, and index 4, the
     * delete button, is skipped. Rows with fewer than eight children, and rows that
     * EDQLQueryType.apply cannot turn into JSON, are left out.
     */
    private List<JsonObject> parsePanelConditions(String type, JPanel panel) {
        Component[] components = panel.getComponents();

        return Arrays.stream(components)
                .map(c -> {
                    Component[] cs = ((JComponent) c).getComponents();
                    if (cs.length < 8) return null;
                    String queryType = (String) ((JComboBox) cs[0]).getModel().getSelectedItem();
                    String field = ((JTextField) cs[1]).getText();
                    String range = (String) ((JComboBox) cs[2]).getModel().getSelectedItem();
                    String v = ((JTextField) cs[3]).getText();

                    String boolType = (String) ((JComboBox) cs[5]).getModel().getSelectedItem();
                    String range2 = (String) ((JComboBox) cs[6]).getModel().getSelectedItem();
                    String v2 = ((JTextField) cs[7]).getText();

                    if (!StringUtils.equalsIgnoreCase(boolType, type)) return null;
                    return EDQLQueryType.apply(queryType,
                                    new EDQLQueryType.QueryConditionDto(field, range, range2, v, v2)
                            ).orElse(null);
                }).filter(Objects::nonNull).collect(Collectors.toList());

    }


    /**
     * Returns the panel that callers embed, the same instance that $$$getRootComponent$$$ returns.
     */
    public JPanel getRootPanel() {
        return rootPanel;
    }


    /**
     * Creates the components that setupUI places but does not create itself: the path, size and
     * from fields, with number validators on size and from, the explain and profile labels, and
     * the Add Sort and Add Query buttons.
     */
    private void createUIComponents() {
        this.pathField = new JBTextField();
        this.sizeField = new JBTextField();
        ComponentUtil.numberValidator(this.project, this.sizeField);
        this.fromField = new JBTextField();
        ComponentUtil.numberValidator(this.project, this.fromField);
        this.explainLabel = new JBLabel();
        this.profileLabel = new JBLabel();

        this.addSortButton = ActionButtonUtils.buildActionButton("Add Sort", new DumbAwareAction(AllIcons.General.Add) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                addNewSort();
            }
        });

        this.addButton = ActionButtonUtils.buildActionButton(
                "Add Query", new DumbAwareAction(AllIcons.General.Add) {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent e) {
                        addNewQuery();
                    }
                });
    }

    /**
     * Appends a default must/term row. GridLayoutManager needs its row count up front, so the
     * existing rows are removed, the grid is recreated one row larger, and they are re-added in
     * order. With two rows, the new grid has three and the new row goes into row 2.
     */
    private void addNewQuery() {
        Component[] components = conditionPanel.getComponents();
        int rowCount = components.length;
        this.conditionPanel.removeAll();
        this.conditionPanel.setLayout(new GridLayoutManager(rowCount + 1, 1, JBUI.emptyInsets(), -1, -1));
        for (int i = 0; i < components.length; i++) {
            this.conditionPanel.add(components[i], new GridConstraints(i, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK |
                    GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        }
        this.conditionPanel.add(initCondition(EDQLOperateType.MUST.getType(), EDQLQueryType.TERM.getType(), new EDQLQueryType.QueryConditionDto()), new GridConstraints(rowCount, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK |
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        this.conditionPanel.revalidate();
    }

    /**
     * Appends a blank DESC sort row, rebuilding the grid one row larger in the same way as
     * addNewQuery.
     */
    private void addNewSort() {
        this.initSortItemPanel("", "DESC");
        Component[] components = this.sortPanel.getComponents();
        int rowCount = components.length;
        this.sortPanel.removeAll();
        this.sortPanel.setLayout(new GridLayoutManager(rowCount + 1, 1, JBUI.emptyInsets(), -1, -1));
        for (int i = 0; i < components.length; i++) {
            this.sortPanel.add(components[i], new GridConstraints(i, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK |
                    GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        }
        this.sortPanel.add(this.initSortItemPanel("", "DESC"), new GridConstraints(rowCount, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK |
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        this.sortPanel.revalidate();
    }

    /**
     * Builds the static layout. rootPanel stacks, from top to bottom, the method and path row, the
     * from/size/explain/profile row, the sort section, the condition section and the button row.
     * createUIComponents runs first because several components added here come from it.
     */
    private void setupUI() {
        createUIComponents();
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(-11447983)), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.BOTTOM, null, null));
        contextPanel = new JPanel();
        // Columns: a spacer, the from label and field, the size label and field, the explain label
        // and button, and the profile label and button. The leading spacer pushes the rest to the
        // right.
        contextPanel.setLayout(new GridLayoutManager(1, 9, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(contextPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("size");
        contextPanel.add(label1, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        sizeField.setText("");
        contextPanel.add(sizeField, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(50, -1), null));
        explainLabel.setText("explain");
        contextPanel.add(explainLabel, new GridConstraints(0, 5, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        profileLabel.setText("profile");
        contextPanel.add(profileLabel, new GridConstraints(0, 7, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        profile = new JRadioButton();
        profile.setText("");
        contextPanel.add(profile, new GridConstraints(0, 8, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        explain = new JRadioButton();
        explain.setText("");
        contextPanel.add(explain, new GridConstraints(0, 6, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        contextPanel.add(spacer1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("from");
        contextPanel.add(label2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        contextPanel.add(fromField, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(50, -1), null));
        runPanel = new JPanel();
        runPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(runPanel, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel1 = new JPanel();
        // After a growing spacer, columns 1 to 4 hold the Source, Delete, Download and Run
        // buttons.
        panel1.setLayout(new GridLayoutManager(1, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));
        runPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        runButton = new JButton();
        runButton.setIcon(new ImageIcon(getClass().getResource("/runConfigurations/testState/run.png")));
        runButton.setText("Run");
        panel1.add(runButton, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer2 = new Spacer();
        panel1.add(spacer2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        deleteAction = new JButton();
        deleteAction.setIcon(new ImageIcon(getClass().getResource("/general/remove.png")));
        deleteAction.setText("Delete");
        panel1.add(deleteAction, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        jumpToSourceButton = new JButton();
        jumpToSourceButton.setIcon(new ImageIcon(getClass().getResource("/general/reset.png")));
        jumpToSourceButton.setText("Source");
        panel1.add(jumpToSourceButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        downloadButton = new JButton();
        downloadButton.setIcon(new ImageIcon(getClass().getResource("/actions/download.png")));
        downloadButton.setText("Download");
        panel1.add(downloadButton, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        csPanel = new JPanel();
        // csPanel holds the condition rows above a row that carries the Add Query button.
        csPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(csPanel, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        conditionPanel = new JPanel();
        conditionPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        csPanel.add(conditionPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        templateConditionPanel = new JPanel();
        templateConditionPanel.setLayout(new GridLayoutManager(2, 6, new Insets(0, 0, 0, 0), -1, -1, false, false));
        conditionPanel.add(templateConditionPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        templateQueryTypeCombo = new JComboBox();
        final DefaultComboBoxModel defaultComboBoxModel1 = new DefaultComboBoxModel();
        defaultComboBoxModel1.addElement("term");
        defaultComboBoxModel1.addElement("terms");
        defaultComboBoxModel1.addElement("range");
        defaultComboBoxModel1.addElement("wildcard");
        templateQueryTypeCombo.setModel(defaultComboBoxModel1);
        templateConditionPanel.add(templateQueryTypeCombo, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(100, -1), null));
        templateFieldField = new JTextField();
        templateConditionPanel.add(templateFieldField, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        templateRangeOpCombo = new JComboBox();
        final DefaultComboBoxModel defaultComboBoxModel2 = new DefaultComboBoxModel();
        defaultComboBoxModel2.addElement(">");
        defaultComboBoxModel2.addElement(">=");
        templateRangeOpCombo.setModel(defaultComboBoxModel2);
        templateConditionPanel.add(templateRangeOpCombo, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        templateValueField = new JTextField();
        templateConditionPanel.add(templateValueField, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        templateDeleteButton = new JButton();
        templateDeleteButton.setText("Delete");
        templateConditionPanel.add(templateDeleteButton, new GridConstraints(0, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        templateBoolCombo = new JComboBox();
        final DefaultComboBoxModel defaultComboBoxModel3 = new DefaultComboBoxModel();
        defaultComboBoxModel3.addElement("must");
        defaultComboBoxModel3.addElement("must_not");
        defaultComboBoxModel3.addElement("filter");
        defaultComboBoxModel3.addElement("should");
        templateBoolCombo.setModel(defaultComboBoxModel3);
        templateConditionPanel.add(templateBoolCombo, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        templateRangeOp2Combo = new JComboBox();
        final DefaultComboBoxModel defaultComboBoxModel4 = new DefaultComboBoxModel();
        defaultComboBoxModel4.addElement("<");
        defaultComboBoxModel4.addElement("<=");
        templateRangeOp2Combo.setModel(defaultComboBoxModel4);
        templateConditionPanel.add(templateRangeOp2Combo, new GridConstraints(1, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        templateValue2Field = new JTextField();
        templateConditionPanel.add(templateValue2Field, new GridConstraints(1, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(2, 6, new Insets(0, 0, 0, 0), -1, -1, false, false));
        conditionPanel.add(panel2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        secondQueryTypeCombo = new JComboBox();
        final DefaultComboBoxModel defaultComboBoxModel5 = new DefaultComboBoxModel();
        defaultComboBoxModel5.addElement("term");
        defaultComboBoxModel5.addElement("terms");
        defaultComboBoxModel5.addElement("range");
        defaultComboBoxModel5.addElement("wildcard");
        secondQueryTypeCombo.setModel(defaultComboBoxModel5);
        panel2.add(secondQueryTypeCombo, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        secondFieldField = new JTextField();
        panel2.add(secondFieldField, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        secondRangeOpCombo = new JComboBox();
        final DefaultComboBoxModel defaultComboBoxModel6 = new DefaultComboBoxModel();
        defaultComboBoxModel6.addElement(">");
        defaultComboBoxModel6.addElement(">=");
        secondRangeOpCombo.setModel(defaultComboBoxModel6);
        panel2.add(secondRangeOpCombo, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        secondValueField = new JTextField();
        panel2.add(secondValueField, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        secondDeleteButton = new JButton();
        secondDeleteButton.setText("Delete");
        panel2.add(secondDeleteButton, new GridConstraints(0, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        secondBoolCombo = new JComboBox();
        final DefaultComboBoxModel defaultComboBoxModel7 = new DefaultComboBoxModel();
        defaultComboBoxModel7.addElement("must");
        defaultComboBoxModel7.addElement("must_not");
        defaultComboBoxModel7.addElement("filter");
        defaultComboBoxModel7.addElement("should");
        secondBoolCombo.setModel(defaultComboBoxModel7);
        panel2.add(secondBoolCombo, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        secondRangeOp2Combo = new JComboBox();
        final DefaultComboBoxModel defaultComboBoxModel8 = new DefaultComboBoxModel();
        defaultComboBoxModel8.addElement("<");
        defaultComboBoxModel8.addElement("<=");
        secondRangeOp2Combo.setModel(defaultComboBoxModel8);
        panel2.add(secondRangeOp2Combo, new GridConstraints(1, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        secondValue2Field = new JTextField();
        panel2.add(secondValue2Field, new GridConstraints(1, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        csPanel.add(panel3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panel3.add(addButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer3 = new Spacer();
        panel3.add(spacer3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        actionPanel = new JPanel();
        actionPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(actionPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        actionCombo = new JComboBox();
        final DefaultComboBoxModel defaultComboBoxModel9 = new DefaultComboBoxModel();
        // Methods offered for the action. The constructor selects the action's own method through
        // the model.
        defaultComboBoxModel9.addElement("POST");
        defaultComboBoxModel9.addElement("GET");
        defaultComboBoxModel9.addElement("DELETE");
        defaultComboBoxModel9.addElement("PUT");
        actionCombo.setModel(defaultComboBoxModel9);
        actionPanel.add(actionCombo, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(100, -1), null));
        actionPanel.add(pathField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(580, -1), null));
        sPanel = new JPanel();
        // sPanel puts a spacer in column 0, and the sort rows with the Add Sort button below them
        // in column 1.
        sPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(sPanel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        sortPanel = new JPanel();
        sortPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        sPanel.add(sortPanel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        templateSortPanel = new JPanel();
        templateSortPanel.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        sortPanel.add(templateSortPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label3 = new JLabel();
        label3.setText("sort");
        templateSortPanel.add(label3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        templateSortField = new JTextField();
        templateSortPanel.add(templateSortField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        templateSortOrderCombo = new JComboBox();
        final DefaultComboBoxModel defaultComboBoxModel10 = new DefaultComboBoxModel();
        defaultComboBoxModel10.addElement("DESC");
        defaultComboBoxModel10.addElement("ASC");
        templateSortOrderCombo.setModel(defaultComboBoxModel10);
        templateSortPanel.add(templateSortOrderCombo, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        sortRemoveLabel = new JLabel();
        sortRemoveLabel.setIcon(new ImageIcon(getClass().getResource("/general/remove.png")));
        sortRemoveLabel.setText("");
        templateSortPanel.add(sortRemoveLabel, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        sPanel.add(panel4, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panel4.add(addSortButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer4 = new Spacer();
        panel4.add(spacer4, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final Spacer spacer5 = new Spacer();
        sPanel.add(spacer5, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    }

    /**
     * Returns the same rootPanel as getRootPanel.
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

}
