/*
 * Wraps IntelliJ's standard PSI-aware text editor so an EDQL file shows an action toolbar above
 * the ordinary source editor. The constructor builds the inner editor first and then the panel.
 * The toolbar's actions take their context from that inner editor, and one of them appends a
 * template search request to the document. Most TextEditor methods forward straight to the inner
 * editor, so state, navigation, modification tracking and disposal all come from it. Only the
 * visible component, which is the toolbar-plus-editor panel, and the fixed tab name differ.
 */
package com.github.peldalor.edql.editor;

import com.github.peldalor.edql.runner.visual.utils.JsonUtil;
import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.icons.AllIcons;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.impl.ActionToolbarImpl;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorImpl;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorProvider;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.util.ui.JBEmptyBorder;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EDQLPsiAwareTextEditor extends UserDataHolderBase implements TextEditor {
    private final Project project;
    private JComponent myComponent;
    private PsiAwareTextEditorImpl psiAwareTextEditor;

    public EDQLPsiAwareTextEditor(@NotNull Project project, @NotNull VirtualFile file, PsiAwareTextEditorProvider psiAwareTextEditorProvider) {
        this.project = project;
        // This must come before createComponent, which calls getEditor() and so reads this field;
        // reversing the order would throw a NullPointerException.
        psiAwareTextEditor = new PsiAwareTextEditorImpl(project, file, psiAwareTextEditorProvider);
        this.myComponent = createComponent();
    }

    /**
     * Builds a BorderLayout panel with the toolbar on top and the inner editor's component filling
     * the rest; the constructor caches the result in myComponent.
     */
    private JComponent createComponent() {
        DefaultActionGroup group = new DefaultActionGroup() {
            @Override
            public void update(@NotNull AnActionEvent e) {
                super.update(e);
            }

            // Marks the group as dumb-aware so its actions stay usable while the IDE is indexing.
            @Override
            public boolean isDumbAware() {
                return true;
            }
        };

        group.add(new DumbAwareAction("New Search", "", AllIcons.General.Add) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                // Document changes must run inside a write command, which also makes the insertion
                // a single undoable step.
                WriteCommandAction.runWriteCommandAction(project, () -> {
                    Document document = psiAwareTextEditor.getEditor().getDocument();
                    // The old length is the insertion point, so the template always goes at the
                    // end of the file, and the caret offset is computed from it.
                    int textLength = document.getTextLength();
                    // With a one-character line separator, the text begins with the separator and
                    // then "POST ", so offset textLength + 6 lands just before /_search.
                    document.insertString(textLength, System.lineSeparator() + "POST /_search" + System.lineSeparator() +
                            JsonUtil.prettyPrint(JsonUtil.parseJson("{\"query\": {\"bool\": {\"must\": []}}}")) + System.lineSeparator());
                    // place the caret inside the appended search request
                    psiAwareTextEditor.getEditor().getCaretModel().moveToOffset(textLength + 6);
                    // Centering brings the newly appended request into view even in a long file.
                    psiAwareTextEditor.getEditor().getScrollingModel().scrollToCaret(ScrollType.CENTER);
                });
            }
        });
        group.add(ActionManager.getInstance().getAction("EDQL.Convert"));
        EDQLVisualEditor.buildCommonEditorActionGroup(group, project, null);
        ActionManager actionManager = ActionManager.getInstance();
        // The cast gives access to setBorder and setReservePlaceAutoPopupIcon, which are used
        // below.
        ActionToolbarImpl editorToolbar = (ActionToolbarImpl) actionManager.createActionToolbar("EditorToolbar", group, true);
        editorToolbar.setBorder(new JBEmptyBorder(0, 2, 0, 2));
        // Actions take their data context from the inner editor's component rather than from the
        // toolbar.
        editorToolbar.setTargetComponent(getEditor().getComponent());
        // Keeps the toolbar from reserving empty space for its overflow popup icon.
        editorToolbar.setReservePlaceAutoPopupIcon(false);

        JPanel result = new JPanel(new BorderLayout());
        result.add(editorToolbar, BorderLayout.NORTH);
        result.add(psiAwareTextEditor.getComponent(), BorderLayout.CENTER);
        return result;
    }

    @NotNull
    @Override
    public Editor getEditor() {
        return psiAwareTextEditor.getEditor();
    }

    @Override
    public boolean canNavigateTo(@NotNull Navigatable navigatable) {
        return psiAwareTextEditor.canNavigateTo(navigatable);
    }

    @NotNull
    @Override
    public FileEditorState getState(@NotNull FileEditorStateLevel level) {
        return psiAwareTextEditor.getState(level);
    }

    @Override
    public void navigateTo(@NotNull Navigatable navigatable) {
        psiAwareTextEditor.navigateTo(navigatable);
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        // Returns the wrapping panel rather than the inner editor's component, so the toolbar is
        // shown together with the text.
        return myComponent;
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        // Focus goes to the inner editor, not the toolbar.
        return psiAwareTextEditor.getPreferredFocusedComponent();
    }

    @Nls(capitalization = Nls.Capitalization.Title)
    @NotNull
    @Override
    public String getName() {
        // Fixed tab title, the same for every file.
        return "EDQL Source";
    }

    @Override
    public void setState(@NotNull FileEditorState state) {
        psiAwareTextEditor.setState(state);
    }

    @Override
    public boolean isModified() {
        return psiAwareTextEditor.isModified();
    }

    @Override
    public boolean isValid() {
        return psiAwareTextEditor.isValid();
    }

    @Override
    public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {
        psiAwareTextEditor.addPropertyChangeListener(listener);
    }

    @Override
    public StructureViewBuilder getStructureViewBuilder() {
        return psiAwareTextEditor.getStructureViewBuilder();
    }

    @Override
    public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {
        psiAwareTextEditor.removePropertyChangeListener(listener);
    }

    @Nullable
    @Override
    public FileEditorLocation getCurrentLocation() {
        return psiAwareTextEditor.getCurrentLocation();
    }

    @Override
    public void dispose() {
        // Only the inner editor is disposed here.
        psiAwareTextEditor.dispose();
    }

    @Nullable
    @Override
    public VirtualFile getFile() {
        return psiAwareTextEditor.getFile();
    }

    @Override
    public BackgroundEditorHighlighter getBackgroundHighlighter() {
        return psiAwareTextEditor.getBackgroundHighlighter();
    }
}
