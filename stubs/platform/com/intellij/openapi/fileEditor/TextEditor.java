// Stand-in for the IntelliJ Platform's TextEditor: a file editor that is a text editor.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.pom.Navigatable;

public interface TextEditor extends FileEditor {
    Editor getEditor();

    boolean canNavigateTo(Navigatable navigatable);

    void navigateTo(Navigatable navigatable);
}
