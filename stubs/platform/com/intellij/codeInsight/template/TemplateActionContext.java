// Stand-in for the IntelliJ Platform's TemplateActionContext: the file (and editor) a template is
// expanded in.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public final class TemplateActionContext {
    private final PsiFile file;
    private final Editor editor;

    private TemplateActionContext(PsiFile file, Editor editor) {
        this.file = file;
        this.editor = editor;
    }

    public static TemplateActionContext expanding(PsiFile file, Editor editor) {
        return new TemplateActionContext(file, editor);
    }

    public PsiFile getFile() {
        return file;
    }

    public Editor getEditor() {
        return editor;
    }
}
