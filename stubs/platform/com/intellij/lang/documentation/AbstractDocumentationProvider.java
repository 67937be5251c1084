// Stand-in for the IntelliJ Platform's AbstractDocumentationProvider: gives no documentation
// unless a subclass does.
package com.intellij.lang.documentation;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class AbstractDocumentationProvider {
    public String generateDoc(PsiElement element, PsiElement originalElement) {
        return null;
    }

    public PsiElement getCustomDocumentationElement(Editor editor, PsiFile file, PsiElement contextElement,
                                                    int targetOffset) {
        return null;
    }
}
