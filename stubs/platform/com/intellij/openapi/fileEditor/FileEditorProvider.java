// Stand-in for the IntelliJ Platform's FileEditorProvider: makes the editor of a tab for files it accepts.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jdom.Element;

public interface FileEditorProvider {
    boolean accept(Project project, VirtualFile file);

    FileEditor createEditor(Project project, VirtualFile file);

    String getEditorTypeId();

    default FileEditorState readState(Element sourceElement, Project project, VirtualFile file) {
        return null;
    }

    FileEditorPolicy getPolicy();
}
