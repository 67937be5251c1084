/*
 * Offers a second editor for every file of the EDQL file type, placed after the default text
 * editor. Each time such a file is opened, a new EDQLVisualEditor is built for that project and
 * file. Because the provider is DumbAware, the editor is offered even while indexes are being
 * built.
 */
package com.github.peldalor.edql.editor;

import com.github.peldalor.edql.EDQLFileType;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Opens EDQL files in the visual editor too, after the text editor.
 */
public class EDQLVisualEditorProvider implements FileEditorProvider, DumbAware {
    @Override
    public boolean accept(Project project, VirtualFile file) {
        return file.getFileType().equals(EDQLFileType.INSTANCE);
    }

    @Override
    public FileEditor createEditor(Project project, VirtualFile file) {
        return new EDQLVisualEditor(project, file);
    }

    @Override
    public String getEditorTypeId() {
        return "EDQL_VISUAL_EDITOR";
    }

    @Override
    public FileEditorPolicy getPolicy() {
        return FileEditorPolicy.PLACE_AFTER_DEFAULT_EDITOR;
    }
}
