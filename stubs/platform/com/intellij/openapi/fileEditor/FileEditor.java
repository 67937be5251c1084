// Stand-in for the IntelliJ Platform's FileEditor: one tab's editor of a file.
package com.intellij.openapi.fileEditor;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public interface FileEditor extends UserDataHolder, Disposable {
    JComponent getComponent();

    JComponent getPreferredFocusedComponent();

    String getName();

    /**
     * This stub's default gives null, unlike the IntelliJ Platform's FileEditor, whose default
     * returns a non-null state.
     */
    default FileEditorState getState(FileEditorStateLevel level) {
        return null;
    }

    void setState(FileEditorState state);

    boolean isModified();

    boolean isValid();

    default void selectNotify() {
    }

    default void deselectNotify() {
    }

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    default BackgroundEditorHighlighter getBackgroundHighlighter() {
        return null;
    }

    FileEditorLocation getCurrentLocation();

    default StructureViewBuilder getStructureViewBuilder() {
        return null;
    }

    default VirtualFile getFile() {
        return null;
    }
}
