// Stand-in for the IntelliJ Platform's TemplateActionContext: the file a template is expanded in.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public final class TemplateActionContext {
    private final PsiFile file;

    private TemplateActionContext(PsiFile file) {
        this.file = file;
    }

    public static TemplateActionContext expanding(PsiFile file, Editor editor) {
        return new TemplateActionContext(file);
    }

    public PsiFile getFile() {
        return file;
    }
}
