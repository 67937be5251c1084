/*
 * Provides an IDE file editor that shows a file's content as a scrollable form of query panels,
 * with a toolbar above it for filtering, layout and cluster tools. The constructor builds the form
 * from the file's document, then setupUI builds the toolbar controls and the layout, and only
 * after that are listeners wired onto those controls, so this order must hold. The search text,
 * the column count and the hide-headers box all act on the one shared form. Project-wide refresh
 * events, tab selection and the New Search button re-render it on the event dispatch thread.
 * Static helpers build the Indices, Cluster and Help popups and pass the form to each dialog
 * through a wrapped data context.
 */
package com.github.peldalor.edql.editor;

import com.github.peldalor.edql.editor.components.EditorToolbarPopupActionGroup;
import com.github.peldalor.edql.runner.actions.aliases.EDQLAliasesDialog;
import com.github.peldalor.edql.runner.actions.health.EDQLHealthDialog;
import com.github.peldalor.edql.runner.actions.impo.EDQLImportDialog;
import com.github.peldalor.edql.runner.actions.indices.EDQLIndicesDialog;
import com.github.peldalor.edql.runner.actions.mapping.EDQLNewIndexDialog;
import com.github.peldalor.edql.runner.actions.nodes.EDQLNodesDialog;
import com.github.peldalor.edql.runner.actions.reindex.EDQLReIndexDialog;
import com.github.peldalor.edql.runner.actions.tasks.EDQLTasksDialog;
import com.github.peldalor.edql.runner.actions.templates.EDQLTemplatesDialog;
import com.intellij.find.SearchReplaceComponent;
import com.intellij.icons.AllIcons;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonShortcuts;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.actionSystem.ex.CustomComponentAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsActions;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBLabelDecorator;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.Objects;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements FileEditor directly, with UserDataHolderBase supplying the user-data storage that the
 * interface requires; editor state, modification and caret location are not tracked, so those
 * methods are fixed stubs.
 */
public class EDQLVisualEditor extends UserDataHolderBase implements FileEditor {
    private final VirtualFile file;
    private final Document document;
    private final Project project;
    /**
     * The form holding the query panels: the scroll pane wraps its root panel, every toolbar
     * control acts on it, and it is handed to the popup dialogs.
     */
    private EDQLScrollEditorForm edqlScrollEditorForm;
    private JPanel rootPanel;
    private JPanel header;
    private JScrollPane scrollPanel;
    private SearchReplaceComponent searchPanelField;
    private JComponent headerToolbar;
    private JCheckBox hideHeadersCheckBox;
    /**
     * Column choices 1 to 5. The selected value is read as the column count for layout, filtering,
     * refresh and adding a search. It starts at 1 because a combo box built from an array selects
     * its first item.
     */
    private ComboBox<Integer> columns;

    public EDQLVisualEditor(@NotNull Project project,
                            @NotNull VirtualFile virtualFile) {
        super();
        this.file = virtualFile;
        // Fails at once with a NullPointerException when FileDocumentManager yields no document
        // for the file, so the form is never built without one.
        this.document = Objects.requireNonNull(FileDocumentManager.getInstance().getDocument(file));
        this.project = project;
        // Must be created before setupUI, because createUIComponents wraps this form's root panel
        // and the toolbar passes the form to the popup groups.
        this.edqlScrollEditorForm = new EDQLScrollEditorForm(project, virtualFile, this.document);
        // Creates searchPanelField, columns and hideHeadersCheckBox inside buildHeaderToolbar; the
        // listener registrations below dereference them, so moving those registrations above this
        // call would throw.
        this.setupUI();

        // Binds the Find shortcut on the editor's root component so that it moves keyboard focus
        // into the toolbar's search field.
        DumbAwareAction.create(event -> {
            this.searchPanelField.grabFocus();
            this.searchPanelField.requestFocus();
        }).registerCustomShortcutSet(CommonShortcuts.getFind(), this.getComponent());

        // A new column count re-lays the form's panels, and revalidating the scroll pane lets the
        // viewport pick up the form's new preferred size.
        this.columns.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                EDQLVisualEditor.this.edqlScrollEditorForm.layOutByColumns((Integer) columns.getModel().getSelectedItem());
                EDQLVisualEditor.this.scrollPanel.revalidate();
            }
        });

        this.searchPanelField.addListener(new SearchReplaceComponent.Listener() {
            @Override
            public void searchFieldDocumentChanged() {
                // Every edit of the search text refilters the form with the current column count;
                // for example, typing "abc" while 3 is selected calls filterActionsPanel("abc",
                // 3).
                EDQLVisualEditor.this.edqlScrollEditorForm.filterActionsPanel(searchPanelField.getSearchTextComponent().getText(), (Integer) columns.getModel().getSelectedItem());
            }

            // Replace and multiline events are ignored because the search component is built to
            // show only its search panel.
            @Override
            public void replaceFieldDocumentChanged() {

            }

            @Override
            public void multilineStateChanged() {

            }
        });

        // Refresh events may come from any thread, so the work is moved onto the EDT. It uses the
        // column count and filter text current at that moment. The subscription ends when this
        // editor is disposed.
        project.getMessageBus().connect(this).subscribe(EDQLActionListener.TOPIC, new EDQLActionListener() {
            @Override
            public void refresh() {
                if (Objects.isNull(edqlScrollEditorForm)) return;
                ApplicationManager.getApplication().invokeLater(() -> {
                    edqlScrollEditorForm.refreshPanel((int) columns.getModel().getSelectedItem(), searchPanelField.getSearchTextComponent().getText());
                });
            }

            // Run-completion events need no action in this editor.
            @Override
            public void doneRun() {
            }
        });

        this.hideHeadersCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // Selecting the box hides both the header panel and the auth panel of every query
                // form, and clearing it shows both again; the two panels are always toggled
                // together.
                boolean selected = hideHeadersCheckBox.getModel().isSelected();
                if (selected) {
                    EDQLVisualEditor.this.edqlScrollEditorForm.getHeaderPanel().setVisible(false);
                    EDQLVisualEditor.this.edqlScrollEditorForm.getAuthPanel().setVisible(false);
                } else {
                    EDQLVisualEditor.this.edqlScrollEditorForm.getHeaderPanel().setVisible(true);
                    EDQLVisualEditor.this.edqlScrollEditorForm.getAuthPanel().setVisible(true);
                }
            }
        });
    }

    @Override
    @NotNull
    public JComponent getComponent() {
        return rootPanel;
    }

    @Override
    @Nullable
    public JComponent getPreferredFocusedComponent() {
        // Focus goes to the root panel as a whole, not to the search field.
        return rootPanel;
    }

    @NotNull
    @Nls(capitalization = Nls.Capitalization.Title)
    @Override
    public String getName() {
        return "EDQL Visual Editor";
    }

    /**
     * Restored editor state is ignored, so nothing about this editor survives reopening.
     */
    @Override
    public void setState(@NotNull FileEditorState state) {

    }

    @Override
    public boolean isModified() {
        // Always false, so the platform never treats this editor as holding unsaved changes of its
        // own.
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {

    }

    @Override
    public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {

    }

    @Override
    @Nullable
    public FileEditorLocation getCurrentLocation() {
        // Null because this form-based editor has no caret position to report.
        return null;
    }


    @Override
    public void dispose() {

    }

    @Nullable
    public VirtualFile getFile() {
        // Always returns the file given to the constructor, which is never null despite the
        // annotation.
        return this.file;
    }

    public void selectNotify() {
        // On tab selection, waits until indexing has finished, then a worker thread only posts the
        // refresh to the event dispatch thread; the column count and filter text are read there at
        // run time, not when the tab was selected.
        DumbService.getInstance(project).runWhenSmart(() -> new Thread(() -> {
            ApplicationManager.getApplication().invokeLater(new Runnable() {
                @Override
                public void run() {
                    edqlScrollEditorForm.refreshPanel((int) columns.getModel().getSelectedItem(), searchPanelField.getSearchTextComponent().getText());
                }
            });
        }).start());
    }

    public void deselectNotify() {
        // A deleted file is skipped, so nothing is written back for it.
        if (!this.file.exists()) {
            return;
        }

        DumbService.getInstance(project).runWhenSmart(() -> new Thread(() -> {
            ApplicationManager.getApplication().invokeLater(() -> {
                // Pushes the form's content back into the PSI first, then refreshes the virtual
                // file synchronously and non-recursively (both flags false).
                this.edqlScrollEditorForm.updatePsi();
                this.file.refresh(false, false);
            });
        }).start());
    }

    /**
     * Called first by setupUI. rootPanel must exist before buildHeaderToolbar runs, since the
     * search component and the toolbar's target component both reference it.
     */
    private void createUIComponents() {
        // Scrollbars appear only when the form is larger than the viewport in that direction.
        this.scrollPanel = new JBScrollPane(this.edqlScrollEditorForm.getRootPanel(),
                JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JBScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.rootPanel = new JPanel();
        this.headerToolbar = this.buildHeaderToolbar().getComponent();

        // A second Find binding on the same root panel that makes the search field visible and
        // selects its current text.
        DumbAwareAction.create(event -> {
            this.searchPanelField.setVisible(true);
            this.searchPanelField.requestFocusInTheSearchFieldAndSelectContent(project);
        }).registerCustomShortcutSet(CommonShortcuts.getFind(), this.rootPanel);
    }

    @NotNull
    private ActionToolbar buildHeaderToolbar() {
        final DefaultActionGroup toolbarGroup = new DefaultActionGroup();


        // Built to show only the search panel with the primary search actions, and with its left
        // panel maximized on resize so the text field takes the width.
        this.searchPanelField = SearchReplaceComponent.buildFor(this.project, rootPanel)
                .addPrimarySearchActions()
                .withUseSearchField(true)
                .withMaximizeLeftPanelOnResize()
                .withShowOnlySearchPanel()
                .build();

        // The blank action text makes FilterActionComponent return the search field bare, with no
        // label; its border is cleared and its preferred size fixed at 250 by 25 pixels.
        toolbarGroup.add(new FilterActionComponent(() -> "", () -> {
            this.searchPanelField.setBorder(JBUI.Borders.empty());
            this.searchPanelField.setVisible(true);
            this.searchPanelField.setPreferredSize(new Dimension(250, 25));
            return this.searchPanelField;
        }, true));
        toolbarGroup.add(new Separator());

        this.hideHeadersCheckBox = new JBCheckBox();
        // left is false, so the "Hide Headers" label is placed after the checkbox.
        toolbarGroup.add(new FilterActionComponent(() -> "Hide Headers", () -> this.hideHeadersCheckBox, false));


        this.columns = new ComboBox<>(new Integer[]{1, 2, 3, 4, 5});
        // left is true, so the label "Layout: " is placed before the column combo box.
        toolbarGroup.add(new FilterActionComponent(() -> "Layout", () -> this.columns, true));

        toolbarGroup.add(new Separator());
        toolbarGroup.add(new DumbAwareAction("New Search", "", AllIcons.General.Add) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                // invokeAndWait blocks the worker thread until the new panel has been added on the
                // event dispatch thread. Only then is the scroll queued, so it sees the added
                // panel; the scroll bar model clamps the maximum to maximum minus the visible
                // extent, leaving the view at the bottom.
                new Thread(() -> {
                    ApplicationManager.getApplication().invokeAndWait(() ->
                            EDQLVisualEditor.this.edqlScrollEditorForm
                                    .addNewAction((Integer) columns.getModel().getSelectedItem()));
                    SwingUtilities.invokeLater(() -> {
                        JScrollBar bar = EDQLVisualEditor.this.scrollPanel.getVerticalScrollBar();
                        bar.setValue(bar.getMaximum());
                    });
                }).start();

            }
        });

        // Appends the Indices, Cluster and Help buttons, with the form stored under
        // EDQL_SCROLL_EDITOR_KEY so the dialogs opened from them can find it.
        buildCommonEditorActionGroup(toolbarGroup, this.project,
                new Pair<>(EDQLScrollEditorForm.EDQL_SCROLL_EDITOR_KEY, this.edqlScrollEditorForm));

        final ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("EDQL_VISUAL_EDITOR_TOOLBAR", toolbarGroup, true);
        // Actions on this toolbar take their data context from the root panel.
        toolbar.setTargetComponent(rootPanel);
        return toolbar;
    }

    /**
     * Public and static so another toolbar can reuse the three buttons with its own key and value.
     * Each popup group is built once here, and every click of a button forwards its event to that
     * same group.
     */
    public static void buildCommonEditorActionGroup(DefaultActionGroup toolbarGroup, Project project,
                                                    Pair<Key<EDQLScrollEditorForm>, EDQLScrollEditorForm> data) {
        EditorToolbarPopupActionGroup indicesPopUp = buildIndicesPopUp(data);
        toolbarGroup.add(new DumbAwareAction("Indices", "",
                AllIcons.Nodes.DataTables) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                indicesPopUp.actionPerformed(anActionEvent);
            }
        });

        EditorToolbarPopupActionGroup clusterPopUp = buildClusterPopUp(data);
        toolbarGroup.add(new DumbAwareAction("Cluster", "",
                AllIcons.General.GearPlain) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                clusterPopUp.actionPerformed(anActionEvent);
            }
        });

        EditorToolbarPopupActionGroup helpPopUp = buildHelpPopUp(project, data);
        toolbarGroup.add(new DumbAwareAction("Help", "",
                AllIcons.Actions.Help) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                helpPopUp.actionPerformed(anActionEvent);
            }
        });
    }

    @NotNull
    public static <T> EditorToolbarPopupActionGroup buildIndicesPopUp(Pair<Key<T>, T> data) {
        final EditorToolbarPopupActionGroup editorToolbarPopupActionGroup = new EditorToolbarPopupActionGroup("EditorPopup"){};
        editorToolbarPopupActionGroup.add(new DumbAwareAction("Indices") {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                DataContextWrapper dataContextWrapper = buildInheritDataContext(anActionEvent, data);
                EDQLIndicesDialog edqlIndicesDialog = new EDQLIndicesDialog(dataContextWrapper);
                edqlIndicesDialog.show();
            }
        });
        editorToolbarPopupActionGroup.add(new DumbAwareAction("New Index") {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                DataContextWrapper dataContextWrapper = buildInheritDataContext(anActionEvent, data);
                // The New Index dialog receives an empty callback, so nothing runs in this editor
                // after that dialog finishes.
                final EDQLNewIndexDialog edqlNewIndexDialog = new EDQLNewIndexDialog(() -> {
                }, dataContextWrapper);
                edqlNewIndexDialog.show();
            }
        });
        editorToolbarPopupActionGroup.add(new DumbAwareAction("Reindex") {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                DataContextWrapper dataContextWrapper = buildInheritDataContext(anActionEvent, data);
                final EDQLReIndexDialog edqlReIndexDialog = new EDQLReIndexDialog(dataContextWrapper);
                edqlReIndexDialog.show();
            }
        });

        editorToolbarPopupActionGroup.add(new DumbAwareAction("Import") {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                DataContextWrapper dataContextWrapper = buildInheritDataContext(anActionEvent, data);
                final EDQLImportDialog edqlImportDialog = new EDQLImportDialog(dataContextWrapper);
                edqlImportDialog.show();
            }
        });

        editorToolbarPopupActionGroup.add(new DumbAwareAction("Templates") {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                DataContextWrapper dataContextWrapper = buildInheritDataContext(anActionEvent, data);
                EDQLTemplatesDialog edqlTemplatesDialog = new EDQLTemplatesDialog(dataContextWrapper);
                edqlTemplatesDialog.show();
            }
        });

        editorToolbarPopupActionGroup.add(new DumbAwareAction("Aliases") {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                DataContextWrapper dataContextWrapper = buildInheritDataContext(anActionEvent, data);
                EDQLAliasesDialog edqlAliasesDialog = new EDQLAliasesDialog(dataContextWrapper);
                edqlAliasesDialog.show();
            }
        });

        return editorToolbarPopupActionGroup;
    }

    @NotNull
    public static <T> DataContextWrapper buildInheritDataContext(@NotNull AnActionEvent anActionEvent,
                                                                 Pair<Key<T>, T> data) {
        // Wraps the event's own data context and stores the value as user data under the pair's
        // key; a null pair yields a wrapper carrying only the inherited data. Each click gets a
        // new wrapper, so values never leak between dialogs.
        final DataContextWrapper dataContextWrapper = new DataContextWrapper(anActionEvent.getDataContext());
        if (Objects.nonNull(data)) {
            dataContextWrapper.putUserData(data.getFirst(), data.getSecond());
        }
        return dataContextWrapper;
    }

    @NotNull
    public static <T> EditorToolbarPopupActionGroup buildClusterPopUp(Pair<Key<T>, T> data) {
        final EditorToolbarPopupActionGroup editorToolbarPopupActionGroup = new EditorToolbarPopupActionGroup("EditorPopup"){};

        editorToolbarPopupActionGroup.add(new DumbAwareAction("Health") {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                DataContextWrapper dataContextWrapper = buildInheritDataContext(anActionEvent, data);
                EDQLHealthDialog edqlHealthDialog = new EDQLHealthDialog(dataContextWrapper);
                edqlHealthDialog.show();
            }
        });
        editorToolbarPopupActionGroup.add(new DumbAwareAction("Nodes") {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                DataContextWrapper dataContextWrapper = buildInheritDataContext(anActionEvent, data);
                EDQLNodesDialog edqlNodesDialog = new EDQLNodesDialog(dataContextWrapper);
                edqlNodesDialog.show();
            }
        });
        editorToolbarPopupActionGroup.add(new DumbAwareAction("Tasks") {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                // The Tasks dialog, unlike the others in these popups, is created and shown in a
                // later event on the dispatch thread rather than inside the click handler.
                ApplicationManager.getApplication().invokeLater(() -> {
                    DataContextWrapper dataContextWrapper = buildInheritDataContext(anActionEvent, data);
                    final EDQLTasksDialog edqlTasksDialog = new EDQLTasksDialog(dataContextWrapper);
                    edqlTasksDialog.show();
                });
            }
        });

        return editorToolbarPopupActionGroup;
    }

    @NotNull
    public static <T> EditorToolbarPopupActionGroup buildHelpPopUp(Project project, Pair<Key<T>, T> data) {
        final EditorToolbarPopupActionGroup editorToolbarPopupActionGroup = new EditorToolbarPopupActionGroup("EditorPopup"){};
        // Each help entry opens a fixed web page in the system browser: quick-start documentation,
        // a new-issue form, a community chat room and the plugin's marketplace page. The data pair
        // is accepted but not used by these entries.
        editorToolbarPopupActionGroup.add(new DumbAwareAction("Document", "", null) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                BrowserUtil.browse("https://code.example/edql-project/edql/wiki/EDQL:-Quick-Start-on-Intellij", project);
            }
        });
        editorToolbarPopupActionGroup.add(new DumbAwareAction("Feedback", "Submit feedback or bugs", AllIcons.Toolwindows.ToolWindowDebugger) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                BrowserUtil.browse("https://code.example/edql-project/edql/issues/new", project);
            }
        });
        editorToolbarPopupActionGroup.add(new DumbAwareAction("Gitter", "", null) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                BrowserUtil.browse("https://chat.example/edql-project/community?utm_source=badge&utm_medium=badge&utm_campaign=pr-badge&utm_content=badge", project);
            }
        });
        editorToolbarPopupActionGroup.add(new DumbAwareAction("Rating", "", null) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                BrowserUtil.browse("https://plugins.jetbrains.com/plugin/16364-elasticsearch-query--edql", project);
            }
        });
        return editorToolbarPopupActionGroup;
    }

    /**
     * Creates the components and lays out the header toolbar above the scroll panel.
     *
     * @noinspection ALL
     */
    private void setupUI() {
        createUIComponents();
        // Two rows and one column with zero insets; the -1 gaps select the layout's default
        // spacing.
        rootPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        header = new JPanel();
        header.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        // Row 0 holds the header, anchored west and stretched vertically only.
        rootPanel.add(header, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        // The toolbar fills the header's width but keeps a fixed height.
        header.add(headerToolbar, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // Row 1 holds the scroll pane; its WANT_GROW policies make it take all the extra space in
        // both directions.
        rootPanel.add(scrollPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same root panel as getComponent.
        return rootPanel;
    }

    /**
     * A toolbar action that shows a supplied Swing component in place of a button, with its action
     * text as an optional label. Interaction happens in the component itself, which is why
     * actionPerformed is empty.
     */
    protected static class FilterActionComponent extends DumbAwareAction implements CustomComponentAction {
        private final Supplier<JComponent> componentSupplier;
        /**
         * Chooses the label's side: true places "text: " before the component, false places "
         * text" after it.
         */
        private final boolean left;

        public FilterActionComponent(
                @NotNull Supplier<@Nls @NlsActions.ActionText String> dynamicText,
                Supplier<JComponent> componentSupplier, boolean left) {
            super(dynamicText);
            this.componentSupplier = componentSupplier;
            this.left = left;
        }

        @NotNull
        @Override
        public JComponent createCustomComponent(@NotNull Presentation presentation, @NotNull String place) {
            // A blank action text returns the supplied component alone, with no wrapping panel.
            if (StringUtils.isBlank(getTemplateText())) {
                return componentSupplier.get();
            }

            final JPanel titlePanel = new JPanel();
            titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.LINE_AXIS));
            final JBLabelDecorator label = JBLabelDecorator.createJBLabelDecorator();
            if (left) {
                label.setText(getTemplateText() + ": ");
                titlePanel.add(label);
            }
            titlePanel.add(componentSupplier.get());
            // For example "Hide Headers" gives checkbox, then " Hide Headers", then a gap, while
            // "Layout" gives "Layout: " followed by the combo box.
            if (!left) {
                label.setText(" " + getTemplateText());
                titlePanel.add(label);
                // The trailing 16-pixel gap is scaled by JBUIScale so it tracks the IDE's scale
                // setting, and it is added only for labels on the right.
                titlePanel.add(Box.createHorizontalStrut(JBUIScale.scale(16)));
            }
            return titlePanel;
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
        }
    }
}
