// Stand-in for the IntelliJ Platform's InsertionContext: the editor and file a lookup item was
// inserted into, and the offset where the item's text starts.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class InsertionContext {
    private final PsiFile file;
    private final Editor editor;
    private final int startOffset;

    public InsertionContext(PsiFile file, Editor editor, int startOffset) {
        this.file = file;
        this.editor = editor;
        this.startOffset = startOffset;
    }

    public Project getProject() {
        return file.getProject();
    }

    public Editor getEditor() {
        return editor;
    }

    public int getStartOffset() {
        return startOffset;
    }
}
