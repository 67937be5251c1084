// Stand-in for the IntelliJ Platform's RefactoringSupportProvider: whether in-place rename is offered.
package com.intellij.lang.refactoring;

import com.intellij.psi.PsiElement;

public abstract class RefactoringSupportProvider {
    public boolean isMemberInplaceRenameAvailable(PsiElement element, PsiElement context) {
        return false;
    }
}
