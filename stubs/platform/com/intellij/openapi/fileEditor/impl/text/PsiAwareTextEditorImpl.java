// Stand-in for the IntelliJ Platform's PsiAwareTextEditorImpl: the default text editor, here the IDE
// stand-in's own text editor (highlighting, completion, Ctrl+B... of the file's language).
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.idea.IdeStandIn;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * The provider is ignored here; canNavigateTo is always false, navigateTo and setState do nothing
 * and getCurrentLocation is null, while the platform's text editor moves the caret to descriptors,
 * restores state and reports the caret's location.
 */
public class PsiAwareTextEditorImpl extends UserDataHolderBase implements TextEditor {
    private final VirtualFile file;
    private final com.intellij.idea.TextEditor editor;

    public PsiAwareTextEditorImpl(Project project, VirtualFile file, PsiAwareTextEditorProvider provider) {
        IdeStandIn ide = project.getService(IdeStandIn.class);
        this.file = file;
        this.editor = new com.intellij.idea.TextEditor(ide, file, ide::setStatus);
    }

    @Override
    public Editor getEditor() {
        return editor;
    }

    @Override
    public boolean canNavigateTo(Navigatable navigatable) {
        return false;
    }

    @Override
    public void navigateTo(Navigatable navigatable) {
    }

    @Override
    public JComponent getComponent() {
        return editor.getComponent();
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return editor.getComponent();
    }

    @Override
    public String getName() {
        return "Text";
    }

    @Override
    public void setState(FileEditorState state) {
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    @Override
    public FileEditorLocation getCurrentLocation() {
        return null;
    }

    @Override
    public VirtualFile getFile() {
        return file;
    }

    @Override
    public void dispose() {
    }
}
